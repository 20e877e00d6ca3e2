// Stand-in for Baidu's BaiduNativeManager (com.baidu.mobads.sdk.api): loads self-render and template feed ads; follows stubs.ads.Fill.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import stubs.ads.Fill;

/**
 * A load answers later with one ad (the request asks for no count), onNoAd when the placement
 * does not fill, or onNativeFail before the SDK is initialised.
 */
public class BaiduNativeManager {
    private final Context context;
    private final String placeId;

    public BaiduNativeManager(Context context, String placeId) {
        this.context = context;
        this.placeId = placeId;
    }

    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        BDAdConfig.load(placeId, (code, message) -> listener.onNativeFail(code, message, null),
                (code, message) -> listener.onNoAd(code, message, null),
                () -> listener.onNativeLoad(ads(() -> new NativeResponse(placeId))));
    }

    public void loadExpressAd(RequestParameters parameters, final ExpressAdListener listener) {
        BDAdConfig.load(placeId, (code, message) -> listener.onNativeFail(code, message, null),
                (code, message) -> listener.onNoAd(code, message, null),
                () -> listener.onNativeLoad(ads(() -> new ExpressResponse(context, placeId))));
    }

    /** A load's ads: the request asks for no count, so Fill.count of one. */
    private static <T> List<T> ads(Supplier<T> ad) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < Fill.count(1); i++) {
            list.add(ad.get());
        }
        return list;
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String message, NativeResponse response);

        void onNoAd(int code, String message, NativeResponse response);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> list);

        void onNativeFail(int code, String message, ExpressResponse response);

        void onNoAd(int code, String message, ExpressResponse response);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
