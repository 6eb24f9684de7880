/*
 * Gets the response body of a post, or the posted URL when the post fails.
 */
package com.fenterix.fenterix;

/**
 * 网络请求的回调，在主线程调用。
 */
public interface HttpCallBackInterface {
    void onSuccess(String s);

    void onFailure(String url);
}
