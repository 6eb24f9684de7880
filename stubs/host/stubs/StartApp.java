// Host glue, not a test: starts the stub servers, runs the app under Robolectric from its manifest's
// launcher intent, and then does on the game activity it opens what the game would do: the online
// config and each ad network of stubs/data/sgpromo.json. It asserts nothing; `mvn test` skips it.
// Run it with: mvn -q test -Dtest=StartApp [-Dqualifiers=zh-rCN]
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenterix.fenterix.ViewUtils;
import com.ixderia.sgsdk.adsdk.TGSDKADSDKFactory;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.umeng.onlineconfig.SettingsManager;
import com.umeng.onlineconfig.cangames.OnlineConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Runs the main looper, as time passes, until done holds or millis have passed. */
    public static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // Each 20 ms round runs the tasks already queued and checks the condition. It then sleeps
        // 20 ms of real time so that background threads such as HTTP requests can progress, and
        // advances the looper clock 20 ms so delayed posts come due. For example, millis 5000
        // gives at most 250 rounds.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < millis; t += 20) {
            main.idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
            main.idleFor(Duration.ofMillis(20));
        }
        // This check after the loop catches a condition that became true during the last clock
        // advance.
        return done.getAsBoolean();
    }

    private static void say(String line) {
        System.out.println(line);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The optional qualifiers property is passed to Robolectric's resource qualifiers, for
        // example zh-rCN to run under a Chinese locale.
        String qualifiers = System.getProperty("qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        // The proxy is set before the launch so that the splash's first requests already reach the
        // stub.
        StubServer server = new StubServer().proxy();
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent is resolved from the merged manifest, and its component names the
        // splash activity class that is loaded next.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        say("== launcher intent: " + launch.getComponent().getClassName()
                + " (locale " + app.getResources().getConfiguration().locale + ")");
        Activity splash = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so the lambda stores it
        // in next[0] to keep it. The wait ends on whichever comes first: a forward or a showing
        // dialog.
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()), 10000);
        // A condition that is never true just runs the looper for 500 ms, so trailing requests and
        // posts finish before the log is printed.
        idleUntil(() -> false, 500);
        for (String request : server.seen) {
            say("server saw: " + request);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog with no forward is taken to be the update dialog; its views are found by
        // resource name through ViewUtils.
        if (next[0] == null && dialog != null && dialog.isShowing()) {
            // tv_name is used only to reach the dialog's root view, from which the other ids are
            // looked up.
            View view = dialog.findViewById(ViewUtils.getIdByName(app, "id", "tv_name")).getRootView();
            for (String id : new String[]{"tv_name", "tv_vision", "tv_updata", "tv_more", "confirm_button", "cancel_button"}) {
                TextView text = (TextView) ViewUtils.find(view, "id", id);
                say("update dialog " + id + ": " + text.getText()
                        + (text.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
            }
            say("pressing cancel");
            // Cancel is expected to forward, so the started-activity queue is read again
            // afterwards.
            ViewUtils.find(view, "id", "cancel_button").performClick();
            next[0] = shadowOf(splash).getNextStartedActivity();
        } else {
            ViewGroup content = splash.findViewById(android.R.id.content);
            say("splash shows " + (content.getChildCount() > 0 ? "the screen image full screen" : "nothing"));
        }
        say("== forwarded to " + (next[0] == null ? "nothing" : next[0].getComponent().getClassName())
                + (splash.isFinishing() ? "; the splash finished" : ""));
        // From here the run requires that the splash has forwarded to an activity, either by
        // itself or after cancel.
        Activity game = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]).setup().get();

        say("== online config: OnlineConfig.Init");
        JSONObject served = server.configs.getJSONObject(app.getPackageName());
        OnlineConfig.Init(game, true);
        // The wait treats the stored preferences as done once they hold as many entries as the
        // served parameters. For example, two served keys end it when two preferences exist.
        idleUntil(() -> SettingsManager.getInstance(game).getPreferences().getAll().size() >= served.length(), 5000);
        for (Iterator<String> keys = served.keys(); keys.hasNext(); ) {
            String key = keys.next();
            say("OnlineConfig.Value(" + key + ") = " + OnlineConfig.Value(game, key));
        }

        // Each top-level key of sgpromo.json is an ad network name, and its value is that
        // network's TGSDKAD configuration.
        JSONObject sgpromo = new JSONObject(StubServer.read("sgpromo.json"));
        for (Iterator<String> names = sgpromo.keys(); names.hasNext(); ) {
            String name = names.next();
            TGSDKAD sdkad = new TGSDKAD(sgpromo.getJSONObject(name));
            ITGSDKAD ad = TGSDKADSDKFactory.getADSDK(name, game, sdkad);
            say("== ad network " + name + ": " + ad.getClass().getSimpleName() + " " + ad.version()
                    + ", checkParams " + ad.checkParams(sdkad));
            // A fresh AdEvents for each network keeps the networks' callbacks apart in the printed
            // log.
            AdEvents events = new AdEvents();
            ad.setADListener(events);
            ad.setADMonitorListener(events);
            ad.setRewardVideoADListener(events);
            for (TGAdType type : TGAdType.values()) {
                say("  preload " + type);
                ad.preload(game, sdkad, config(type), events);
            }
            // Preload callbacks arrive through main-looper posts, so 500 ms of looper time lets
            // them land before couldShow is asked.
            idleUntil(() -> false, 500);
            for (TGAdType type : TGAdType.values()) {
                if (ad.couldShow(config(type))) {
                    say("  show " + type);
                    ad.show(game, sdkad, config(type));
                    // Each show gets 300 ms of looper time so its posted playback callbacks print
                    // under that type.
                    idleUntil(() -> false, 300);
                } else {
                    say("  " + type + ": could not show");
                }
            }
        }
        server.stop();
    }

    /** The scene is named after the type: video, award, pop or cp. */
    private static TGSDKADConfig config(TGAdType type) {
        // "TGAdType3rd" is 11 characters long, so a constant named TGAdType3rdPop gives "Pop",
        // lowercased to "pop".
        return new TGSDKADConfig(type, type.name().substring("TGAdType3rd".length()).toLowerCase());
    }
}
