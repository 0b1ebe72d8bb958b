/*
 * Resolves resource ids by name inside the app's own package. Each public method fixes one
 * resource type and passes the lookup to getIdentifier.
 */
package com.obdetix.sdk.utils;

import android.content.Context;

/**
 * 按名称查找应用包中的资源id（布局、id、字符串、样式、颜色）
 */
public class RUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // Resources.getIdentifier returns 0 when no resource of that name and type exists, so
        // callers get 0 rather than an exception. The id has to be checked before it is used.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }
}
