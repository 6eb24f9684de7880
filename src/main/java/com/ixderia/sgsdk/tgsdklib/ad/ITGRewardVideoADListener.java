/*
 * Reports whether a rewarded video's award succeeded, with an error when it did not.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGRewardVideoADListener {
    void onADAwardSuccess(String name);

    void onADAwardFailed(String name, String error);
}
