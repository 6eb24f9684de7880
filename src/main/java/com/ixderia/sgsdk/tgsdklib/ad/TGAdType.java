/*
 * The ad kinds that a TGSDKADConfig can ask an adapter for.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

public enum TGAdType {
    TGAdType3rdVideo,
    TGAdType3rdAward,
    TGAdType3rdPop,
    TGAdType3rdCP
}
