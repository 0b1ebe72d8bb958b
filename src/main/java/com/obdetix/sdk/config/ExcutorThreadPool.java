/*
 * Provides one lazily created, process-wide object that owns a background handler thread and
 * executors. The constructor starts the thread before building its Handler; work goes either to an
 * unbounded cached pool or to one serial thread; removeRunnable cancels pending handler posts.
 */
package com.obdetix.sdk.config;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExcutorThreadPool extends HandlerThread {

	public static ExcutorThreadPool excutorThreadPool = null;
	private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
	private ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(10);
	private ScheduledExecutorService scheduledSingleThreadPool = Executors.newSingleThreadScheduledExecutor();
	private Handler handler = null;
	
	public ExcutorThreadPool() {
		super("ExcutorThreadPool");
		// start() must come before getLooper(), which returns null for a thread that is not yet
		// running.
		start();
		handler = new Handler(getLooper());
	}
	
	public static synchronized ExcutorThreadPool getIntance(){
		if(excutorThreadPool == null){
			excutorThreadPool = new ExcutorThreadPool();
		}
		return excutorThreadPool;
	}
	
	public void runThread(Runnable run){
		cachedThreadPool.submit(run);
	}
	
	public void runSingleThread(Runnable run){
		// Tasks submitted here run one at a time, in submission order.
		scheduledSingleThreadPool.submit(run);
	}
	
	public void removeRunnable(Runnable run){
		handler.removeCallbacks(run);
	}

}
