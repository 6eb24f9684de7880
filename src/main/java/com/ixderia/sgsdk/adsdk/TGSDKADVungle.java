/*
 * Adapts the Vungle publisher SDK to the TGSDK ad interface and forwards Vungle's playback events
 * to the registered TGSDK listeners. The first preload initializes Vungle once with the app ID and
 * the comma-separated placement list read through getFromSGPROMO. Every preload also records a
 * per-scene placement override when one is configured. couldShow and show pick the same placement,
 * the scene override or else the first listed ID, and ask Vungle whether it is playable. Results
 * of playback arrive later through the on* callbacks, which fan out to the plain, reward and
 * monitor listeners.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.Hashtable;

public class TGSDKADVungle extends TGSDKADVungleVersion implements VungleAdEventListener {
    // AD Listener
    private ITGADListener listener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;

    /**
     * Guards the one-time Vungle init and listener registration, so later preloads only update
     * scene overrides.
     */
    private boolean hasInited = false;
    /**
     * Set once from the "VunglePlacementId" value; for "a,b" this holds ["a","b"], and index 0 is
     * the default placement. It stays null until the first preload, which is what makes couldShow
     * return false before then.
     */
    private String[] placementIds = null;
    /**
     * Maps a scene to its own placement ID; created lazily, so it stays null when no scene
     * override was ever found.
     */
    private Hashtable<String, String> placementIdDict = null;

    @Override
    public void init(TGSDKAD rootSDK) {
    }

    @Override
    public void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig config, ITGPreloadListener preloadListener) {
        // A null argument keeps the listener stored by an earlier preload instead of clearing it.
        if (preloadListener != null) {
            this.preloadListener = preloadListener;
        }

        String scene = config.scene;
        // Try to read placement ID by scene
        String sceneKey = "VunglePlacementId_" + scene;
        // For scene "level1" the key is "VunglePlacementId_level1"; only a non-empty value is
        // stored, and a later preload for the same scene overwrites it.
        String sceneId = tgsdkad.getFromSGPROMO(sceneKey);
        if (sceneId != null && sceneId.length() > 0) {
            if (placementIdDict == null) {
                placementIdDict = new Hashtable<>(4);
            }
            placementIdDict.put(scene, sceneId);
        }

        if (!hasInited) {
            // Set before init is attempted, so a failed init is not retried on later preloads.
            hasInited = true;
            String appId = tgsdkad.getFromSGPROMO("VungleAppId");
            String plIds = tgsdkad.getFromSGPROMO("VunglePlacementId");
            placementIds = plIds.split(",");
            TGSDKUtil.debug("Vungle App ID : " + appId);
            // These callbacks only log; readiness is reported to preloadListener through
            // onAdAvailabilityUpdate instead.
            VunglePub.getInstance().init(activity, appId, placementIds, new VungleInitListener() {
                @Override
                public void onFailure(Throwable throwable) {
                    TGSDKUtil.warning("Vungle init onFailure : " + (throwable != null ? throwable.getLocalizedMessage() : "null"));
                }

                @Override
                public void onSuccess() {
                    TGSDKUtil.debug("Vungle init onSuccess");
                }
            });
            // Registered only once, together with init, so each Vungle event reaches the callbacks
            // below a single time.
            VunglePub.getInstance().addEventListeners(this);
        }
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD tgsdkad) {
    }

    @Override
    public void show(final Activity activity, TGSDKAD rootSdk, TGSDKADConfig config) {
        switch (config.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdAward:
                // couldShow is false until a preload has assigned placementIds. A scene's own
                // placement wins over placementIds[0].
                if (couldShow(config)) {
                    // Resolves the placement the same way couldShow does, so the ID checked for
                    // playability is the one played.
                    String id = placementIds[0];
                    final String scene = config.scene;
                    if (placementIdDict != null && !placementIdDict.isEmpty() && placementIdDict.containsKey(scene)) {
                        id = placementIdDict.get(scene);
                    }
                    // Playback outcome is not returned here; it arrives later through onAdStart,
                    // onUnableToPlayAd and onAdEnd.
                    VunglePub.getInstance().playAd(id, null);
                } else {
                    if (listener != null) {
                        listener.onShowFailed(name(), "isAdPlayable is false");
                    }
                }
                break;
            // Other ad types fail at once through the listener without contacting Vungle.
            default:
                TGSDKUtil.debug("I am Vungle, I could to play video ad.");
                if (listener != null) {
                    listener.onShowFailed(name(), "I am Vungle, I could to play video ad.");
                }
                break;
        }
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        rewardAdListener = listener;
    }

    /**
     * Returns true only for the video and award types, after a preload has set placementIds and
     * Vungle reports the resolved placement as playable; every other type logs a warning and
     * returns false.
     */
    @Override
    public boolean couldShow(TGSDKADConfig config) {
        boolean rtn = false;
        switch (config.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdAward:
                if (placementIds == null) {
                    break;
                }
                String id = placementIds[0];
                final String scene = config.scene;
                if (placementIdDict != null && !placementIdDict.isEmpty() && placementIdDict.containsKey(scene)) {
                    id = placementIdDict.get(scene);
                }
                rtn = VunglePub.getInstance().isAdPlayable(id);
                break;
            default:
                TGSDKUtil.warning(name() + " not support [" + config.scene + "] AD type");
                break;
        }
        return rtn;
    }

    @Override
    public void setADListener(ITGADListener listener) {
        this.listener = listener;
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        // A null argument is ignored, so an existing monitor listener cannot be cleared here.
        if (listener != null) {
            monitorListener = listener;
        }
    }

    @Override
    public void back(Activity activity) {
        TGSDKUtil.debug("Vungle back");
    }

    @Override
    public void cleanCache() {
        TGSDKUtil.debug(name() + " not support cleanCache");
    }

    @Override
    public String platformId() {
        return "2";
    }

    @Override
    public String name() {
        return "vungle";
    }

    @Override
    public boolean checkADSDK(TGSDKAD rootSdk) {
        // Delegates to the factory with the class name of Vungle's full-screen ad activity.
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.vungle.publisher.VideoFullScreenAdActivity");
    }

    @Override
    public boolean checkParams(TGSDKAD rootSdk) {
        // Requires both config keys and the activity check; evaluation stops at the first failing
        // check.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "VungleAppId")
                && TGSDKADSDKFactory.checkADSDKParams(name(), "VunglePlacementId")
                && checkADSDK(rootSdk);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Forwards the host activity's resume to Vungle; onPause does the same for pause.
        VunglePub.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        VunglePub.getInstance().onPause();
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    // Vungle Listeners
    @Override
    public void onAdAvailabilityUpdate(@NonNull String placementID, boolean isAdAvailable) {
        TGSDKUtil.debug("Vungle onAdAvailabilityUpdate : " + placementID);
        // Fires for any placement that becomes available, not only the one a scene would use, so a
        // preload listener may be notified more than once.
        if (isAdAvailable && preloadListener != null) {
            preloadListener.onVideoADLoaded(name());
        }
        if (isAdAvailable) {
            TGSDKUtil.debug("Vungle AD could played");
        } else {
            TGSDKUtil.debug("Vungle AD could NOT played");
        }
    }

    @Override
    public void onAdStart(@NonNull String placementID) {
        TGSDKUtil.debug("Vungle onAdStart : " + placementID);
        if (listener != null) {
            // Reports a successful show as soon as playback starts, before the ad ends.
            listener.onShowSuccess(name());
        }
    }

    @Override
    public void onUnableToPlayAd(@NonNull String placementID, String reason) {
        TGSDKUtil.debug("Vungle onUnableToPlayAd: " + placementID);
        if (listener != null) {
            listener.onShowFailed(name(), reason);
        }
    }

    /**
     * Events go out in a fixed order: skip, then reward, then complete, click and close. For an
     * unfinished view with a click, the sequence is onADSkip, onADAwardFailed, onADAward(false),
     * onADClick and then onADClose.
     */
    @Override
    public void onAdEnd(@NonNull String placementID, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        TGSDKUtil.debug("Vungle onAdEnd : " + placementID);

        // Report a skip first
        if (monitorListener != null) {
            if (!wasSuccessfulView) {
                monitorListener.onADSkip(name());
            }
        }
        // The monitor's onADAward is only sent inside this branch, so without a reward listener
        // the monitor receives no award event.
        if (rewardAdListener != null) {
            if (wasSuccessfulView) {
                rewardAdListener.onADAwardSuccess(name());
                if (monitorListener != null) {
                    monitorListener.onADAward(true, name());
                }
            } else {
                rewardAdListener.onADAwardFailed(name(), "vungle wasSuccessfulView is false");
                if (monitorListener != null) {
                    monitorListener.onADAward(false, name());
                }
            }
        }
        if (listener != null) {
            if (wasSuccessfulView) {
                listener.onADComplete(name());
            }
            if (wasCallToActionClicked) {
                listener.onADClick(name());
            }
            // Close is sent on every ad end while a listener is set, after any complete or click.
            listener.onADClose(name());
        }
    }
}
