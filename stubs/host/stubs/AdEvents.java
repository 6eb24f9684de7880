// Host glue: the listeners that the game hands to an ad adapter; it keeps and prints every event.
package stubs;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements all four listener interfaces so that one object can be passed as the ad, monitor and
 * reward-video listener and as the preload listener, and gathers every adapter callback in one
 * list.
 */
public class AdEvents implements ITGADListener, ITGADMonitorListener, ITGPreloadListener, ITGRewardVideoADListener {
    /** Each event as "listener.method", with the reason or outcome where one is given. */
    public final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * The list is copy-on-write, so a reader can iterate it while callbacks add to it from another
     * thread.
     */
    private void on(String event) {
        events.add(event);
        System.out.println("    event " + event);
    }

    @Override
    public void onShowSuccess(String name) {
        on("ad.onShowSuccess");
    }

    @Override
    public void onShowFailed(String name, String error) {
        // The ad name argument is dropped; only the interface prefix, the method and any error
        // text or success flag are recorded.
        on("ad.onShowFailed " + error);
    }

    @Override
    public void onADComplete(String name) {
        on("ad.onADComplete");
    }

    @Override
    public void onADClick(String name) {
        on("ad.onADClick");
    }

    @Override
    public void onADClose(String name) {
        on("ad.onADClose");
    }

    @Override
    public void onADFetchFailed(String name, String error) {
        on("monitor.onADFetchFailed " + error);
    }

    @Override
    public void onADAward(boolean success, String name) {
        on("monitor.onADAward " + success);
    }

    @Override
    public void onADSkip(String name) {
        on("monitor.onADSkip");
    }

    @Override
    public void onCPADLoaded(String name) {
        on("preload.onCPADLoaded");
    }

    @Override
    public void onVideoADLoaded(String name) {
        on("preload.onVideoADLoaded");
    }

    @Override
    public void onADAwardSuccess(String name) {
        on("reward.onADAwardSuccess");
    }

    @Override
    public void onADAwardFailed(String name, String error) {
        on("reward.onADAwardFailed " + error);
    }
}
