/*
 * Holds the state shared by platform share helpers: a context, a log tag, an init flag and a
 * handler on the main looper for UI work.
 */
package com.syverio.xgshare.instance;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGShareApi {
	
	protected Context mContext = null;
	protected String XGTAG = "xgshare";
	protected boolean isinit = false;
	protected Handler mainHandler = new Handler(Looper.getMainLooper());

	public void XGShareinit(){
		isinit = true;	
	}
}
