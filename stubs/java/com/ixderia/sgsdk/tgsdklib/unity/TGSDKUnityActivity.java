// Stand-in for the Unity game activity that the splash screen opens: an empty screen.
package com.ixderia.sgsdk.tgsdklib.unity;

import android.app.Activity;

public class TGSDKUnityActivity extends Activity {
}
