/*
 * Supplies the version string that the Tapjoy adapter sets on each placement.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;

public abstract class TGSDKADTapjoyVersion implements ITGSDKAD {

	@Override
	public String version() {
		return "1.7.1";
	}

}
