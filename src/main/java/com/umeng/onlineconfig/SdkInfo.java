/*
 * Exposes two constant strings naming the config agent and version.
 */
package com.umeng.onlineconfig;

public class SdkInfo {

    public final static String agentName = "OnlineConfigAgent";

    public final static String version = "1.0.0";
}
