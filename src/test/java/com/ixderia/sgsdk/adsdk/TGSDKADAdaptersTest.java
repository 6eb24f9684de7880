/*
 * Builds each ad adapter through TGSDKADSDKFactory with the network's parameters from
 * sgpromo.json, attaches one AdEvents as every listener, and checks the recorded event strings.
 * The cases cover name lookup, parameter and activity checks, full rewarded shows and shows with
 * nothing loaded. They also cover interstitial preloads, an award lost by an early close, an
 * unserved type, capped refetching and per-scene placements.
 */
package com.ixderia.sgsdk.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.StartApp.idleUntil;

import android.app.Activity;
import android.content.ComponentName;

import com.facebook.ads.RewardedVideoAd;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.unity.TGSDKUnityActivity;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.AdEvents;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TGSDKADAdaptersTest {
    /**
     * The events a complete rewarded show should record, in order: show success, completion, both
     * award reports, then close.
     */
    private static final List<String> SHOWN = Arrays.asList("ad.onShowSuccess", "ad.onADComplete",
            "reward.onADAwardSuccess", "monitor.onADAward true", "ad.onADClose");
    private static final TGSDKADConfig AWARD = new TGSDKADConfig(TGAdType.TGAdType3rdAward, "bonus");
    private static final TGSDKADConfig CP = new TGSDKADConfig(TGAdType.TGAdType3rdCP, "cp");

    /**
     * JUnit makes a fresh instance for each test, so each test gets its own game activity and
     * event list.
     */
    private final Activity game = Robolectric.buildActivity(TGSDKUnityActivity.class).setup().get();
    private final AdEvents events = new AdEvents();
    private TGSDKAD sdkad;
    private ITGSDKAD ad;

    /** Makes the adapter through the factory, with the network's parameters of sgpromo.json and the changes given. */
    private ITGSDKAD make(String name, String... changes) throws Exception {
        JSONObject params = new JSONObject(StubServer.read("sgpromo.json")).getJSONObject(name);
        // changes holds key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the missing value.
        for (int i = 0; i < changes.length; i += 2) {
            params.put(changes[i], changes[i + 1]);
        }
        sdkad = new TGSDKAD(params);
        // The factory also records sdkad and the game's application context for the adapter's
        // checks.
        ad = TGSDKADSDKFactory.getADSDK(name, game, sdkad);
        // One AdEvents serves as all three listeners, so its list keeps every callback in call
        // order.
        ad.setADListener(events);
        ad.setADMonitorListener(events);
        ad.setRewardVideoADListener(events);
        return ad;
    }

    private void idle() throws InterruptedException {
        // The condition never turns true, so this only lets queued work run for the whole limit of
        // 300.
        idleUntil(() -> false, 300);
    }

    /** Preloads a rewarded video, checks it loaded, shows it and gives the events of the show. */
    private List<String> preloadAndShow(String name, String... changes) throws Exception {
        make(name, changes).preload(game, sdkad, AWARD, events);
        assertTrue(idleUntil(() -> events.events.contains("preload.onVideoADLoaded"), 5000));
        assertTrue(ad.couldShow(AWARD));
        // The list is cleared after the load, so the returned list holds only the show's events.
        events.events.clear();
        ad.show(game, sdkad, AWARD);
        idle();
        return events.events;
    }

    @Test
    public void factoryMakesEachAdapterByName() throws Exception {
        for (String name : new String[]{"facebook", "ironsource", "tapjoy", "tgadsdk", "vungle"}) {
            assertEquals(name, make(name).name());
            // Every adapter must pass its checks with the defaults from sgpromo.json.
            assertTrue(ad.checkParams(sdkad));
        }
        assertNull(TGSDKADSDKFactory.getADSDK("admob", game, sdkad));
    }

    @Test
    public void checkParamsFailsWithoutARequiredParameterOrActivity() throws Exception {
        assertFalse(make("vungle", "VunglePlacementId", "").checkParams(sdkad));
        // Removing a declared activity from the shadow package manager makes the adapter's check
        // fail.
        shadowOf(game.getPackageManager()).removeActivity(
                new ComponentName(game, "com.ironsource.sdk.controller.OpenUrlActivity"));
        assertFalse(make("ironsource").checkParams(sdkad));
    }

    @Test
    public void facebookShowsRewardedVideo() throws Exception {
        // containsAll tolerates extra or reordered events, unlike the exact equals used for other
        // adapters.
        assertTrue(preloadAndShow("facebook").containsAll(SHOWN));
    }

    @Test
    public void ironsourceShowsRewardedVideo() throws Exception {
        assertEquals(SHOWN, preloadAndShow("ironsource"));
    }

    @Test
    public void tapjoyShowsRewardedVideo() throws Exception {
        Tapjoy.disconnect();
        // Only the first five events are compared, so further ones may follow.
        assertEquals(SHOWN, preloadAndShow("tapjoy").subList(0, 5));
    }

    @Test
    public void tgadsdkShowsRewardedVideo() throws Exception {
        assertEquals(SHOWN, preloadAndShow("tgadsdk"));
    }

    @Test
    public void vungleShowsRewardedVideo() throws Exception {
        assertTrue(preloadAndShow("vungle").containsAll(SHOWN));
    }

    @Test
    public void showWithNothingLoadedFails() throws Exception {
        // An empty placement makes the fetch fail, so the show that follows has nothing loaded.
        make("facebook", "FacebookRewardedPlacementId", "").preload(game, sdkad, AWARD, events);
        idle();
        ad.show(game, sdkad, AWARD);
        make("tapjoy").show(game, sdkad, AWARD);
        make("vungle", "VungleAppId", "").preload(game, sdkad, AWARD, events);
        idle();
        ad.show(game, sdkad, AWARD);
        // The expected order is one fetch failure, then one show failure for each of the three
        // shows.
        assertEquals(Arrays.asList("monitor.onADFetchFailed Facebook onError: , 1002 - Invalid placement id",
                "ad.onShowFailed Facebook AD not ready", "ad.onShowFailed couldShow return false",
                "ad.onShowFailed isAdPlayable is false"), events.events);
    }

    @Test
    public void showBeforeAnyPreloadFails() throws Exception {
        for (String name : new String[]{"facebook", "tgadsdk", "vungle"}) {
            assertFalse(make(name).couldShow(AWARD));
            ad.show(game, sdkad, AWARD);
        }
        // Only two failures are expected for three shows, so one adapter's show before any preload
        // reports nothing.
        assertEquals(Arrays.asList("ad.onShowFailed Facebook AD not ready", "ad.onShowFailed isAdPlayable is false"), events.events);
    }

    @Test
    public void facebookInterstitialReportsOneShow() throws Exception {
        make("facebook").preload(game, sdkad, CP, events);
        assertTrue(idleUntil(() -> ad.couldShow(CP), 5000));
        ad.show(game, sdkad, CP);
        idle();
        // A single show must report success exactly once.
        assertEquals(1, events.events.stream().filter("ad.onShowSuccess"::equals).count());
    }

    @Test
    public void tapjoyConnectsAfterAnInterstitialPreloadAndRefetchesOnLaterPreloads() throws Exception {
        Tapjoy.disconnect();
        make("tapjoy").preload(game, sdkad, CP, events);
        ad.preload(game, sdkad, AWARD, events);
        // Both a CP ad and an award ad must become showable from the two preloads.
        assertTrue(idleUntil(() -> ad.couldShow(CP) && ad.couldShow(AWARD), 5000));
        // Four rounds of show then preload check that a CP ad becomes showable again after each
        // show.
        for (int i = 0; i < 4; i++) {
            ad.show(game, sdkad, CP);
            idle();
            ad.preload(game, sdkad, CP, events);
            assertTrue(idleUntil(() -> ad.couldShow(CP), 5000));
        }
    }

    @Test
    public void videoClosedBeforeCompletionFailsTheAward() throws Exception {
        // Arms the next rewarded video to close before it completes.
        RewardedVideoAd.closeNextBeforeCompletion();
        assertTrue(preloadAndShow("facebook").containsAll(Arrays.asList(
                "reward.onADAwardFailed Facebook Reward AD could not completed", "monitor.onADAward false")));
        Tapjoy.disconnect();
        TJPlacement.closeNextBeforeCompletion();
        assertTrue(preloadAndShow("tapjoy").containsAll(Arrays.asList(
                "reward.onADAwardFailed Can not get reward", "monitor.onADAward false")));
    }

    @Test
    public void unservedTypeCannotShow() throws Exception {
        // Pop is a type this adapter does not serve, so couldShow must be false.
        assertFalse(make("tgadsdk").couldShow(new TGSDKADConfig(TGAdType.TGAdType3rdPop, "pop")));
    }

    @Test
    public void tapjoyStopsRefetchingAfterThreeFailedRequests() throws Exception {
        Tapjoy.disconnect();
        make("tapjoy", "TapjoyVideoPlacement", "").preload(game, sdkad, AWARD, events);
        idleUntil(() -> false, 1000);
        // Exactly three fetch failures within the wait of 1000 show that refetching stops after
        // three.
        assertEquals(Collections.nCopies(3, "monitor.onADFetchFailed No content for placement []"), events.events);
    }

    @Test
    public void vunglePlaysTheScenesOwnPlacement() throws Exception {
        // AWARD's scene is "bonus", so VunglePlacementId_bonus points it at scene_b out of the two
        // listed placements.
        make("vungle", "VunglePlacementId", "scene_a,scene_b", "VunglePlacementId_bonus", "scene_b");
        ad.preload(game, sdkad, AWARD, events);
        idle();
        ad.show(game, sdkad, AWARD);
        // After the show, scene_b is no longer playable while scene_a still is, which shows the
        // scene's own placement was used.
        assertFalse(VunglePub.getInstance().isAdPlayable("scene_b"));
        assertTrue(VunglePub.getInstance().isAdPlayable("scene_a"));
    }
}
