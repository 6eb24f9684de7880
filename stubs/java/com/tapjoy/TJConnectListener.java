// Stand-in for the Tapjoy SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
