/*
 * Supplies the adapter version string reported for the Vungle integration.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

public abstract class TGSDKADVungleVersion implements ITGSDKAD {
    @Override
    public String version() {
        return "1.7.1";
    }
}
