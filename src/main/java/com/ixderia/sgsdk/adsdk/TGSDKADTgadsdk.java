/*
 * Adapts another ad library (TGADSDK) to the same ad-network interface, supporting only the
 * rewarded ad type. The first rewarded preload initializes the library's shared instance with the
 * configured app ID and ad URL and preloads one video; later preloads do nothing. The library's
 * callbacks in tgadsdkListener forward clicks, show, completion, errors, loading and closing to
 * the registered listeners, and a completed video counts as an earned reward. couldShow and show
 * act only after that preload has set the instance.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.yomob.tgsdklib.TGADSDK;
import com.yomob.tgsdklib.TGADSDKListener;

class TGSDKADTgadsdk extends TGSDKADTgadsdkVersion {

	/**
	 * The shared library instance, null until the first rewarded preload.
	 */
	private TGADSDK tgadsdk;
	
	private ITGADListener listener;
	private ITGADMonitorListener monitorListener;
	private ITGRewardVideoADListener rewardAdListener;
	private ITGPreloadListener preloadListener;
	
	/**
	 * Set before initialize runs, so initialization happens at most once per adapter instance,
	 * whatever its outcome.
	 */
	private boolean isInitEd = false;
	/**
	 * Video and web clicks both report the same click event.
	 */
	private TGADSDKListener tgadsdkListener = new TGADSDKListener() {
		
		@Override
		public void videoDidClick() {
                     TGSDKUtil.debug("TGADSDK videoDidClick");
                     if (listener != null) {
                            listener.onADClick(name());
                     }      
		}
		
		@Override
		public void webDidClick() {
                     TGSDKUtil.debug("TGADSDK webDidClick");
                     if(listener != null) {
                            listener.onADClick(name());
                     }
		}

		@Override
		public void adWillShow() {
			TGSDKUtil.debug("TGADSDK adWillShow");
           if (listener != null) {
                     listener.onShowSuccess(name());
           }
		}
		
		@Override
		public void adWillLoad() {
			TGSDKUtil.debug("TGADSDK adWillLoad");
		}

		@Override
		public void adVideoCompleted() {
			TGSDKUtil.debug("TGADSDK adVideoCompleted");
			if (listener != null) {
                listener.onADComplete(name());
            }
			if (rewardAdListener != null) { 
    			rewardAdListener.onADAwardSuccess(name());
            }
			if(monitorListener != null) {
				monitorListener.onADAward(true, name());
			}
		}
		
		@Override
		public void adIsLoading(double ratio) {
			TGSDKUtil.debug("TGADSDK adIsLoading : " + ratio);
		}
		
		@Override
		public void adError(String msg) {
			TGSDKUtil.debug("TGADSDK adError : " + msg);
            if (listener != null) { 
    			listener.onShowFailed(name(), msg);
            }
		}
		
		@Override
		public void adDidLoad() {
			TGSDKUtil.debug("TGADSDK adDidLoad");

			if (preloadListener != null) {
				preloadListener.onVideoADLoaded(name());
			}

		}
				
		@Override
		public void preloadSuccess() {
			TGSDKUtil.debug("TGADSDK preloadSuccess");
		}
		
		@Override
		public void dataError(String msg) {
			TGSDKUtil.debug("TGADSDK dataError : " + msg);
			if (monitorListener != null) {
				monitorListener.onADFetchFailed(name(), msg);
			}
		}

		@Override
		public void adDidClosed() {
			TGSDKUtil.debug("TGADSDK adDidClosed");
            if (listener != null) {
                listener.onADClose(name());
            }
		}
	};
	
	public String name() {
		return "tgadsdk";
	}
	
	@Override
	public String platformId() {
		return "955";
	}

	@Override
	public boolean checkADSDK(TGSDKAD tgsdkad) {
		return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.yomob.tgsdklib.TGVideoActivity")
               && TGSDKADSDKFactory.checkADSDKActivity(name(), "com.yomob.tgsdklib.TGWebActivity");
	}
	
	@Override
	public boolean checkParams(TGSDKAD tgsdkad) {
		// Needs both ad activities and an appid parameter.
		return checkADSDK(tgsdkad) && TGSDKADSDKFactory.checkADSDKParams(name(), "appid");
	}

	@Override
	public void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adInfo, ITGPreloadListener preloadListener) {
		// A null listener keeps the earlier preload listener.
		if (preloadListener != null) this.preloadListener = preloadListener;
		switch (adInfo.type) {
		case TGAdType3rdAward:
			if (!isInitEd) {
                            isInitEd = true;
                            String adxUrl = tgsdkad.getFromSGPROMO("adxurl");
                            // Falls back to a built-in default ad URL when none is configured.
                            if (TextUtils.isEmpty(adxUrl)) {
                                adxUrl = "https://adxapi.example/adx/adsense/video";
                            }
                            TGADSDK.initialize(activity, tgsdkad.getFromSGPROMO("appid"),adxUrl, tgadsdkListener);
                            tgadsdk = TGADSDK.sharedInstance();
                            // Starts one video preload; nothing in this class requests another.
                            tgadsdk.preloadVideoAD();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void init(TGSDKAD tgsdkad) {}

	@Override
	public void setADListener(ITGADListener listener) {
		// Unlike setADMonitorListener, this setter and setRewardVideoADListener accept null and so
		// can clear a listener.
		this.listener = listener;
	}

	@Override
	public void setADMonitorListener(ITGADMonitorListener monitorListener) {
		if (monitorListener != null) this.monitorListener = monitorListener;
	}

	@Override
	public void setRewardVideoADListener(ITGRewardVideoADListener rewardAdListener) {
		this.rewardAdListener = rewardAdListener;
	}

	@Override
	public boolean couldShow(TGSDKADConfig adInfo) {
		boolean couldShow = false;
		switch (adInfo.type) {
		case TGAdType3rdAward:
			if (tgadsdk != null && tgadsdk.couldShowVideoAD()) {
				couldShow = true;
			}
			break;
		default:
			TGSDKUtil.warning(name() + " not support [" + adInfo.scene + "] AD type");
			break;
		}
		return couldShow;
	}

	@Override
	public void show(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adInfo) {
		// Other types are ignored, and no show failure is reported for them.
		switch (adInfo.type) {
		case TGAdType3rdAward:
			// Does nothing until a rewarded preload has set tgadsdk.
			if (tgadsdk != null) {
				tgadsdk.showVideoAD();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy(Activity activity) {}

	@Override
	public void onStart(Activity activity) {}

	@Override
	public void onResume(Activity activity) {}

	@Override
	public void onStop(Activity activity) {}

	@Override
	public void onPause(Activity activity) {}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

	@Override
	public void cleanCache() {
		// Cache clearing is only logged as unsupported.
		TGSDKUtil.debug(name() + " not support cleanCache");
	}

	@Override
	public void back(Activity activity) {}
	
	@Override
	public void reloadAd(Activity activity, TGSDKAD tgsdkad) {}
	
}
