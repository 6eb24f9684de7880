package com.umeng.onlineconfig.cangames;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
