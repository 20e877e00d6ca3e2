/*
 * Declares the steps a backfill loader exposes: loadNext moves on to another source after the
 * current network, loadAd targets one named network directly, and isFinished reports when nothing
 * is left.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

public interface AdLoadChain {

    void release();

    void onError(String errmsg);

    void onResult(Object data);

    /**
     * 补余其它广告位的广告。
     */
    void loadNext(String currentSdk);

    /**
     * 直接补余指定广告平台的广告。
     */
    void loadAd(String nextSdk, String currentSdk);

    void onRewardVideo(List<String> sdkList, UnionRewardVideoAd rewardAd);

    /**
     * @return 指示是否已经没有剩下可以用来补余的广告。
     */
    boolean isFinished();

    boolean handleError(int errno, String msg);

}
