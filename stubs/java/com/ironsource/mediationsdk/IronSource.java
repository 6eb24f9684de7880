// Stand-in for the IronSource mediation SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Init with an app key makes a rewarded video available; an interstitial loads only after such an
 * init. A show plays the ad through the listener's callbacks and uses it up.
 */
public class IronSource {
    private static String appKey;
    private static String userId;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean initialized() {
        return appKey != null && !appKey.isEmpty();
    }

    /**
     * The advertising id comes from Google Play services, which are not here.
     */
    public static String getAdvertiserId(Context context) {
        return null;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /**
     * IronSource's init uses the activity and contacts its servers before ads become available;
     * this stub ignores the activity and sends no request.
     */
    public static void init(Activity activity, String key) {
        appKey = key;
        post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAvailable = initialized();
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(rewardedVideoAvailable);
            }
        });
    }

    public static void loadInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                if (initialized()) {
                    interstitialReady = true;
                    interstitialListener.onInterstitialAdReady();
                } else {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(508, "Init failed: no app key"));
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showInterstitial() {
        showInterstitial("DefaultInterstitial");
    }

    public static void showInterstitial(String placementName) {
        final boolean ready = interstitialReady;
        interstitialReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
                    return;
                }
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    public static void showRewardedVideo(final String placementName) {
        final boolean available = rewardedVideoAvailable;
        rewardedVideoAvailable = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!available) {
                    rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
                    return;
                }
                rewardedVideoListener.onRewardedVideoAdOpened();
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
                rewardedVideoListener.onRewardedVideoAdStarted();
                rewardedVideoListener.onRewardedVideoAdEnded();
                rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName));
                rewardedVideoListener.onRewardedVideoAdClosed();
            }
        });
    }

    /**
     * Empty here, whereas IronSource's onResume and onPause pass the activity's lifecycle on to
     * the SDK.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
