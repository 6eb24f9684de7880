// Stand-in for the Facebook Audience Network SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.facebook.ads;

/**
 * The callbacks that interstitial and rewarded video listeners share.
 */
interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
