// Stand-in for the banner that is injected before the splash screen: it shows nothing.
package ru.lenovo;

import android.app.Activity;
import android.util.Log;

public class banner_2 {
    public static void lenovo(Activity activity) {
        Log.d("banner_2", "banner for " + activity.getLocalClassName());
    }
}
