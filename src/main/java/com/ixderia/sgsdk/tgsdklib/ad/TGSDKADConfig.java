package com.ixderia.sgsdk.tgsdklib.ad;

/**
 * The ad type and the scene asked for.
 */
public class TGSDKADConfig {
    public TGAdType type;
    public String scene;

    public TGSDKADConfig(TGAdType type, String scene) {
        this.type = type;
        this.scene = scene;
    }
}
