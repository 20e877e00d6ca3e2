// Stand-in for Baidu's BaiduNativeManager (com.baidu.mobads.sdk.api): loads self-render and template feed ads; follows stubs.ads.Fill.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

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
        final int error = BDAdConfig.loadError(placeId);
        Fill.later(new Runnable() {
            public void run() {
                if (error == BDAdConfig.NOT_INITIALIZED) {
                    listener.onNativeFail(error, BDAdConfig.errorMessage(error), null);
                } else if (error != 0) {
                    listener.onNoAd(error, BDAdConfig.errorMessage(error), null);
                } else {
                    List<NativeResponse> list = new ArrayList<>();
                    for (int i = 0; i < Fill.count(1); i++) {
                        list.add(new NativeResponse(placeId));
                    }
                    listener.onNativeLoad(list);
                }
            }
        });
    }

    public void loadExpressAd(RequestParameters parameters, final ExpressAdListener listener) {
        final int error = BDAdConfig.loadError(placeId);
        Fill.later(new Runnable() {
            public void run() {
                if (error == BDAdConfig.NOT_INITIALIZED) {
                    listener.onNativeFail(error, BDAdConfig.errorMessage(error), null);
                } else if (error != 0) {
                    listener.onNoAd(error, BDAdConfig.errorMessage(error), null);
                } else {
                    List<ExpressResponse> list = new ArrayList<>();
                    for (int i = 0; i < Fill.count(1); i++) {
                        list.add(new ExpressResponse(context, placeId));
                    }
                    listener.onNativeLoad(list);
                }
            }
        });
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
