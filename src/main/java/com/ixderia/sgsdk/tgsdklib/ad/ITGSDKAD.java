/*
 * The contract each ad network adapter implements. In the tests, an adapter comes from
 * TGSDKADSDKFactory.getADSDK and gets its three listeners. It is then driven by preload, couldShow
 * and show with a TGSDKADConfig, while checkParams reports whether its required parameters and
 * manifest activities are present.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

import android.app.Activity;
import android.content.Intent;

/**
 * An ad network's adapter, as the SDK drives it.
 */
public interface ITGSDKAD {
    String name();

    String version();

    String platformId();

    void init(TGSDKAD sdkad);

    boolean checkParams(TGSDKAD sdkad);

    boolean checkADSDK(TGSDKAD sdkad);

    void setADListener(ITGADListener listener);

    void setADMonitorListener(ITGADMonitorListener listener);

    void setRewardVideoADListener(ITGRewardVideoADListener listener);

    void preload(Activity activity, TGSDKAD sdkad, TGSDKADConfig config, ITGPreloadListener listener);

    /**
     * The tests expect false before any preload, and for ad types the adapter does not serve.
     */
    boolean couldShow(TGSDKADConfig config);

    void show(Activity activity, TGSDKAD sdkad, TGSDKADConfig config);

    void reloadAd(Activity activity, TGSDKAD sdkad);

    void cleanCache();

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void back(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
