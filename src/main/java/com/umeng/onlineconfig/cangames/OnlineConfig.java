/*
 * Static wrapper around the shared OnlineConfigAgent. Init stores the debug flag, forwards it to
 * the agent, registers a listener that logs received data on the activity's main thread, then
 * calls updateOnlineConfig. Value reads one parameter by key.
 */
package com.umeng.onlineconfig.cangames;

import android.app.Activity;
import android.os.Handler;

import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.OnlineConfigLog;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

public class OnlineConfig {
	static String TAG = "OnlineConig";
	/**
	 * Gates only the console prints here; SetDebugMode forwards the flag to the agent.
	 */
	public static boolean DebugMode = false;
	
	public static void Init(  final Activity  activity ,boolean bDebug) 
	{
		DebugMode = bDebug;
		if (DebugMode){
			System.out.println("[OnlineConfig]---------------Init----------------");
		}
		SetDebugMode (bDebug);
		// Registered before updateOnlineConfig is called, so it is in place for data that call
		// delivers.
		OnlineConfigAgent.getInstance().setOnlineConfigListener(new UmengOnlineConfigureListener(){
			@Override
			public void onDataReceived( final JSONObject data) {
	                // deliver the received data on the activity's main thread
	                new Handler(activity.getMainLooper()).post(new Runnable(){
						@Override
						public void run() {
				            // Null data is skipped; DebugMode is read when the task runs, not when
				            // posted.
				            if( data != null ){
				            	OnlineConfigLog.d(TAG, "data=" + data);
				            	if (DebugMode){
									System.out.println("[OnlineConfig]---------------OnDataReceived----------------");
								}
				            	}
						}
	                });
				}
		});
		OnlineConfigAgent.getInstance().updateOnlineConfig( activity );
	}
	
	public static void SetDebugMode(boolean bDebug){
		 OnlineConfigAgent.getInstance().setDebugMode(bDebug);
	}
	
	public static String Value( Activity activity , String key ){
	    // Printed in debug mode only, then returned unchanged.
	    String value=OnlineConfigAgent.getInstance().getConfigParams(activity, key);
	    if (DebugMode){
			System.out.println("[OnlineConfig]------------Value-------------:" + value);
		}
	    return value;
	}
	
}
