// Stand-in for the Vungle publisher SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable throwable);
}
