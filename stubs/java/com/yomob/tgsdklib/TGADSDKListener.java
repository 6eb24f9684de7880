// Stand-in for the Yomob TGADSDK video ad SDK: no ad is fetched or drawn, nothing leaves the machine.
package com.yomob.tgsdklib;

public interface TGADSDKListener {
    void adWillLoad();

    void adIsLoading(double ratio);

    void adDidLoad();

    void preloadSuccess();

    void dataError(String msg);

    void adWillShow();

    void adVideoCompleted();

    void adDidClosed();

    void adError(String msg);

    void videoDidClick();

    void webDidClick();
}
