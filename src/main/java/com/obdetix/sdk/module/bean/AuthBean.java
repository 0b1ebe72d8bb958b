/*
 * Carries the three values that HttpParams.getAccountConfirmParams sends for real-name checks.
 * Nothing here validates them; unset values read as null and are sent empty.
 */
package com.obdetix.sdk.module.bean;

/**
 * 实名认证参数：通行证、真实姓名、身份证号
 */
public class AuthBean {

    private String passportId;
    private String name;
    /**
     * Sent under the key idNumber, not under the field's own name.
     */
    private String IDNumber;

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }
}
