// Stand-in for the Facebook Audience Network SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.facebook.ads;

import android.content.Context;

/**
 * A show displays the ad, logs the impression and is dismissed.
 */
public class InterstitialAd extends LoadableAd {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    void play() {
        InterstitialAdListener l = (InterstitialAdListener) listener;
        l.onInterstitialDisplayed(this);
        l.onLoggingImpression(this);
        l.onInterstitialDismissed(this);
    }
}
