/*
 * Sends a URL-encoded form POST on a new thread for each call and hands the outcome to a callback
 * on the main thread. A response with status 200 gives onSuccess with the body read as UTF-8; any
 * other status or any exception gives onFailure with the URL. Calls share nothing but the lazily
 * made singleton.
 */
package com.fenterix.fenterix;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 在子线程里以表单方式 POST，结果回到主线程。
 */
public class HttpManger {
    private static HttpManger instance;

    public static synchronized HttpManger getInstance() {
        if (instance == null) {
            instance = new HttpManger();
        }
        return instance;
    }

    /**
     * @param keyValues 依次为 键, 值, 键, 值 ...
     */
    public void post(final String url, final HttpCallBackInterface callBack, final String... keyValues) {
        // The Handler is built on the main looper, so the callback runs on the main thread
        // whatever thread calls post.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    StringBuilder form = new StringBuilder();
                    // Takes keyValues two at a time and drops a trailing key that has no value, so
                    // ("a", "1", "b") sends "a=1".
                    for (int i = 0; i + 1 < keyValues.length; i += 2) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        // String.valueOf turns a null value into the text "null"; keys and values
                        // are both encoded as UTF-8.
                        form.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = conn.getOutputStream();
                    os.write(form.toString().getBytes("UTF-8"));
                    os.close();
                    // Only 200 fills body; a 404, for example, leaves it null and ends in
                    // onFailure.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; (n = is.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                        is.close();
                        body = out.toString("UTF-8");
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(url);
                        }
                    }
                });
            }
        }).start();
    }
}
