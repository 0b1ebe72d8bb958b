/*
 * Keeps two process-wide int settings in static fields that any screen can read or write. Each
 * starts at 0 and keeps its last set value until it is set again.
 */
package com.obdetix.sdk.module.dataresult;

/**
 * 界面状态：viewType（110 = 从用户中心打开实名认证）与绑定模式（0 普通，1002 绑定已有账号，1003 注册并绑定）。
 */
public class ViewType {

    private static int viewType = 0;

    private static int bind = 0;

    public static int getViewType() {
        return viewType;
    }

    public static void setViewType(int type) {
        viewType = type;
    }

    public static int getBind() {
        return bind;
    }

    public static void setBind(int type) {
        bind = type;
    }
}
