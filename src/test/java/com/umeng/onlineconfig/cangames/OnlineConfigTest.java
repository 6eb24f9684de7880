/*
 * Runs the game's online-config wrapper under Robolectric against a StubServer that each test
 * starts on loopback and stops afterwards. The first test checks that Init fetches the parameters,
 * keeps them for Value, and posts the package, agent and version form. The second test makes the
 * server reject the package and checks that the listener is handed null while an earlier stored
 * value survives. The third test checks that OnlineConfigLog.d writes only once debug mode is on.
 */
package com.umeng.onlineconfig.cangames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.StartApp.idleUntil;

import android.app.Activity;

import com.ixderia.sgsdk.tgsdklib.unity.TGSDKUnityActivity;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.OnlineConfigLog;
import com.umeng.onlineconfig.SettingsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up activity.
     */
    private final Activity game = Robolectric.buildActivity(TGSDKUnityActivity.class).setup().get();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // proxy() must run before any request, because it is what routes the app's http URLs to
        // this server's port.
        server = new StubServer().proxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void initFetchesAndKeepsTheParameters() throws Exception {
        OnlineConfig.Init(game, false);
        assertTrue(idleUntil(() -> "Welcome back".equals(OnlineConfig.Value(game, "notice")), 5000));
        assertEquals("50", OnlineConfig.Value(game, "reward_coins"));
        // The request record ends with the parsed form, whose map keeps the posted field order, so
        // this also checks the order of the fields.
        assertTrue(server.seen.get(0).endsWith("{package=com.fenterix.fenterix, agent=OnlineConfigAgent, version=1.0.0}"));
    }

    @Test
    public void failedRequestKeepsTheValuesAndHandsNull() throws Exception {
        SettingsManager.getInstance(game).getPreferences().edit().putString("reward_coins", "40").commit();
        // With its package gone, the server answers error 1, "unknown package", instead of
        // parameters.
        server.configs.remove("com.fenterix.fenterix");
        // The slot starts non-null so that the wait below succeeds only once the listener has
        // actually handed over null.
        final JSONObject[] received = {new JSONObject()};
        OnlineConfigAgent.getInstance().setOnlineConfigListener(data -> received[0] = data);
        OnlineConfigAgent.getInstance().updateOnlineConfig(game);
        assertTrue(idleUntil(() -> received[0] == null, 5000));
        assertEquals("40", OnlineConfig.Value(game, "reward_coins"));
    }

    @Test
    public void debugModeGatesTheLog() {
        OnlineConfig.SetDebugMode(false);
        OnlineConfigLog.d("oc", "hidden");
        OnlineConfig.SetDebugMode(true);
        OnlineConfigLog.d("oc", "shown");
        assertEquals(1, ShadowLog.getLogsForTag("oc").size());
    }
}
