/*
 * A lazily created singleton that runs delayed one-shot tasks on one background thread. Tasks
 * never overlap and run in order of their due time. getInstance creates the instance under the
 * class lock, and every postDelay call shares its scheduler.
 */
package com.obdetix.sdk.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 异步线程池：延时执行一次任务（在后台线程）
 */
public class KsAsynThreadPool {

    private static KsAsynThreadPool ksAsynThreadPool = null;

    /**
     * The thread is a daemon, so pending tasks do not keep the process's JVM from exiting. Because
     * there is only one thread, a slow task delays every task due after it.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "KsAsynThreadPool");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private KsAsynThreadPool() {
    }

    public static synchronized KsAsynThreadPool getInstance() {
        if (ksAsynThreadPool == null) {
            ksAsynThreadPool = new KsAsynThreadPool();
        }
        return ksAsynThreadPool;
    }

    /**
     * @param delayMs 延时（毫秒）
     */
    public void postDelay(Runnable runnable, long delayMs) {
        // A delay of zero or less runs the task as soon as the thread is free. An exception in a
        // task ends only that task, not the thread.
        scheduler.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }
}
