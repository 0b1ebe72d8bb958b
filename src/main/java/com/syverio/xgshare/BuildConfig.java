package com.syverio.xgshare;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
