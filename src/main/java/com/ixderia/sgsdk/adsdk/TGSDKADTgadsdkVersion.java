package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

/**
 * Supplies the adapter version string for the Tgadsdk adapter.
 */
public abstract class TGSDKADTgadsdkVersion implements ITGSDKAD {
    @Override
    public String version() {
        return "1.7.1";
    }
}
