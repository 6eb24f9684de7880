// Stand-in for the Tapjoy SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.tapjoy;

public interface TJPlacementVideoListener {
    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String errorCode);

    void onVideoComplete(TJPlacement placement);
}
