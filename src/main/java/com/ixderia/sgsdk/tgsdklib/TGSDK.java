package com.ixderia.sgsdk.tgsdklib;

/**
 * The SDK's state that the adapters read. The host sets debugEnv and tgid.
 */
public class TGSDK {
    private static final TGSDK instance = new TGSDK();

    public boolean debugEnv = false;
    public String tgid = null;

    public static TGSDK getInstance() {
        return instance;
    }
}
