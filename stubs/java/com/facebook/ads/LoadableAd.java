// Stand-in for the Facebook Audience Network SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * A load with a placement id fills at once; one without fails. A show uses the loaded ad up.
 */
abstract class LoadableAd implements Ad {
    private final String placementId;
    AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    LoadableAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(LoadableAd.this, new AdError(1002, "Invalid placement id"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(LoadableAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Releases the ad: it is no longer loaded and a pending load calls back no more. */
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                play();
            }
        });
        return true;
    }

    /** Plays the ad through the listener's callbacks. */
    abstract void play();

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
