/*
 * Read by two requests: getphoneBindingSendMsgParams uses only passportId and phone, while
 * getBindPhoneParams sends all four fields.
 */
package com.obdetix.sdk.module.bean;

/**
 * 绑定手机参数：通行证、手机号、验证码、token
 */
public class PhoneBindingBean {

    private String passportId;
    private String phone;
    /**
     * Sent under the key captcha when binding; it is not used for the code request.
     */
    private String captcha;
    private String token;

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

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
