package com.ixderia.sgsdk.tgsdklib.ad;

import org.json.JSONObject;

/**
 * Holds the SDK's parameters for one ad network, as its SGPROMO configuration gives them.
 */
public class TGSDKAD {
    private final JSONObject sgpromo;

    public TGSDKAD(JSONObject sgpromo) {
        this.sgpromo = sgpromo;
    }

    /**
     * The parameter's value, or null when it is not set.
     */
    public String getFromSGPROMO(String key) {
        return sgpromo.isNull(key) ? null : sgpromo.optString(key);
    }
}
