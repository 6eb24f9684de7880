/*
 * Serves as a launch screen that reports the install to a server, checks for an update and then
 * hands off to another activity in the same package. onCreate reads the package name, version and
 * channel, stores the locale's country and a seconds timestamp in shared preferences, and posts a
 * launch report to one of two hosts chosen by whether the country is "CN". Each onResume sends an
 * update request to the matching host; the reply is saved to preferences and may start a splash
 * image download on a worker thread, whose result comes back through the handler, or may open an
 * update dialog. The flag field is shared by every path so that the hand-off in
 * startActivity(String) runs once, and opening the update dialog sets it early so that timed or
 * failure hand-offs are ignored until the user picks a button.
 */
package com.fenterix.fenterix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

import ru.lenovo.banner_2;

public class VqsSdkActivity extends Activity {
    private ImageView imageView;
    /**
     * Fully qualified activity name used for the hand-off; startActivity(String) resolves it
     * inside this app's own package, not the one that name suggests.
     */
    private static String class_name = "com.ixderia.sgsdk.tgsdklib.unity.TGSDKUnityActivity";
    /**
     * Default package name, replaced in onCreate by the real one when the package lookup succeeds;
     * sent as the "package" parameter on every request.
     */
    private String bname = "com.strawhat.mario";
    /**
     * Sent unchanged as the "feature" parameter with both the launch and the update requests.
     */
    private String feature = "2";
    /**
     * One-shot guard: startActivity(String) proceeds only while this is false and sets it before
     * launching. It is also set when the update dialog opens, so later hand-off calls do nothing,
     * and the cancel button clears it again.
     */
    private boolean flag = false;
    /**
     * Default channel id; onCreate passes it with the context to ChannelUtil.getChannelId and
     * stores the returned value here.
     */
    private String qudao = "vqs004";
    private Dialog dialog;
    private Context context;
    /**
     * Default version name, overwritten by the package's versionName in onCreate.
     */
    private String version = "1.0";
    /**
     * Holds shareUrl from the last successful update reply; panduan and panduan2 open it in a web
     * view whenever they do not open the other app's detail page.
     */
    private String value;
    private View viewdialog;
    /**
     * Created in initView; handler message 2 writes into it, which works because the icon download
     * that sends that message is itself started from initView.
     */
    private ImageView img_icon;
    /**
     * Two-letter country code from the locale, set in onCreate before onResume reads it; "CN"
     * picks the host, dialog layout, texts and detail method, and any other value, including an
     * empty one, takes the other branch.
     */
    private String country;

    /**
     * Built on the main thread in this activity, so bitmaps produced by getURLimage's worker
     * thread are applied to views here: what 1 shows the splash, 2 sets the dialog icon, 3 hands
     * off after a failed download.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mWelcome((Bitmap) msg.obj);
                    break;
                case 2:
                    Icon((Bitmap) msg.obj);
                    break;
                case 3:
                    startActivity(class_name);
                    break;
            }
        }
    };

    private void Icon(Bitmap bitmap2) {
        img_icon.setImageBitmap(bitmap2);
    }

    /**
     * Built at the end of onCreate and posted by mWelcome with a 2000 ms delay; mWelcome only runs
     * after a network reply, so this is set by then.
     */
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called with this activity before super.onCreate, so it runs ahead of all other setup
        // here.
        banner_2.lenovo(VqsSdkActivity.this);
        super.onCreate(savedInstanceState);
        // Preferences must be ready before the writes below and the reads and writes made later in
        // the network callbacks.
        SharedPreferencesUtils.initSharedPreferences(this);
        // Window flags and the no-title feature are set before any content view exists;
        // requestWindowFeature must precede setContentView, which only happens later in mWelcome.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        //获取版本号，包名，渠道号
        PackageInfo info;
        // If the package lookup or the channel read throws, the field defaults above stay in
        // effect and are what gets sent.
        try {
            info = VqsSdkActivity.this.getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            bname = info.packageName;
            version = info.versionName;
            qudao = ChannelUtil.getChannelId(context, qudao);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Country of the current configuration locale.
        Locale l = getResources().getConfiguration().locale; //获取当前国家
        country = l.getCountry();
        // Stored under the key "able" for use outside this class.
        SharedPreferencesUtils.setStringDate("able", country);
        // Integer division truncates milliseconds to whole seconds, so 12,345 ms becomes 12.
        long pre_time =System.currentTimeMillis()/1000;
        SharedPreferencesUtils.setLongDate("pre_time",pre_time);

        // Only the exact code "CN" selects the first host; every other country reports to the
        // second.
        if (country.equals("CN")){
            launch();
        }else {
            launchen();
        }

        // Created after the launch request is sent and before onResume, so it exists before any
        // reply can call mWelcome.
        runnable = new Runnable() {
            @Override
            public void run() {
                startActivity(class_name);
            }
        };
    }


