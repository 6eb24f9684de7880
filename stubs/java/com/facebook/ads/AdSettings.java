// Stand-in for the Facebook Audience Network SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new HashSet<>();

    public static void addTestDevice(String hashedId) {
        testDevices.add(hashedId);
    }

    public static void clearTestDevices() {
        testDevices.clear();
    }
}
