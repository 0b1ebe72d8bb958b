/*
 * Static fields keep one remembered name and password for the whole process, in memory only. Both
 * read as null until set.
 */
package com.obdetix.sdk.module.bean;

/**
 * 记住的登录账号与密码（登录界面预填，注销时清空）
 */
public class SaveAccount {

    private static String name;
    private static String pwd;

    public static String getName() {
        return name;
    }

    public static void setName(String name) {
        SaveAccount.name = name;
    }

    public static String getPwd() {
        return pwd;
    }

    public static void setPwd(String pwd) {
        SaveAccount.pwd = pwd;
    }
}
