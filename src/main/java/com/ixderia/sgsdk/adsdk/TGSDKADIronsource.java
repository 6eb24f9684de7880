/*
 * Adapts the IronSource mediation SDK's interstitial and rewarded video ads to the TGSDK ad
 * interface through static IronSource calls. preload reads the app key and fetches the advertiser
 * id on a background thread. Back on the main thread it sets the user id, registers the two
 * listener objects, initialises the SDK and loads an interstitial for interstitial types. Rewarded
 * video is never loaded here; its readiness arrives through the availability callback. The
 * listener objects forward SDK events to the ITG listener fields and reload the interstitial after
 * it closes.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.yomob.tgsdklib.utils.TGADUtil;

class TGSDKADIronsource extends TGSDKADIronsourceVersion {
    /**
     * Unlike null-guarded setters, these setters assign whatever is passed, so null clears a
     * listener and silences its events.
     */
    private ITGADListener itgadListener;
    private ITGPreloadListener preloadListener;
    private ITGRewardVideoADListener rewardVideoADListener;
    private ITGADMonitorListener monitorListener;

    @Override
    public void init(TGSDKAD sdkad) {

    }

    @Override
    public String name() {
        return "ironsource";
    }

    @Override
    public void setADListener(ITGADListener listener) {
        this.itgadListener = listener;
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        this.monitorListener = listener;
    }

    @Override
    public String platformId() {
        return "35";
    }

    @Override
    public void preload(final Activity activity, final TGSDKAD sdkad,final TGSDKADConfig adconfig,  ITGPreloadListener preloadListener) {

        // Each preload call starts a new AsyncTask and runs IronSource.init again.
        this.preloadListener = preloadListener;
        final String appkey = sdkad.getFromSGPROMO("IronSourceAppKey");

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs on a background thread, since fetching the advertiser id is done off the
                // main thread here.
                return IronSource.getAdvertiserId(activity);
            }

            @Override
            protected void onPostExecute(String advertiserId) {

                // A null or empty advertiser id falls back to the fixed user id "userId".
                IronSource.setUserId(TextUtils.isEmpty(advertiserId) ? "userId" : advertiserId);

                // Listeners are registered before init and loadInterstitial so their events reach
                // the listener objects below.
                IronSource.setRewardedVideoListener(rewardedListener);
                IronSource.setInterstitialListener(interstitialListener);
                IronSource.init(activity, appkey);

                switch (adconfig.type) {
                    // Video, Pop and CP are all served as IronSource interstitials; Award has no
                    // explicit load call.
                    case TGAdType3rdVideo:
                    case TGAdType3rdPop:
                    case TGAdType3rdCP: {
                        IronSource.loadInterstitial();
                        break;
                    }
                    default:{

                    }
                }
            }
        }.execute();
    }

    @Override
    public boolean checkParams(TGSDKAD sdkad) {
        // The && short-circuits, so the activity checks run only when the app key parameter check
        // passes.
        return TGSDKADSDKFactory.checkADSDKParams(name(),"IronSourceAppKey")&&checkADSDK(sdkad);
    }

    @Override
    public boolean checkADSDK(TGSDKAD sdkad) {
        // All three IronSource activities must be found for the SDK to count as present.
        return TGSDKADSDKFactory.checkADSDKActivity(name(),"com.ironsource.sdk.controller.ControllerActivity")
                &&TGSDKADSDKFactory.checkADSDKActivity(name(),"com.ironsource.sdk.controller.InterstitialActivity")
                &&TGSDKADSDKFactory.checkADSDKActivity(name(),"com.ironsource.sdk.controller.OpenUrlActivity");
    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        boolean ret=true;

        switch (config.type){
            case TGAdType3rdVideo:
            case TGAdType3rdPop:
            case TGAdType3rdCP:{
                // Readiness is queried from the SDK on each call rather than tracked in this
                // class.
                ret=IronSource.isInterstitialReady();
                break;
            }
            case TGAdType3rdAward:{
                ret=IronSource.isRewardedVideoAvailable();
                break;
            }
            default:{
                ret=false;
                TGSDKUtil.warning(name() + " not support ["+config.scene+"] AD type");
            }
        }

        return ret;
    }

    @Override
    public void show(Activity activity, TGSDKAD sdkad,TGSDKADConfig config) {
        // When the ad is not ready, show returns without calling any listener.
        if(couldShow(config)){
            switch (config.type){
                case TGAdType3rdVideo:
                case TGAdType3rdPop:
                case TGAdType3rdCP:{
                    // The placement name is read on every show; null or empty uses the SDK's
                    // default placement.
                    String itPlacementName=sdkad.getFromSGPROMO("IronSourceInterstitialPlacementName");
                    if(TextUtils.isEmpty(itPlacementName))
                        IronSource.showInterstitial();
                    else
                        IronSource.showInterstitial(itPlacementName);
                    break;
                }
                case TGAdType3rdAward:{
                    String rewardPlacementName=sdkad.getFromSGPROMO("IronSourceVideoPlacementName");
                    if(TextUtils.isEmpty(rewardPlacementName))
                        IronSource.showRewardedVideo();
                    else
                        IronSource.showRewardedVideo(rewardPlacementName);
                    break;
                }
                default:{
                }
            }
        }
    }

    @Override
    public void cleanCache() {

    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener itgRewardVideoADListener) {
        this.rewardVideoADListener = itgRewardVideoADListener;
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD sdkad) { }

    @Override
    public void onResume(Activity activity) {
        // Only resume and pause are forwarded to the SDK; the other lifecycle hooks are empty.
        IronSource.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) { }

    @Override
    public void onStart(Activity activity) { }

    @Override
    public void onStop(Activity activity) { }

    @Override
    public void back(Activity activity) { }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) { }

    /**
     * Created with the instance and read the listener fields at callback time, so later setter
     * calls take effect without re-registering.
     */
    private InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            TGADUtil.debug("Ironsource onInterstitialAdReady");
            // onCPADLoaded is reported for every interstitial-ready event, including those from
            // the reload after a close.
            if (preloadListener != null)
                preloadListener.onCPADLoaded(name());
        }
        @Override
        public void onInterstitialAdLoadFailed(com.ironsource.mediationsdk.logger.IronSourceError error) {
            TGADUtil.debug("Ironsource onInterstitialAdLoadFailed : " + error.getErrorMessage());
            if (monitorListener != null)
                monitorListener.onADFetchFailed(name(),error.getErrorMessage());
        }

        @Override
        public void onInterstitialAdOpened() {
            TGADUtil.debug("Ironsource onInterstitialAdOpened");
        }

        @Override
        public void onInterstitialAdClosed() {
            TGADUtil.debug("Ironsource onInterstitialAdClosed");
            if (itgadListener != null)
                itgadListener.onADClose(name());
            // Starts loading the next interstitial so couldShow can turn true again.
            IronSource.loadInterstitial();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            TGADUtil.debug("Ironsource onInterstitialAdShowSucceeded");
            if (itgadListener != null)
                itgadListener.onShowSuccess(name());
        }

        @Override
        public void onInterstitialAdShowFailed(com.ironsource.mediationsdk.logger.IronSourceError error) {
            TGADUtil.debug("Ironsource onInterstitialAdShowFailed : " + error.getErrorMessage());
            if (itgadListener != null)
                itgadListener.onShowFailed(name(),error.getErrorMessage());
        }

        @Override
        public void onInterstitialAdClicked() {
            TGADUtil.debug("Ironsource onInterstitialAdClicked");
            if (itgadListener != null)
                itgadListener.onADClick(name());
        }
    };

    private RewardedVideoListener rewardedListener = new RewardedVideoListener() {

        @Override
        public void onRewardedVideoAdOpened() {
            TGADUtil.debug("Ironsource onRewardedVideoAdStarted");
            // For rewarded video, show success is reported on open, not on start.
            if (itgadListener != null)
                itgadListener.onShowSuccess(name());
        }

        @Override
        public void onRewardedVideoAdStarted() {
            TGADUtil.debug("Ironsource onRewardedVideoAdStarted");
        }

        @Override
        public void onRewardedVideoAdEnded() {
            TGADUtil.debug("Ironsource onRewardedVideoAdEnded");
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            TGADUtil.debug("Ironsource onRewardedVideoAdRewarded");
            // A reward sends complete, award success and a true monitor award. A rewarded video
            // closed without reward sends only onADClose, with no failure event.
            if (itgadListener != null)
                itgadListener.onADComplete(name());

            if (rewardVideoADListener != null)
                rewardVideoADListener.onADAwardSuccess(name());

            if (monitorListener !=null)
                monitorListener.onADAward(true,name());
        }

        @Override
        public void onRewardedVideoAdClosed() {
            TGADUtil.debug("Ironsource onRewardedVideoAdClosed");
            if (itgadListener != null)
                itgadListener.onADClose(name());

        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            TGADUtil.debug("Ironsource onRewardedVideoAvailabilityChanged : " + available);
            // Only a change to available is reported; a change to unavailable is logged and
            // otherwise ignored.
            if (preloadListener != null && available)
                preloadListener.onVideoADLoaded(name());
        }

        @Override
        public void onRewardedVideoAdShowFailed(com.ironsource.mediationsdk.logger.IronSourceError error) {
            TGADUtil.debug("Ironsource onRewardedVideoAdShowFailed : " + error.getErrorMessage());
            if (itgadListener != null)
                itgadListener.onShowFailed(name(),error.getErrorMessage());
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            TGADUtil.debug("Ironsource onRewardedVideoAdClicked");
            if (itgadListener != null)
                itgadListener.onADClick(name());
        }
    };
}
