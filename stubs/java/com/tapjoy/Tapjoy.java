// Stand-in for the Tapjoy SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

/**
 * Connect succeeds with an SDK key and fails without one; the connection lasts for the process.
 */
public class Tapjoy {
    private static boolean connected;
    private static boolean debugEnabled;
    private static String userId;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void connect(Context context, final String sdkKey, Hashtable<String, Object> flags,
                               final TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = sdkKey != null && !sdkKey.isEmpty();
                if (connected) {
                    listener.onConnectSuccess();
                } else {
                    listener.onConnectFailure();
                }
            }
        });
    }

    /**
     * For tests: forgets the connection, as a new process would.
     */
    public static void disconnect() {
        connected = false;
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
