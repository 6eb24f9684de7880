/*
 * Static helpers for views and packages: they look up resource ids by name in the app's own
 * package, check strings for null or empty, and query installed packages, turning
 * NameNotFoundException into false or -1. They also start a URL view intent, either directly or
 * through a chooser.
 */
package com.fenterix.fenterix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

public class ViewUtils {

    /**
     * 按名字取本应用的资源 id，type 如 "layout"、"id"。
     */
    public static int getIdByName(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource of that type and name exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static View find(View view, String type, String name) {
        return view.findViewById(getIdByName(view.getContext(), type, name));
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isAppInstall(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 已安装应用的 versionCode，未安装为 -1。
     */
    public static int queryVersionCode(PackageManager pm, String packageName) {
        try {
            return pm.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * 用浏览器打开 url。
     */
    public static void goToWebView(Activity activity, String url) {
        // startActivity throws ActivityNotFoundException when no installed app handles ACTION_VIEW
        // for this URI.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * goToWebView 失败时用：让用户从可打开 url 的应用里选一个。
     */
    public static void goToWebViewMi(Activity activity, String url) {
        // A null title gives the chooser its default title.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), null));
    }
}
