/*
 * Adapts the Tapjoy library to the ad-network interface, mapping the rewarded, interstitial-video
 * and Pop/CP ad types onto three TJPlacement objects. preload records each requested type, and the
 * first video or rewarded preload connects to Tapjoy. Once connected, every recorded type is
 * fetched, and later preloads fetch their own type directly. The callbacks in placementListener
 * and videoListener forward load, show, close and reward events to the registered listeners.
 * couldShow gates show on the connection and on content being ready, and show clears couldReward
 * so that the reward decided on dismiss reflects only a video completion seen after that show
 * call.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyCache;

import java.util.ArrayList;
import java.util.Hashtable;

class TGSDKADTapjoy extends TGSDKADTapjoyVersion {
	
	/**
	 * The last activity passed to preload or show; callbacks reuse it when they refetch the
	 * rewarded placement.
	 */
	private Activity activity = null;
	/**
	 * Set only by a successful connect; while true, preload fetches its own type directly instead
	 * of only queuing it.
	 */
	private boolean hasInit = false;
	/**
	 * Cleared by show and set by onVideoComplete; read when the rewarded placement is dismissed to
	 * choose between award success and award failure.
	 */
	private boolean couldReward = false;

	/**
	 * The rewarded placement (TGAdType3rdAward), rebuilt by fetchVideoAD; cpad serves both Pop and
	 * CP, and interistalVideo serves TGAdType3rdVideo.
	 */
	private TJPlacement video;
	private TJPlacement cpad;
	private TJPlacement interistalVideo;
	/**
	 * Placement names are filled from the promo settings just before connect is attempted; fetches
	 * run only after connect.
	 */
	private String videoPlacement = null;
	private String interstitialPlacement ;
	private String interstitialVideoPlacement;
	/**
	 * Video and rewarded preloads counted; connect is attempted only when this is exactly 1. A
	 * connect failure resets it to 0 so the next such preload can try again.
	 */
	private int loadCount = 0;
      /**
       * Attempt counter for the rewarded placement; fetchVideoAD stops once it passes 3. A request
       * success or content-ready callback from any placement resets it, and content ready resets
       * the two interstitial counters too.
       */
      private int retryTimes = 0;
      /**
       * Attempt counters for the interstitial-video and CP placements, each capped at 3 by its own
       * fetch method.
       */
      private int retryVideoTimes = 0;
      private int retryCpTimes = 0;
	/**
	 * Ad types requested so far, without duplicates, replayed through doFetch once connect
	 * succeeds.
	 */
	private ArrayList<TGAdType> adtype;
	

	/**
	 * The setters ignore null, so a later null never clears a listener; preload treats
	 * preloadListener the same way.
	 */
	private ITGADListener listener;
	private ITGADMonitorListener monitorListener;
	private ITGRewardVideoADListener rewardVideoADListener;
	private ITGPreloadListener preloadListener;
	
	/**
	 * Shared by all three placements; identity checks against the fields tell which placement a
	 * callback concerns, so a callback from a placement that a fetch has since replaced matches
	 * none of them.
	 */
	private TJPlacementListener placementListener = new TJPlacementListener() {
	
	
		@Override
		public void onRequestSuccess(TJPlacement placement) {
			TGSDKUtil.debug("Tapjoy onRequestSuccess: " + whatPlacement(placement));
                   retryTimes=0;                    
		}
		
		@Override
		public void onRequestFailure(TJPlacement placement, TJError error) {
			TGSDKUtil.debug("Tapjoy onRequestFailure : " + whatPlacement(placement) + " " + error.message);

			// Only the rewarded placement retries on failure. The first fetch makes retryTimes 1,
			// failures raise it to 2 and 3 with new requests, and the third failure raises it to
			// 4, so no further request is sent.
			if (placement == video){
				fetchVideoAD(activity);
			}

			if (monitorListener != null) { 
				monitorListener.onADFetchFailed(name(), error.message);
			}
		}
		
		@Override
		public void onContentReady(TJPlacement placement) {
			TGSDKUtil.debug("Tapjoy onContentReady: " + whatPlacement(placement));
			retryTimes = retryCpTimes = retryVideoTimes = 0;
			// Loaded events fire only if the placement reports content ready; the rewarded and
			// interstitial-video placements both report it as a video load.
			if (preloadListener != null && placement.isContentReady()) 
                    {
				if (placement == video){
					preloadListener.onVideoADLoaded(name());
				}
				if (placement == cpad){
					preloadListener.onCPADLoaded(name());
				}
				if (placement == interistalVideo){
					preloadListener.onVideoADLoaded(name());
				}				
			}
		}
		
		@Override
		public void onContentShow(TJPlacement placement) {
			TGSDKUtil.debug("Tapjoy onContentShow: " + whatPlacement(placement));
			// Show success is reported for any placement, without checking which one.
			if (listener != null) 
                     {
                            listener.onShowSuccess(name());

                     }

		}
		
		@Override
		public void onContentDismiss(TJPlacement placement) {
			TGSDKUtil.debug("Tapjoy onContentDismiss: " + whatPlacement(placement));
			// The reward is decided only for the rewarded placement: success needs both a reward
			// listener and a completed video, and without a completed video a failure is sent;
			// with a completion but no reward listener, neither is sent.
			if (placement == video) 
                    {
				if (rewardVideoADListener != null && couldReward) {
					rewardVideoADListener.onADAwardSuccess(name());
					if(monitorListener != null){
						monitorListener.onADAward(true, name());
					}
				}
				if (!couldReward) {
					if (rewardVideoADListener != null) {
						rewardVideoADListener.onADAwardFailed(name(), "Can not get reward");
					}
					if (monitorListener != null) {
						monitorListener.onADAward(false, name());
					}
				}
				
			}
			// Close is reported for every placement, after the reward outcome.
			if (listener != null) {
                            listener.onADClose(name());
			}
			
			// A rewarded close starts a new rewarded request, which also counts toward retryTimes.
			if (placement == video) {
			    fetchVideoAD(activity);
			}

		}
		
		@Override
		public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
			TGSDKUtil.debug("Tapjoy onPurchaseRequest: " + whatPlacement(placement));
                                      
		}
		
		@Override
		public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
			TGSDKUtil.debug("Tapjoy onRewardRequest: " + whatPlacement(placement));
		}
		
	};
	
	private TJPlacementVideoListener videoListener = new TJPlacementVideoListener() {
		
		@Override
		public void onVideoStart(TJPlacement placement) {
			TGSDKUtil.debug("Tapjoy onVideoStart: " + whatPlacement(placement));

		}
		
		@Override
		public void onVideoError(TJPlacement placement, String errorCode) {
			TGSDKUtil.debug("Tapjoy onVideoError: " + whatPlacement(placement) + " " + errorCode);
			// Video errors are reported as show failures.
			if (listener!= null) 
                                     {
                            listener.onShowFailed(name(), errorCode);

                                     }
		}
		
		@Override
		public void onVideoComplete(TJPlacement placement) {
			TGSDKUtil.debug("Tapjoy onVideoComplete: " + whatPlacement(placement));
			if (listener != null) 
                    {
                            listener.onADComplete(name());
                    }
			// Marks the current showing as rewardable for the dismiss handler.
			couldReward = true;
		}
	};
	
	@Override
	public String name() {
		return "tapjoy";
	}
	
	@Override
	public String platformId() {
		return "23";
	}

	@Override
	public boolean checkADSDK(TGSDKAD tgsdkad) {
		return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.tapjoy.TJAdUnitActivity");
	}
	
	@Override
	public boolean checkParams(TGSDKAD tgsdkad) {
		// Only the SDK key and the rewarded placement name are required; empty interstitial
		// placement names just make their fetches send nothing.
		return TGSDKADSDKFactory.checkADSDKParams(name(), "TapjoySDKKey")
				&& TGSDKADSDKFactory.checkADSDKParams(name(), "TapjoyVideoPlacement") && checkADSDK(tgsdkad);
	}

	@Override
	public synchronized void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig config, ITGPreloadListener preloadListener) {
		if (preloadListener != null) this.preloadListener = preloadListener;
		this.activity = activity;

		// Example: a rewarded preload followed by a video preload makes loadCount 1, then 2, so
		// only the first one can start connect.
		if (config.type == TGAdType.TGAdType3rdVideo || config.type == TGAdType.TGAdType3rdAward) loadCount++;
		TGSDKUtil.debug("Tapjoy preload" + loadCount);
		Tapjoy.setDebugEnabled(TGSDK.getInstance().debugEnv);
		
            if (adtype == null) {
                  adtype = new ArrayList<TGAdType>();
             }
		try{
                     if (!adtype.contains(config.type)){
                                 adtype.add(config.type);
                           }
		}catch(Exception e){
                    e.printStackTrace();
		}
		
		// Connect starts only for video or rewarded types, only on the first such preload, and only
		// while not connected. Other types are just queued here until connect succeeds, and are
		// fetched at once after it. Placement names are read only on this path.
		if ((config.type == TGAdType.TGAdType3rdVideo || config.type == TGAdType.TGAdType3rdAward) && !Tapjoy.isConnected() && !hasInit && loadCount == 1) {
			Hashtable<String, Object> hashTable = new Hashtable<String, Object>();
			// The logging option is added only in the debug environment.
			if (TGSDK.getInstance().debugEnv) hashTable.put("TJC_OPTION_ENABLE_LOGGING", "true");
			// If the Google Play services advertising ID class cannot be loaded, Tapjoy's
			// advertising ID check is turned off.
			ClassLoader cl = this.getClass().getClassLoader();
			try {
				cl.loadClass("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			} catch(ClassNotFoundException e) {
				hashTable.put("TJC_OPTION_DISABLE_ADVERTISING_ID_CHECK", true);
			}
			String sdkKey = tgsdkad.getFromSGPROMO("TapjoySDKKey");
			this.videoPlacement = tgsdkad.getFromSGPROMO("TapjoyVideoPlacement");
			this.interstitialPlacement = tgsdkad.getFromSGPROMO("TapjoyInterstitialPlacement");
			this.interstitialVideoPlacement=tgsdkad.getFromSGPROMO("TapjoyInterstitialVideoPlacement");
			// The callback captures this call's activity, so every queued type is fetched with it.
			Tapjoy.connect(activity.getApplicationContext(), sdkKey, hashTable, new TJConnectListener() {
				
				@Override
				public void onConnectSuccess() {
					TGSDKUtil.debug("Tapjoy onConnectSuccess");
					hasInit = true;
					// A null tgid leaves the Tapjoy user ID unset.
					if (TGSDK.getInstance().tgid != null) {
						Tapjoy.setUserID(TGSDK.getInstance().tgid);
					}

					// Fetches every type queued so far, including those preloaded while connect
					// was pending.
					if ((adtype != null) && (adtype.size() > 0)){
						for (TGAdType type : adtype){
            					    doFetch(activity,type);
						}
					}

				}				
				@Override
				public void onConnectFailure(){
					TGSDKUtil.debug("Tapjoy onConnectFailure");
					hasInit = false;
					loadCount = 0;
				}
			});

		} else if (hasInit) {
			doFetch(activity, config.type);
		}
	}

	@Override
	public void init(TGSDKAD tgsdkad) {}

	@Override
	public void setADListener(ITGADListener listener) {
		if (listener != null) this.listener = listener;
	}

	@Override
	public void setADMonitorListener(ITGADMonitorListener monitorListener) {
		if (monitorListener != null) this.monitorListener = monitorListener;
	}

	@Override
	public void setRewardVideoADListener(ITGRewardVideoADListener rewardVideoADListener) {
		if (rewardVideoADListener != null) this.rewardVideoADListener = rewardVideoADListener;
	}

	@Override
	public boolean couldShow(TGSDKADConfig config) {
		boolean couldShow = false; 
		switch(config.type){
			case TGAdType3rdVideo:
		        if (Tapjoy.isConnected() && interistalVideo != null && interistalVideo.isContentReady())  {
			         couldShow = true;
		               }
				break;
			case TGAdType3rdAward:
				if (Tapjoy.isConnected() && video != null && video.isContentReady()) {
					couldShow = true;
				}
				break;
			case TGAdType3rdPop:
		      case TGAdType3rdCP:
		               if (Tapjoy.isConnected() && cpad != null && cpad.isContentReady()) {
                                  couldShow = true;
		               }
		        break;
			default:
				TGSDKUtil.warning(name() + " not support [" + config.scene + "] AD type");
				break;
		}
		return couldShow;
	}

	@Override
	public void show(final Activity activity, TGSDKAD tgsdkad, TGSDKADConfig config) {
		this.activity = activity;
		// Cleared before the check so that neither a failed show nor a new one inherits a
		// completion from an earlier video.
		couldReward = false;
		if (!couldShow(config)) {
			if (listener != null) {
				listener.onShowFailed(name(), "couldShow return false");	
			}
			return;
		}

		switch (config.type) {
			case TGAdType3rdVideo:
				if (interistalVideo != null) {
					interistalVideo.showContent();
				}
				break;
			case TGAdType3rdAward:
				if (video != null) { 
					video.showContent();
				}
				break;
			case TGAdType3rdPop:
			case TGAdType3rdCP:
				if (cpad != null) {
					cpad.showContent();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		
	}

	@Override
	public void onStart(Activity activity) {
		// Only start and stop are forwarded to Tapjoy; resume, pause and destroy do nothing here.
		Tapjoy.onActivityStart(activity);	
	}

	@Override
	public void onResume(Activity activity) {
		
	}

	@Override
	public void onStop(Activity activity) {
		Tapjoy.onActivityStop(activity);
	}

	@Override
	public void onPause(Activity activity) {
		
	}

	/**
	 * Labels a placement for debug logs by comparing it with the three fields; any other placement
	 * is logged as unknown.
	 */
	private String whatPlacement (TJPlacement placement) {
		if (placement == video ) {
			return "Video AD " + placement.getName();
		}else if (placement == cpad) {
		       return "Interistal AD " + placement.getName();
		} else if (placement == interistalVideo) {
                     return "InteristalVideo AD "+ placement.getName();
                       } 
		return "Unknow AD " + placement.getName();
	}
	
	/**
	 * Counts an attempt and, within the first three, requests a new rewarded placement unless the
	 * current one already has content, in which case the counter returns to 0. Past three it does
	 * nothing until a success or content-ready callback resets the counter.
	 */
	private void fetchVideoAD(Activity activity) {
		
		retryTimes++;
		
          if (retryTimes <= 3) {
              if (video == null || !video.isContentReady())  {
			// Only this placement gets the video listener, so onVideoComplete and onVideoError,
			// and with them couldReward, come from the rewarded ad alone.
			video = new TJPlacement(activity, videoPlacement, placementListener);
			video.setMediationName("YoMob");
			video.setAdapterVersion(version());
			video.setVideoListener(videoListener);
			video.requestContent();
                    } else {
                          retryTimes=0;
                    }
          }
	}
	
	/**
	 * Same bound of 3, with its own counter. Nothing refetches this placement on failure, so the
	 * counter only advances on repeated doFetch calls until some content is ready. An empty
	 * placement name also resets the counter and sends no request.
	 */
	private void fetchCpAd(Activity activity){
		
             retryCpTimes++;
             if (retryCpTimes<=3){
                       if (!TextUtils.isEmpty(interstitialPlacement) && (cpad == null || !cpad.isContentReady())) {
				           cpad = new TJPlacement(activity, interstitialPlacement, placementListener);
				           cpad.setMediationName("YoMob");
				           cpad.setAdapterVersion(version());
				           cpad.requestContent();
			} else {
                                       retryCpTimes=0;
			}
             }
	}

	/**
	 * Follows the fetchCpAd pattern for the interstitial-video placement with retryVideoTimes, but
	 * attaches no video listener.
	 */
	private void fetchInteristalVideoAd(Activity activity){
		
             retryVideoTimes++;
             if (retryVideoTimes<=3){
			if (!TextUtils.isEmpty(interstitialVideoPlacement)
					&& (interistalVideo == null || !interistalVideo.isContentReady())) {
				           interistalVideo = new TJPlacement(activity, interstitialVideoPlacement, placementListener);
				           interistalVideo.setMediationName("YoMob");
				           interistalVideo.setAdapterVersion(version());
				           interistalVideo.requestContent();
			} else {
                                	retryVideoTimes=0;
			}
             }
	}

     /**
      * Routes an ad type to its placement fetch; Pop and CP share fetchCpAd, and other types are
      * ignored.
      */
     private void doFetch(Activity activity,TGAdType type) {
	  switch(type){
		case TGAdType3rdCP:
		case TGAdType3rdPop:
                            fetchCpAd(activity);
	   		break;
		case TGAdType3rdVideo:
                            fetchInteristalVideoAd(activity);
			break;
		case TGAdType3rdAward:
                            fetchVideoAD(activity);
			break;
		default:
			break;
			}
     }



	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void cleanCache() {
		// Clears the Tapjoy cache only when the library returns an instance.
		TapjoyCache cache = TapjoyCache.getInstance();
		if (cache != null) {
			cache.clearTapjoyCache();
		}
	}

	@Override
	public void back(Activity activity) {}

	@Override
	public void reloadAd(Activity activity, TGSDKAD tgsdkad) {}

}
