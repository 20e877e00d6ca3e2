// Stand-in for Baidu's SplashInteractionListener (com.baidu.mobads.sdk.api): the splash callbacks the code implements.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onADLoaded();

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();

    void onLpClosed();

    void onAdExposed();

    void onAdSkip();

    void onAdCacheSuccess();

    void onAdCacheFailed();
}
