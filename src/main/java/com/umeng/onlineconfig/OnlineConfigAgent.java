/*
 * Fetches this package's online parameters from one config endpoint and copies them into the
 * SettingsManager preferences, where getConfigParams reads them. updateOnlineConfig runs the
 * request on a new thread and stores every returned key as a string. It then passes the
 * parameters, or null on any failure, to the listener from that same worker thread; setDebugMode
 * switches OnlineConfigLog output.
 */
package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Fetches the app's online parameters from the online-config server and keeps them in the
 * SettingsManager preferences.
 */
public class OnlineConfigAgent {
    private static final String TAG = "OnlineConfigAgent";
    private static final String CONFIG_URL = "http://onlineconfig.example/v1/config";
    private static final OnlineConfigAgent instance = new OnlineConfigAgent();

    private UmengOnlineConfigureListener listener;

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        this.listener = listener;
    }

    public void setDebugMode(boolean debug) {
        // The flag is static, so this switches logging for every OnlineConfigLog caller.
        OnlineConfigLog.LOG = debug;
    }

    /**
     * Asks for the parameters off the main thread. The listener gets them, or null when the
     * request or its answer fails.
     */
    public void updateOnlineConfig(final Context context) {
        // Only the application context is captured, so the worker never keeps an activity alive.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject params = null;
                try {
                    params = request(appContext.getPackageName());
                    SharedPreferences.Editor editor = SettingsManager.getInstance(appContext).getPreferences().edit();
                    for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        editor.putString(key, params.getString(key));
                    }
                    // commit writes synchronously and finishes before the listener runs, so
                    // getConfigParams already returns the new values inside the callback.
                    editor.commit();
                } catch (Exception e) {
                    OnlineConfigLog.d(TAG, "update failed: " + e);
                    // A failure after the request, such as one while storing, also reports null,
                    // and the editor is then never committed.
                    params = null;
                }
                if (listener != null) {
                    listener.onDataReceived(params);
                }
            }
        }).start();
    }

    /**
     * The kept value of the parameter, or "" when none is kept.
     */
    public String getConfigParams(Context context, String key) {
        return SettingsManager.getInstance(context).getPreferences().getString(key, "");
    }

    private JSONObject request(String packageName) throws Exception {
        String form = "package=" + URLEncoder.encode(packageName, "UTF-8")
                + "&agent=" + URLEncoder.encode(SdkInfo.agentName, "UTF-8")
                + "&version=" + URLEncoder.encode(SdkInfo.version, "UTF-8");
        // No request method is set here; setDoOutput makes HttpURLConnection send the body as a
        // POST.
        HttpURLConnection conn = (HttpURLConnection) new URL(CONFIG_URL).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream os = conn.getOutputStream();
        os.write(form.getBytes("UTF-8"));
        os.close();
        // For an HTTP error status, getInputStream throws an IOException, which reaches the
        // caller's catch.
        InputStream is = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = is.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        is.close();
        JSONObject answer = new JSONObject(out.toString("UTF-8"));
        OnlineConfigLog.d(TAG, "answer: " + answer);
        // getInt throws JSONException when "error" is missing or not numeric, and any nonzero code
        // throws with the answer's "msg".
        if (answer.getInt("error") != 0) {
            throw new IllegalStateException(answer.optString("msg"));
        }
        // Throws JSONException when the answer has no "online_params" object.
        return answer.getJSONObject("online_params");
    }
}
