// Stand-in for the Facebook Audience Network SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.facebook.ads;

import android.content.Context;

/**
 * A show logs the impression, plays the video to the end and closes it.
 */
public class RewardedVideoAd extends LoadableAd {
    private static boolean closeNextBeforeCompletion;

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    /**
     * For tests: the next video shown is closed before it completes.
     */
    public static void closeNextBeforeCompletion() {
        closeNextBeforeCompletion = true;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    void play() {
        RewardedVideoAdListener l = (RewardedVideoAdListener) listener;
        l.onLoggingImpression(this);
        if (!closeNextBeforeCompletion) {
            l.onRewardedVideoCompleted();
        }
        closeNextBeforeCompletion = false;
        l.onRewardedVideoClosed();
    }
}
