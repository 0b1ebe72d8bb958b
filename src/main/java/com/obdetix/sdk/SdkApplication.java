/*
 * Captures the application Context once in onCreate and keeps a lock-guarded list of open SDK
 * screens. addActivity fills that list and removeActivity prunes it when a screen is destroyed.
 * killActivity empties the list in one step and finishes every activity that was in it on the main
 * thread.
 */
package com.obdetix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK的Application：从进程启动起提供全局Context，并记录打开的SDK界面，以便一起关闭。
 */
public class SdkApplication extends Application {

    /**
     * Null until onCreate has run, so getContext returns null if it is called before the
     * application object is created.
     */
    private static Context context = null;

    /**
     * 打开中的SDK界面
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void addActivity(Activity activity) {
        synchronized (activities) {
            // The contains check keeps each activity in the list at most once, so adding the same
            // screen twice still needs only one remove.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    /**
     * 界面销毁时移除（BaseActivity.onDestroy调用）
     */
    public static void removeActivity(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    /**
     * 关闭所有已记录的SDK界面。可在任意线程调用：在主线程直接执行，其他线程则交给主线程执行。
     */
    public static void killActivity() {
        final List<Activity> toFinish;
        synchronized (activities) {
            // The list is copied and cleared under the lock, and finishing happens outside it. The
            // removeActivity calls that later come from each screen's onDestroy therefore find
            // nothing left to remove.
            toFinish = new ArrayList<>(activities);
            activities.clear();
        }
        Runnable finishAll = new Runnable() {
            @Override
            public void run() {
                for (Activity activity : toFinish) {
                    // Skips screens that are already closing, so finish is not requested twice.
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        };
        // Activities must be finished on the main thread: on it the work runs at once, and on any
        // other thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finishAll.run();
        } else {
            new Handler(Looper.getMainLooper()).post(finishAll);
        }
    }
}
