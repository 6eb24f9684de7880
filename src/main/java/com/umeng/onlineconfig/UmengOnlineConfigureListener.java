package com.umeng.onlineconfig;

import org.json.JSONObject;

/**
 * Single-method callback. OnlineConfig wraps each delivery and reposts it to the activity's main
 * looper.
 */
public interface UmengOnlineConfigureListener {

    /**
     * Called when online config data has been received.
     *
     * @param configInfo the received config data
     */
    public void onDataReceived(JSONObject configInfo);
}
