// Stand-in for the Tapjoy SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.tapjoy;

/**
 * Ad content is kept by its placement alone here, so there are no cached files to clear.
 */
public class TapjoyCache {
    private static final TapjoyCache instance = new TapjoyCache();

    public static TapjoyCache getInstance() {
        return instance;
    }

    public void clearTapjoyCache() {
    }
}
