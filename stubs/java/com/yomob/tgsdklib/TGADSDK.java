// Stand-in for the Yomob TGADSDK video ad SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.yomob.tgsdklib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A preload with an app id loads one video; a show plays it to the end and closes it.
 */
public class TGADSDK {
    private static TGADSDK instance;
    private final String appId;
    private final TGADSDKListener listener;
    private boolean loaded;

    private TGADSDK(String appId, TGADSDKListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    public static void initialize(Activity activity, String appId, String adxUrl, TGADSDKListener listener) {
        instance = new TGADSDK(appId, listener);
    }

    public static TGADSDK sharedInstance() {
        return instance;
    }

    public void preloadVideoAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.adWillLoad();
                if (appId == null || appId.isEmpty()) {
                    listener.dataError("appid is not set");
                    return;
                }
                listener.adIsLoading(1.0);
                loaded = true;
                listener.adDidLoad();
                listener.preloadSuccess();
            }
        });
    }

    public boolean couldShowVideoAD() {
        return loaded;
    }

    public void showVideoAD() {
        final boolean played = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!played) {
                    listener.adError("No video AD loaded");
                    return;
                }
                listener.adWillShow();
                listener.adVideoCompleted();
                listener.adDidClosed();
            }
        });
    }
}
