// Stand-in for the Yomob TGADSDK video ad SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.yomob.tgsdklib.utils;

import android.util.Log;

public class TGADUtil {
    public static void debug(String msg) {
        Log.d("TGADSDK", msg);
    }
}
