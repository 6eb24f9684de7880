/*
 * Maps an adapter name to a new adapter instance and records, in static fields, the context and
 * parameters passed with it. The two check methods read those fields, so they use whatever the
 * latest getADSDK call stored, and they throw NullPointerException if called before any. A failed
 * check logs a warning through TGSDKUtil and returns false.
 */
package com.ixderia.sgsdk.adsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;

/**
 * Makes the adapters by name, and holds the parameters and the context that their checks read.
 */
public class TGSDKADSDKFactory {
    private static TGSDKAD sdkad;
    private static Context context;

    /**
     * The adapter whose name() is name, or null for an unknown name.
     */
    public static ITGSDKAD getADSDK(String name, Context context, TGSDKAD sdkad) {
        // Only the application context is stored, so the static field never keeps an activity
        // alive.
        TGSDKADSDKFactory.context = context.getApplicationContext();
        TGSDKADSDKFactory.sdkad = sdkad;
        // A null name makes this switch throw NullPointerException.
        switch (name) {
            case "facebook": return new TGSDKADFacebook();
            case "ironsource": return new TGSDKADIronsource();
            case "tapjoy": return new TGSDKADTapjoy();
            case "tgadsdk": return new TGSDKADTgadsdk();
            case "vungle": return new TGSDKADVungle();
            default:
                TGSDKUtil.warning("No AD SDK named " + name);
                return null;
        }
    }

    public static boolean checkADSDKParams(String name, String key) {
        String value = sdkad.getFromSGPROMO(key);
        // An empty value counts as unset, the same as null.
        if (value == null || value.length() == 0) {
            TGSDKUtil.warning(name + " param [" + key + "] is not set");
            return false;
        }
        return true;
    }

    public static boolean checkADSDKActivity(String name, String activity) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context, activity), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            TGSDKUtil.warning(name + " activity [" + activity + "] is not declared in AndroidManifest.xml");
            return false;
        }
    }
}
