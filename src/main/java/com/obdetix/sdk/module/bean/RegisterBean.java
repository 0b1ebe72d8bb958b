/*
 * Read by getExistParams, getSendMsgRegisterParams and getRegisterParams. The first two send
 * either phone or email depending on their int argument, while registration sends every field.
 */
package com.obdetix.sdk.module.bean;

/**
 * 注册参数：是否同意协议、通行证（手机号或邮箱）、手机、邮箱、验证码、密码
 */
public class RegisterBean {

    /**
     * A boolean field defaults to false, so an unset bean registers with protocol=false.
     */
    private boolean protocol;
    private String passportId;
    private String phone;
    private String email;
    /**
     * Sent under the key captcha.
     */
    private String verifCode;
    private String password;

    public boolean isProtocol() {
        return protocol;
    }

    public void setProtocol(boolean protocol) {
        this.protocol = protocol;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVerifCode() {
        return verifCode;
    }

    public void setVerifCode(String verifCode) {
        this.verifCode = verifCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
