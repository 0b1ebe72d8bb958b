/*
 * A plain holder for one account-history row. accountName and accountType are public fields, and
 * the other four are reached through accessors. The three flag fields are kept as the strings
 * stored in the table, with no conversion to boolean.
 */
package com.obdetix.sdk.module.bean;

/**
 * 本地账号历史中的一条记录（DBManager）
 */
public class AccountInfo {

    /**
     * Read directly as fields by DBManager.insert; the setters are used when rows are loaded.
     */
    public int accountType;
    public String accountName;
    private String token;
    /**
     * Stored and returned exactly as held, as TEXT; null stays null in the table.
     */
    private String hasBindedPhone;
    private String forcedVerifyIdCard;
    private String needVerifyIdCard;

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHasBindedPhone() {
        return hasBindedPhone;
    }

    public void setHasBindedPhone(String hasBindedPhone) {
        this.hasBindedPhone = hasBindedPhone;
    }

    public String getForcedVerifyIdCard() {
        return forcedVerifyIdCard;
    }

    public void setForcedVerifyIdCard(String forcedVerifyIdCard) {
        this.forcedVerifyIdCard = forcedVerifyIdCard;
    }

    public String getNeedVerifyIdCard() {
        return needVerifyIdCard;
    }

    public void setNeedVerifyIdCard(String needVerifyIdCard) {
        this.needVerifyIdCard = needVerifyIdCard;
    }
}
