package com.umeng.onlineconfig;

import android.util.Log;

/**
 * The agent's log, written only while OnlineConfigAgent's debug mode is on.
 */
public class OnlineConfigLog {
    static boolean LOG = false;

    public static void d(String tag, String msg) {
        if (LOG) {
            Log.d(tag, msg);
        }
    }
}
