/*
 * Drives VqsSdkActivity under Robolectric against a StubServer. The server's seen list records
 * each request as "METHOD url {params}", and each test edits its releases JSON to shape the update
 * answer for PKG. The tests check the launch request, the update dialog in two locales, forced
 * updates, the store-app route and the splash delay. They also check forwarding to the game after
 * errors, the swallowed back key, ChannelUtil's fallback and HttpManger's failure callback.
 */
package com.fenterix.fenterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.StartApp.idleUntil;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VqsSdkActivityTest {
    private static final String PKG = "com.fenterix.fenterix";
    /**
     * The class name of the activity each test expects VqsSdkActivity to start when it forwards to
     * the game.
     */
    private static final String GAME = "com.ixderia.sgsdk.tgsdklib.unity.TGSDKUnityActivity";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private VqsSdkActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().proxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app as its manifest's launcher intent does. */
    private VqsSdkActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(PKG);
        // setup runs the activity through create, start and resume; storing it in the field lets
        // the await helpers and the shadow checks reach it.
        return activity = (VqsSdkActivity) Robolectric.buildActivity(VqsSdkActivity.class, intent).setup().get();
    }

    private Intent awaitForward() throws InterruptedException {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the lambda keeps it in next
        // instead of asking twice.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    private View awaitDialog() throws InterruptedException {
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Climbs from the tv_name view to its root, so later lookups search the whole dialog
        // layout.
        return dialog.findViewById(ViewUtils.getIdByName(app, "id", "tv_name")).getRootView();
    }

    private static TextView view(View root, String id) {
        return (TextView) ViewUtils.find(root, "id", id);
    }

    @Test
    public void launchPostsPackageVersionFeatureAndChannel() throws Exception {
        launch();
        // The whole request line must match exactly, including the channel value that
        // channelComesFromMetaDataElseTheDefault reads from meta-data.
        assertTrue(idleUntil(() -> server.seen.contains("POST http://a.updates.example/index.php?m=sdk&c=index&a=launch"
                + " {package=com.fenterix.fenterix, version=1.0, feature=2, qudao=vqs004}"), 5000));
    }

    /**
     * The zh-rCN qualifier makes the app resolve its Chinese strings.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseUpdateDialogAndCancelOpensGame() throws Exception {
        launch();
        View dialog = awaitDialog();
        // Only the update URL is checked here, not its parameters, which is why contains runs on
        // the whole list's text.
        assertTrue(server.seen.toString().contains("POST http://v.updates.example/index.php?m=sdk&c=index&a=update"));
        assertEquals("Fenterix", view(dialog, "tv_name").getText().toString());
        assertEquals("发现新版本:1.1", view(dialog, "tv_vision").getText().toString());
        assertEquals("取消", view(dialog, "cancel_button").getText().toString());
        // peekNextStartedActivity leaves the queue intact, and nothing may start while the dialog
        // waits for a choice.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        view(dialog, "cancel_button").performClick();
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateHidesCancelAndConfirmOpensShareUrlWithoutStoreApp() throws Exception {
        server.releases.getJSONObject(PKG).put("forceUpdate", "1");
        launch();
        View dialog = awaitDialog();
        assertEquals("New version:1.1", view(dialog, "tv_vision").getText().toString());
        assertEquals("Update", view(dialog, "confirm_button").getText().toString());
        assertEquals(View.GONE, view(dialog, "cancel_button").getVisibility());
        view(dialog, "confirm_button").performClick();
        // With no store app installed, confirm falls back to a browser view of the app's share
        // URL.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://a.updates.example/app/com.fenterix.fenterix", browser.getDataString());
    }

    @Test
    public void confirmOpensStoreDetailWhenStoreAppIsInstalledAtVersion100() throws Exception {
        // Registers the store package with versionCode 100 in the shadow package manager before
        // launch.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.vqs.vqsintl";
        store.versionCode = 100;
        shadowOf(app.getPackageManager()).installPackage(store);
        launch();
        // tv_more is the control expected to open the store's detail page with the release's
        // appid.
        view(awaitDialog(), "tv_more").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.vqs.vqsintl.activity.GameDetailActivity", detail.getComponent().getClassName());
        assertEquals("10086", detail.getStringExtra("appid"));
    }

    @Test
    public void upToDateShowsSplashAndForwardsAfterTwoSeconds() throws Exception {
        // A latestVersion equal to the installed 1.0 means there is no update, so the splash path
        // runs.
        server.releases.getJSONObject(PKG).put("latestVersion", "1.0");
        launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(idleUntil(() -> content.getChildCount() > 0, 5000));
        // Expects the splash ImageView as the first child of the content view's first child.
        ImageView splash = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(splash.getDrawable() != null);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Moving the main looper's clock forward by 2 seconds fires the delayed forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upToDateWithoutSplashImageOpensGame() throws Exception {
        server.releases.getJSONObject(PKG).put("latestVersion", "1.0").put("screen", "");
        launch();
        assertEquals(GAME, awaitForward().getComponent().getClassName());
    }

    @Test
    public void splashImageThatFailsToLoadStillOpensGame() throws Exception {
        server.releases.getJSONObject(PKG).put("latestVersion", "1.0").put("screen", "http://v.updates.example/img/missing.png");
        launch();
        assertEquals(GAME, awaitForward().getComponent().getClassName());
        // A second launch, with an unparsable URL, replaces activity and must also forward.
        server.releases.getJSONObject(PKG).put("screen", "not a url");
        launch();
        assertEquals(GAME, awaitForward().getComponent().getClassName());
    }

    @Test
    public void errorAnswerOpensGameAndFinishes() throws Exception {
        // With PKG's release removed, the server is expected to answer with an error.
        server.releases.remove(PKG);
        launch();
        assertEquals(GAME, awaitForward().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void failedRequestOpensGameInChina() throws Exception {
        // A stopped server makes the request fail; this case and the next differ only in locale.
        server.stop();
        launch();
        assertEquals(GAME, awaitForward().getComponent().getClassName());
    }

    @Test
    public void failedRequestOpensGameOutsideChina() throws Exception {
        server.stop();
        launch();
        assertEquals(GAME, awaitForward().getComponent().getClassName());
    }

    @Test
    public void backKeyIsSwallowed() {
        launch();
        // A full down and up of the back key must not finish the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void channelComesFromMetaDataElseTheDefault() throws Exception {
        assertEquals("vqs004", ChannelUtil.getChannelId(app, "def"));
        // Clears metaData in the package manager's own record, so ChannelUtil sees null and
        // returns the default.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PKG).applicationInfo.metaData = null;
        assertEquals("def", ChannelUtil.getChannelId(app, "def"));
    }

    @Test
    public void postAnsweredWithAnErrorStatusCallsOnFailure() throws Exception {
        final String[] failed = new String[1];
        // A URL the server answers with an error status gives a non-200 response, which HttpManger
        // reports through onFailure with that URL.
        HttpManger.getInstance().post("http://v.updates.example/missing", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailure(String url) {
                failed[0] = url;
            }
        }, "package", PKG);
        // The callback is posted to the main looper, so it only runs once that looper is idled.
        assertTrue(idleUntil(() -> failed[0] != null, 5000));
        assertEquals("http://v.updates.example/missing", failed[0]);
    }
}
