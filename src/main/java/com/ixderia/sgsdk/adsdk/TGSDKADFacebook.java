/*
 * Adapts Facebook Audience Network interstitial and rewarded video ads to the TGSDK ad interface,
 * with this object acting as the SDK listener for both ad kinds. preload records the activity,
 * sets test devices by environment, and creates and loads the ad object for the requested type.
 * couldShow and show use that object, and the SDK callbacks forward events to the ITG listeners.
 * Closing an ad destroys it and loads a fresh one for the same placement. The couldReward flag is
 * shared by show, onRewardedVideoCompleted and onRewardedVideoClosed to decide the reward outcome.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

public class TGSDKADFacebook extends TGSDKADFacebookVersion implements InterstitialAdListener, RewardedVideoAdListener {

    /**
     * Set by both preload and show, so a refetch after a close builds its ad with the activity
     * most recently passed to show.
     */
    Activity activity=null;
    private ITGADListener listener=null;
    private ITGPreloadListener preloadListener=null;
    private ITGRewardVideoADListener rewardAdListener=null;
    private ITGADMonitorListener monitorListener=null;

    /**
     * Chosen once in preload and reused by every later refetch, so a changed promo value has no
     * effect until the ad object is gone.
     */
    private String interstitialADPlacement=null;
    private InterstitialAd interstitialAd=null;

    private String rewardADPlacement=null;
    private RewardedVideoAd rewardedVideoAd=null;
    /**
     * Reset to false in show, set true in onRewardedVideoCompleted, read in onRewardedVideoClosed
     * to pick award success or failure.
     */
    private boolean couldReward = false;

    /**
     * Always builds a new InterstitialAd, destroying and replacing any earlier one. It needs
     * activity and interstitialADPlacement, which preload sets first.
     */
    private void fetchInstitialAD(){

        if(interstitialAd!=null)
            interstitialAd.destroy();
        interstitialAd=new InterstitialAd(activity,interstitialADPlacement);

        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();

    }
    /**
     * Same pattern as fetchInstitialAD for the rewarded ad; called from preload and again from
     * onRewardedVideoClosed.
     */
    private void fetchRewardAD(){

        if(rewardedVideoAd!=null)
            rewardedVideoAd.destroy();
        rewardedVideoAd=new RewardedVideoAd(activity,rewardADPlacement);

        // Routes both the rewarded callbacks and the shared Ad callbacks (onError, onAdLoaded,
        // onAdClicked, onLoggingImpression) to this object.
        rewardedVideoAd.setAdListener(this);
        rewardedVideoAd.loadAd();

    }

    @Override
    public void init(TGSDKAD sdkad) {

    }

    @Override
    public String name() {
        return "facebook";
    }

    @Override
    public void setADListener(ITGADListener listener) {
        // A null argument is ignored, so once set, a listener cannot be cleared through this
        // method.
        if(listener!=null)
            this.listener=listener;
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        if(listener!=null)
            this.monitorListener=listener;
    }

    @Override
    public String platformId() {
        return "15";
    }

    @Override
    public void preload(Activity activity, TGSDKAD sdkad,TGSDKADConfig config, ITGPreloadListener itgPreloadListener) {
        if(itgPreloadListener!=null)
            this.preloadListener=itgPreloadListener;

        this.activity=activity;

        if (TGSDK.getInstance().debugEnv)
        {
            // The device id falls back to a fixed value when the promo entry is null or empty.
            String testDeviceId = sdkad.getFromSGPROMO("FacebookHashedId");
            if(testDeviceId==null||testDeviceId.length()==0){
                testDeviceId = "HASHED_ID";
            }
            AdSettings.addTestDevice(testDeviceId);
        }else{
            AdSettings.clearTestDevices();
        }
        // Fallback for both ad types when the type-specific id is null; an empty type-specific id
        // is kept as is.
        String commonPlacementId=sdkad.getFromSGPROMO("FacebookPlacementId");

        switch (config.type){
            case TGAdType3rdAward:{
                // The ad is created only on the first preload for this type; later preloads do
                // nothing, because refetching is done by the close callbacks.
                if(rewardedVideoAd==null) {
                    rewardADPlacement = sdkad.getFromSGPROMO("FacebookRewardedPlacementId");
                    if(rewardADPlacement==null)
                        rewardADPlacement=commonPlacementId;
                    fetchRewardAD();
                }
                break;
            }
            // Pop and CP share one interstitial object and placement.
            case TGAdType3rdPop:
            case TGAdType3rdCP:{
                if(interstitialAd==null) {
                    interstitialADPlacement = sdkad.getFromSGPROMO("FacebookInterstitialPlacementId");
                    if(interstitialADPlacement==null)
                        interstitialADPlacement=commonPlacementId;
                    fetchInstitialAD();
                }
                break;
            }
            // Other types preload nothing, and couldShow returns false for them.
            default:{

            }
        }

    }

    @Override
    public boolean checkParams(TGSDKAD sdkad) {
        // The && short-circuits, so the activity check runs only when the placement parameter
        // check passes.
        return TGSDKADSDKFactory.checkADSDKParams(name(),"FacebookPlacementId")&&checkADSDK(sdkad);
    }

    @Override
    public boolean checkADSDK(TGSDKAD sdkad) {
        return TGSDKADSDKFactory.checkADSDKActivity(name(),"com.facebook.ads.AudienceNetworkActivity");
    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        // False until preload has created the ad object for this type.
        boolean ret=true;

        switch (config.type){
            case TGAdType3rdAward:{
                ret=rewardedVideoAd!=null&&rewardedVideoAd.isAdLoaded();
                break;
            }
            case TGAdType3rdPop:
            case TGAdType3rdCP:{
                ret=interstitialAd!=null&&interstitialAd.isAdLoaded();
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

        this.activity=activity;
        // Cleared before showing so that a completion from an earlier rewarded video cannot count
        // as a reward for this one.
        couldReward=false;

        // When the ad is not ready, onShowFailed is sent and the SDK show call is skipped.
        if(!couldShow(config)){
            if(this.listener!=null)
                this.listener.onShowFailed(name(),"Facebook AD not ready");
            return;
        }

        switch (config.type){
            case TGAdType3rdAward:{
                try{
                    // A false return and an IllegalStateException from show are both reported as
                    // onShowFailed, with the exception's message in the second case.
                    if(!rewardedVideoAd.show()&&this.listener!=null)
                        this.listener.onShowFailed(name(),"Facebook Reward AD show return false");
                }catch (IllegalStateException e){
                    if(this.listener!=null)
                        this.listener.onShowFailed(name(),e.getLocalizedMessage());
                }
                break;
            }
            case TGAdType3rdPop:
            case TGAdType3rdCP:{
                try{
                    if(!interstitialAd.show()&&this.listener!=null)
                        this.listener.onShowFailed(name(),"Facebook AD show return false");
                }catch (IllegalStateException e){
                    if(this.listener!=null)
                        this.listener.onShowFailed(name(),e.getLocalizedMessage());
                }
                break;
            }
            default:{

            }
        }
    }

    @Override
    public void reloadAd(Activity activity,TGSDKAD sdkad) {
        // Only reloads ad objects that already exist and are not loaded; it never creates an ad
        // that preload did not create.
        if(rewardedVideoAd!=null) {
            if (!rewardedVideoAd.isAdLoaded()) {
                rewardedVideoAd.loadAd();
            }
        }

        if(interstitialAd!=null) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    @Override
    public void cleanCache() {
        TGSDKUtil.debug(name()+" not support cleanCache");
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        if(listener!=null)
            this.rewardAdListener=listener;
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void back(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }


    // InterstitialAdListener
    @Override
    public void onInterstitialDisplayed(Ad ad) {
        TGSDKUtil.debug("Facebook onInterstitialDisplayed: "+ad.getPlacementId());
        // For interstitials, onShowSuccess comes from this callback; onLoggingImpression skips
        // them.
        if(listener!=null)
            listener.onShowSuccess(name());
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        TGSDKUtil.debug("Facebook onInterstitialDismissed: "+ad.getPlacementId());
        if(listener!=null)
            listener.onADClose(name());

        // Replaces the dismissed interstitial so couldShow can become true again once the new one
        // loads.
        fetchInstitialAD();

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Fires for load failures of either ad type and goes only to the monitor listener as a
        // fetch failure.
        String message = "Facebook onError: "+ad.getPlacementId()+", "+adError.getErrorCode()+" - "+adError.getErrorMessage();
        TGSDKUtil.debug(message);
        if(monitorListener!=null)
            monitorListener.onADFetchFailed(name(),message);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        TGSDKUtil.debug("Facebook onAdLoaded: "+ad.getPlacementId());
        // The loaded ad is matched to a type by case-insensitive placement id. If both types fell
        // back to the same commonPlacementId, one load fires both onCPADLoaded and
        // onVideoADLoaded.
        if(preloadListener!=null){
            if(interstitialAd!=null){
                if(ad.getPlacementId().equalsIgnoreCase(interstitialAd.getPlacementId())){
                    preloadListener.onCPADLoaded(name());
                }
            }
            if(rewardedVideoAd!=null){
                if(ad.getPlacementId().equalsIgnoreCase(rewardedVideoAd.getPlacementId())){
                    preloadListener.onVideoADLoaded(name());
                }
            }
        }

    }

    @Override
    public void onAdClicked(Ad ad) {
        TGSDKUtil.debug("Facebook onAdClicked: "+ad.getPlacementId());
        if(listener!=null)
            listener.onADClick(name());
    }

    // Counts as the show of a rewarded video only; an interstitial's show is onInterstitialDisplayed.
    @Override
    public void onLoggingImpression(Ad ad) {
        TGSDKUtil.debug("Facebook onLoggingImpression: "+ad.getPlacementId());
        if(listener!=null&&!(ad instanceof InterstitialAd))
            listener.onShowSuccess(name());
    }

    // RewardedVideoAdListener
    @Override
    public void onRewardedVideoClosed() {
        TGSDKUtil.debug("Facebook Reward AD onRewardedVideoClosed");

        // With no reward listener set, neither award callback fires, and the monitor's
        // failed-award event is skipped too, while the success event is sent from
        // onRewardedVideoCompleted regardless.
        if(rewardAdListener!=null) {
            if(couldReward){
                rewardAdListener.onADAwardSuccess(name());
            }else{
                rewardAdListener.onADAwardFailed(name(),"Facebook Reward AD could not completed");
                if(monitorListener!=null)
                    monitorListener.onADAward(false,name());
            }
        }

        if(listener!=null)
            listener.onADClose(name());

        // A new rewarded ad is built and loaded after every close, whether or not the reward was
        // earned.
        fetchRewardAD();
    }

    @Override
    public void onRewardedVideoCompleted() {
        TGSDKUtil.debug("Facebook onRewardedVideoCompleted");

        // Marks the current showing as earned; onRewardedVideoClosed then reports
        // onADAwardSuccess.
        couldReward=true;

        if(listener!=null)
            listener.onADComplete(name());
        if(monitorListener!=null)
            monitorListener.onADAward(true,name());
    }
}
