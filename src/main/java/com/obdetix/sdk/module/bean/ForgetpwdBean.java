/*
 * Filled in during the forgotten-password flow. getForgetPasswordParams reads only passportId,
 * while getResetPasswordParams reads all six fields. Fields read as null until set.
 */
package com.obdetix.sdk.module.bean;

/**
 * 忘记密码参数：通行证、找回用的邮箱/手机（及其显示值）、验证码、新密码
 */
public class ForgetpwdBean {

    private String passportId;
    private String email;
    private String phoneNumber;
    /**
     * Sent unchanged under the key passportDisplay in the reset request.
     */
    private String passportDisplay;
    /**
     * Sent under the key captcha.
     */
    private String verifCode;
    private String pwd;

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassportDisplay() {
        return passportDisplay;
    }

    public void setPassportDisplay(String passportDisplay) {
        this.passportDisplay = passportDisplay;
    }

    public String getVerifCode() {
        return verifCode;
    }

    public void setVerifCode(String verifCode) {
        this.verifCode = verifCode;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
