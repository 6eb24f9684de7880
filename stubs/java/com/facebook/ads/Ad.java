// Stand-in for the Facebook Audience Network SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
