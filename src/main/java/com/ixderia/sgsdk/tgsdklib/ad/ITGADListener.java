/*
 * Show callbacks; the adapter tests expect onShowSuccess, onADComplete and then onADClose for a
 * full rewarded show.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGADListener {
    void onShowSuccess(String name);

    void onShowFailed(String name, String error);

    void onADComplete(String name);

    void onADClick(String name);

    void onADClose(String name);
}
