/*
 * Reads the "channel" meta-data string from this app's own manifest entry, and returns the
 * caller's default when the bundle, the key or its value is absent or empty, or the lookup fails.
 */
package com.fenterix.fenterix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号：打包时写在清单 application 的 meta-data "channel" 里。
 */
public class ChannelUtil {

    public static String getChannelId(Context context, String def) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all.
            String channel = info.metaData == null ? null : info.metaData.getString("channel");
            return ViewUtils.isEmpty(channel) ? def : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }
}
