// Stand-in for the Tapjoy SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A request for a named placement with a context, once connected, succeeds and makes its content ready; a show
 * plays the video through the listeners and uses the content up.
 */
public class TJPlacement {
    private static boolean closeNextBeforeCompletion;
    private final Context context;
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private String mediationName;
    private String adapterVersion;
    private boolean contentReady;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.context = context;
        this.name = name;
        this.listener = listener;
    }

    /**
     * For tests: the next video shown is closed before it completes.
     */
    public static void closeNextBeforeCompletion() {
        closeNextBeforeCompletion = true;
    }

    public String getName() {
        return name;
    }

    /**
     * The mediation name and adapter version are only stored here and never read, while Tapjoy
     * sends them along with its content requests.
     */
    public void setMediationName(String mediationName) {
        this.mediationName = mediationName;
    }

    public void setAdapterVersion(String adapterVersion) {
        this.adapterVersion = adapterVersion;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(0, "TJPlacement has no context"));
                    return;
                }
                if (!Tapjoy.isConnected() || name == null || name.isEmpty()) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(204, "No content for placement [" + name + "]"));
                    return;
                }
                // Request success and content ready come in the same posted step here, with
                // nothing downloaded, whereas Tapjoy reports content ready only once the content
                // has been fetched.
                listener.onRequestSuccess(TJPlacement.this);
                contentReady = true;
                listener.onContentReady(TJPlacement.this);
            }
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        final boolean completes = !closeNextBeforeCompletion;
        closeNextBeforeCompletion = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onContentShow(TJPlacement.this);
                if (videoListener != null) {
                    videoListener.onVideoStart(TJPlacement.this);
                    if (completes) {
                        videoListener.onVideoComplete(TJPlacement.this);
                    }
                }
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
