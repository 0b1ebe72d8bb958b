/*
 * Looks up an app string by its resource name and shows Toasts from any thread. The Toast runs at
 * once on the main looper and is otherwise posted to a main-looper Handler.
 */
package com.obdetix.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 公共方法：按名称取字符串，在主线程弹Toast
 */
public class CommonMethod {

    public static String getString(Context context, String name) {
        // RUtil gives 0 for an unknown name, and Context.getString(0) then throws
        // Resources.NotFoundException.
        return context.getString(RUtil.getString(context, name));
    }

    /**
     * 在主线程显示Toast（HTTP回调与支付宝线程也会调用）
     *
     * @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
     */
    public static void runOnUiToast(Context context, final String msg, final int duration) {
        // The Toast holds the application context rather than a possibly finishing Activity. The
        // passed context is used only when getApplicationContext returns null.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, duration).show();
            }
        };
        // Comparing loopers is how the code tells it is on the main thread. Posting from there too
        // would only delay the Toast.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