    /**
     * Sends package, version, feature and channel as key/value pairs; both callbacks are empty, so
     * the reply and any failure are ignored and nothing waits on this call.
     */
    private void launch() {
        HttpManger.getInstance().post("http://v.updates.example/index.php?m=sdk&c=index&a=launch",
                new HttpCallBackInterface() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onFailure(String url) {

                    }
                }, "package", bname, "version", version, "feature", feature, "qudao", qudao);
    }


    /**
     * Same launch report as launch(), sent to the host used for every country except "CN".
     */
    private void launchen() {
        HttpManger.getInstance().post("http://a.updates.example/index.php?m=sdk&c=index&a=launch",
                new HttpCallBackInterface() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onFailure(String url) {

                    }
                }, "package", bname, "version", version, "feature", feature, "qudao", qudao);
    }


    /**
     * Builds the splash layout in code: a white full-screen layout holding an image stretched with
     * FIT_XY to fill it, replacing whatever content view was set. It hands off after 2 s, or at
     * once on a tap, which also calls panduan for every country.
     */
    private void mWelcome(Bitmap bitmap) {
        RelativeLayout layout = new RelativeLayout(this); //这里利用的是代码方式
        layout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setImageBitmap(bitmap);
        layout.addView(imageView, params);
        setContentView(layout);
        // If the user taps first, flag is already true and this delayed run does nothing; likewise
        // when the update dialog has set flag.
        imageView.postDelayed(runnable, 2000);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(class_name);
                panduan();
            }
        });
    }

    /**
     * Launches the named class in this package as a new task and finishes this activity. flag is
     * set before the attempt, so a failed launch, whose exception is only printed, still blocks
     * every later attempt.
     */
    @SuppressLint("InlinedApi")
    private void startActivity(String classname) {

        if (!flag) {
            flag = true;
            try {
                Intent intent = new Intent();
                intent.setClassName(getPackageName(),
                        classname);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Downloads an image on a new thread with a 2 s connect timeout and reports back through the
     * handler. A non-200 response or any exception sends message 3, which hands off.
     */
    public void getURLimage(final String url, final String s) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建一个URL对象
                    URL mURL = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) mURL
                            .openConnection();
                    conn.setRequestMethod("GET");
                    //设置超时时间
                    conn.setConnectTimeout(2000);
                    //连接
                    conn.connect();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //得到输入流
                        InputStream is = conn.getInputStream();
                        //将输入流解码为位图
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        Message msg = handler.obtainMessage();
                        msg.obj = bitmap;
                        // Mode "1" marks the splash screen (getDatach and getDataen); initView
                        // passes "2" for the dialog icon, and any value other than "1" is treated
                        // the same way.
                        if ("1".equals(s)) {
                            msg.what = 1;
                        } else {
                            msg.what = 2;
                        }
                        handler.sendMessage(msg);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                    // Reached only when no exception was thrown; on failure the catch below sends
                    // message 3 instead.
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }
        });
        thread.start();
    }


    /**
     * The first press of Back (repeat count 0) returns false without calling super, so the default
     * Back handling in super.onKeyDown is skipped; every other key and any repeated Back press
     * goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 监控/拦截/屏蔽返回键

        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return false;

        }

        return super.onKeyDown(keyCode, event);

    }


    /**
     * Runs on every resume, not only the first, so each return to this activity sends a fresh
     * update request to the host chosen by country.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (country.equals("CN")){
            getDatach();
        }else {
            getDataen();
        }


    }

    /**
     * Update check against the "CN" host with the same four parameters as launch(). Success needs
     * error 0 and an object "dadta" with all ten string fields; a missing field throws and falls
     * through to the catch, which hands off.
     */
    private void getDatach() {
        HttpManger.getInstance().post("http://v.updates.example/index.php?m=sdk&c=index&a=update",
                new HttpCallBackInterface() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("error") == 0) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("dadta");
                                String appId = jsonObject1.getString("appId");
                                String icon = jsonObject1.getString("icon");
                                String title = jsonObject1.getString("title");
                                String screen = jsonObject1.getString("screen");
                                String latestVersion = jsonObject1.getString("latestVersion");
                                String needUpdate = jsonObject1.getString("needUpdate");
                                String forceUpdate = jsonObject1.getString("forceUpdate");
                                String updateinfo = jsonObject1.getString("updateinfo");
                                String shareUrl = jsonObject1.getString("shareUrl");
                                String playtime = jsonObject1.getString("playtime");
                                // Kept in a field for panduan, which opens it when the detail
                                // route is not taken.
                                value = shareUrl;

                                // Saved before initView runs, because initView reads icon, title,
                                // updateinfo and latestVersion back from preferences.
                                setDatas(appId, icon, title, screen, latestVersion, needUpdate, forceUpdate, updateinfo, shareUrl, playtime);
                                // The splash download starts whether or not the update dialog
                                // follows; once the dialog has set flag, the splash's timed
                                // hand-off is ignored.
                                if (!ViewUtils.isEmpty(screen)) {
                                    getURLimage(screen, "1");
                                }
                                // needUpdate "1" opens the dialog and holds the hand-off;
                                // otherwise an empty screen hands off now, and a non-empty one
                                // leaves it to mWelcome's timer or to message 3 if the download
                                // fails.
                                if ("1".equals(needUpdate)) {
                                    flag = true;
                                    initView(forceUpdate);
                                    dialog.show();
                                } else if (ViewUtils.isEmpty(screen)) {
                                    startActivity(class_name);
                                }
                            } else {
                                // A nonzero error code shows a short toast and then hands off.
                                Toast.makeText(VqsSdkActivity.this,"111",Toast.LENGTH_SHORT).show();
                                startActivity(class_name);
                                finish();
                            }

                        } catch (Exception e) {
                            // Malformed JSON or a missing field hands off, so the user is not left
                            // on this screen.
                            e.printStackTrace();
                            startActivity(class_name);
                        }

                    }

                    @Override
                    public void onFailure(String url) {
                        // A failed request hands off at once.
                        startActivity(class_name);
                    }

                }, "package", bname, "version", version, "feature", feature, "qudao", qudao);
    }


    /**
     * Builds the update dialog from a layout looked up by name, using the "CN" variant or the
     * other one, and fills it from the values setDatas stored, so setDatas must run first. When
     * forceUpdate is "1" the cancel button is hidden, leaving only buttons that never hand off.
     */
    private void initView(String forceUpdate) {
        if (country.equals("CN")){
            viewdialog = View.inflate(
                    this, ViewUtils.getIdByName(this, "layout", "genera_dialog_layout"), null);
        }else {
            viewdialog = View.inflate(
                    this, ViewUtils.getIdByName(this, "layout", "genera_dialog_layouten"), null);
        }


        TextView cancelButton = (TextView) ViewUtils.find(viewdialog, "id", "cancel_button");
        TextView confirmButton = (TextView) ViewUtils.find(viewdialog, "id", "confirm_button");
        TextView tv_more = (TextView) ViewUtils.find(viewdialog, "id", "tv_more");
        TextView tv_name = (TextView) ViewUtils.find(viewdialog, "id", "tv_name");
        TextView tv_updata = (TextView) ViewUtils.find(viewdialog, "id", "tv_updata");
        TextView tv_vision = (TextView) ViewUtils.find(viewdialog, "id", "tv_vision");
        img_icon = (ImageView) ViewUtils.find(viewdialog, "id", "img_icon");

        // The icon arrives later through handler message 2, which sets it on img_icon.
        if (!ViewUtils.isEmpty(SharedPreferencesUtils.getStringDate("icon"))) {
            getURLimage(SharedPreferencesUtils.getStringDate("icon"), "2");
        }
        tv_name.setText(SharedPreferencesUtils.getStringDate("title"));
        // Update notes are parsed as HTML and capped at three lines.
        tv_updata.setMaxLines(3);
        tv_updata.setText(Html.fromHtml(SharedPreferencesUtils.getStringDate("updateinfo")));
        if (country.equals("CN")){
            tv_vision.setText("发现新版本:" + SharedPreferencesUtils.getStringDate("latestVersion"));
        }else {
            tv_vision.setText("New version:" + SharedPreferencesUtils.getStringDate("latestVersion"));
        }


        DisplayMetrics dm = new DisplayMetrics();
        if ("1".equals(forceUpdate)) {
            cancelButton.setVisibility(View.GONE);
        }
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Dialog width is the screen width minus 280 px; a 1080 px wide screen gives 800 px.
        dialog = DialogUtils.build(VqsSdkActivity.this, dm.widthPixels - 280, viewdialog, false);
        // The "more" and confirm buttons act alike: they open the detail page for the country and
        // dismiss the dialog, leaving flag true, so no hand-off follows.
        tv_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (country.equals("CN")){
                    panduan();
                }else {
                    panduan2();
                }

                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (country.equals("CN")){
                    panduan();
                }else {
                    panduan2();
                }


                dialog.dismiss();
            }
        });
        // flag is cleared first because it was set when the dialog opened; without that,
        // startActivity(String) would ignore this call.
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                flag =false;
                startActivity(class_name);
                dialog.dismiss();
            }
        });
    }


    /**
     * Same update check as getDatach against the host used outside "CN", except that a nonzero
     * error code hands off without showing a toast.
     */
    private void getDataen() {
        HttpManger.getInstance().post("http://a.updates.example/index.php?m=sdk&c=index&a=update",
                new HttpCallBackInterface() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("error") == 0) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("dadta");
                                String appId = jsonObject1.getString("appId");
                                String icon = jsonObject1.getString("icon");
                                String title = jsonObject1.getString("title");
                                String screen = jsonObject1.getString("screen");
                                String latestVersion = jsonObject1.getString("latestVersion");
                                String needUpdate = jsonObject1.getString("needUpdate");
                                String forceUpdate = jsonObject1.getString("forceUpdate");
                                String updateinfo = jsonObject1.getString("updateinfo");
                                String shareUrl = jsonObject1.getString("shareUrl");
                                String playtime = jsonObject1.getString("playtime");
                                value = shareUrl;
                                setDatas(appId, icon, title, screen, latestVersion, needUpdate, forceUpdate, updateinfo, shareUrl, playtime);
                                if (!ViewUtils.isEmpty(screen)) {
                                    getURLimage(screen, "1");
                                }
                                if ("1".equals(needUpdate)) {
                                    flag = true;
                                    initView(forceUpdate);
                                    dialog.show();
                                } else if (ViewUtils.isEmpty(screen)) {
                                    startActivity(class_name);
                                }
                            } else {
                                startActivity(class_name);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            startActivity(class_name);
                        }
                    }

                    @Override
                    public void onFailure(String url) {
                        startActivity(class_name);
                    }
                }, "package", bname, "version", version, "feature", feature, "qudao", qudao);
    }



    /**
     * Stores all ten reply fields under keys named after the parameters; initView reads several of
     * them back and panduan and panduan2 read "appId".
     */
    private void setDatas(String appId, String icon, String title, String screen, String latestVersion, String needUpdate, String forceUpdate, String updateinfo, String shareUrl, String playtime) {
        SharedPreferencesUtils.setStringDate("appId", appId);
        SharedPreferencesUtils.setStringDate("icon", icon);
        SharedPreferencesUtils.setStringDate("title", title);
        SharedPreferencesUtils.setStringDate("screen", screen);
        SharedPreferencesUtils.setStringDate("latestVersion", latestVersion);
        SharedPreferencesUtils.setStringDate("needUpdate", needUpdate);
        SharedPreferencesUtils.setStringDate("updateinfo", updateinfo);
        SharedPreferencesUtils.setStringDate("forceUpdate", forceUpdate);
        SharedPreferencesUtils.setStringDate("shareUrl", shareUrl);
        SharedPreferencesUtils.setStringDate("playtime", playtime);
    }


    /**
     * Opens the other app's detail activity with extra "appid" only when that package is installed
     * with version code 700 or higher; otherwise, for example at version 650 or when not
     * installed, it opens value through goToWebView, falling back to goToWebViewMi if that throws.
     */
    private void panduan() {
        if (ViewUtils.isAppInstall(getPackageManager(), "com.vqs.iphoneassess")) {
            if (ViewUtils.queryVersionCode(getPackageManager(), "com.vqs.iphoneassess") >= 700) {
                ComponentName componentName = new ComponentName("com.vqs.iphoneassess", "com.vqs.iphoneassess.activity.VqsAppDetailActivity");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("appid", SharedPreferencesUtils.getStringDate("appId"));
                intent.putExtras(bundle);
                intent.setComponent(componentName);
                startActivity(intent);
            } else {
                try {
                    ViewUtils.goToWebView(VqsSdkActivity.this, value);
                } catch (Exception e) {
                    ViewUtils.goToWebViewMi(VqsSdkActivity.this, value);
                }
            }
        } else {
            try {
                ViewUtils.goToWebView(VqsSdkActivity.this, value);
            } catch (Exception e) {
                ViewUtils.goToWebViewMi(VqsSdkActivity.this, value);
            }
        }
    }

    /**
     * Same routing as panduan for the non-"CN" case, with a different package and a version
     * threshold of 100: version 99 or no install opens value in a web view instead.
     */
    private void panduan2() {
        if (ViewUtils.isAppInstall(getPackageManager(), "com.vqs.vqsintl")) {
            if (ViewUtils.queryVersionCode(getPackageManager(), "com.vqs.vqsintl") >= 100) {
                ComponentName componentName = new ComponentName("com.vqs.vqsintl", "com.vqs.vqsintl.activity.GameDetailActivity");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("appid", SharedPreferencesUtils.getStringDate("appId"));
                intent.putExtras(bundle);
                intent.setComponent(componentName);
                startActivity(intent);
            } else {
                try {
                    ViewUtils.goToWebView(VqsSdkActivity.this, value);
                } catch (Exception e) {
                    ViewUtils.goToWebViewMi(VqsSdkActivity.this, value);
                }
            }
        } else {
            try {
                ViewUtils.goToWebView(VqsSdkActivity.this, value);
            } catch (Exception e) {
                ViewUtils.goToWebViewMi(VqsSdkActivity.this, value);
            }
        }
    }

}
