// Stand-in for the Vungle publisher SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.vungle.publisher;

public interface VungleAdEventListener {
    void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable);

    void onAdStart(String placementId);

    void onUnableToPlayAd(String placementId, String reason);

    void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked);
}
