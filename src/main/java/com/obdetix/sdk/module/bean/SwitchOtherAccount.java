/*
 * A single static flag for the whole process. It starts false and keeps the last value set until
 * the process ends.
 */
package com.obdetix.sdk.module.bean;

/**
 * 是否正在切换到其他账号（为true时登录界面不预填、不自动登录，并显示返回按钮）
 */
public class SwitchOtherAccount {

    private static boolean isSwitchOtherAccount = false;

    public static boolean isIsSwitchOtherAccount() {
        return isSwitchOtherAccount;
    }

    public static void setIsSwitchOtherAccount(boolean isSwitchOtherAccount) {
        SwitchOtherAccount.isSwitchOtherAccount = isSwitchOtherAccount;
    }
}
