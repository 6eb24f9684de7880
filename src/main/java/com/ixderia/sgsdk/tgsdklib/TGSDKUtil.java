/*
 * Logs the SDK's debug and warning messages to the Android log under one tag.
 */
package com.ixderia.sgsdk.tgsdklib;

import android.util.Log;

public class TGSDKUtil {
    private static final String TAG = "TGSDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warning(String msg) {
        Log.w(TAG, msg);
    }
}
