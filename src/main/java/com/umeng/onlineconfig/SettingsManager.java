package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsManager {

    private static SettingsManager instance = null;

    private static final String settingPrefix = "onlineconfig_agent_online_setting_";
    private static String packageName;
    private static Context appContext;

    /**
     * Every construction overwrites the static context and package name, not just the first one
     * through getInstance.
     */
    public SettingsManager(Context c) {
        // The application context is kept so the static field does not hold on to an Activity.
        appContext = c.getApplicationContext();
        packageName = c.getPackageName();
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public synchronized static SettingsManager getInstance(Context c) {
        if (instance == null) {
            instance = new SettingsManager(c);
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        // The file name is the prefix plus the package name.
        return appContext.getSharedPreferences(settingPrefix + packageName, Context.MODE_PRIVATE);
    }
}
