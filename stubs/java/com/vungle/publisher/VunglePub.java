// Stand-in for the Vungle publisher SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Init with an app id makes an ad of each placement it names playable; playing one uses it up.
 */
public class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private final Set<String> playable = new HashSet<>();
    private final List<VungleAdEventListener> listeners = new CopyOnWriteArrayList<>();

    public static VunglePub getInstance() {
        return instance;
    }

    /**
     * The context is ignored and any non-empty app id succeeds here, whereas Vungle checks the app
     * id with its servers.
     */
    public void init(Context context, final String appId, final String[] placementIds, final VungleInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    listener.onFailure(new IllegalArgumentException("Vungle app id is not set"));
                    return;
                }
                listener.onSuccess();
                for (String id : placementIds) {
                    playable.add(id);
                    for (VungleAdEventListener l : listeners) {
                        l.onAdAvailabilityUpdate(id, true);
                    }
                }
            }
        });
    }

    public void addEventListeners(VungleAdEventListener... eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public boolean isAdPlayable(String placementId) {
        return playable.contains(placementId);
    }

    /**
     * The ad config is ignored here, whereas Vungle applies its play settings such as sound and
     * orientation.
     */
    public void playAd(final String placementId, Object adConfig) {
        final boolean played = playable.remove(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener l : listeners) {
                    if (played) {
                        l.onAdStart(placementId);
                        l.onAdEnd(placementId, true, false);
                    } else {
                        l.onUnableToPlayAd(placementId, "No ad cached for placement " + placementId);
                    }
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
