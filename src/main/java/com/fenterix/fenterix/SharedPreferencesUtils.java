/*
 * Stores strings and longs in the private preferences file "vqs_sdk" through a static handle;
 * initSharedPreferences must run first, since sp stays null until then. Writes use apply, so they
 * reach disk asynchronously, and a missing string reads as "".
 */
package com.fenterix.fenterix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的配置文件：启动页和更新对话框的数据都存在这里。
 */
public class SharedPreferencesUtils {
    private static SharedPreferences sp;

    public static void initSharedPreferences(Context context) {
        sp = context.getSharedPreferences("vqs_sdk", Context.MODE_PRIVATE);
    }

    public static void setStringDate(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static String getStringDate(String key) {
        return sp.getString(key, "");
    }

    public static void setLongDate(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
