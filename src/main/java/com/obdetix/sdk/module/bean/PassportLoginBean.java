/*
 * Holds login input: getLoginParams sends account as passportId and pwd as password.
 */
package com.obdetix.sdk.module.bean;

/**
 * 通行证登录参数：账号、密码
 */
public class PassportLoginBean {

    private String account;
    private String pwd;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
