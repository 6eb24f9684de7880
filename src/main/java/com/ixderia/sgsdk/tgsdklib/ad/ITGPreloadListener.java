/*
 * Tells the caller that a CP ad or a video ad has loaded.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGPreloadListener {
    void onCPADLoaded(String name);

    void onVideoADLoaded(String name);
}
