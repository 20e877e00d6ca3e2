// Stand-in for the CSJ (ByteDance) ad SDK: the loader; each load answers later on the main looper by stubs.ads.Fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import stubs.ads.Fill;

/**
 * Every load answers later on the main looper, never inside the call. Before TTAdSdk has started
 * it answers TTAdSdk.NOT_STARTED; a code id that stubs.ads.Fill does not fill answers
 * Fill.NO_FILL_CODE; otherwise it fills the count asked for (Fill.count of the slot's ad count),
 * each ad priced at Fill.ecpm of the code id.
 */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        final int refused = refusal(slot);
        final String codeId = slot.getCodeId();
        Fill.later(() -> {
            if (refused != 0) {
                listener.onError(refused, message(refused));
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd(codeId);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        final int refused = refusal(slot);
        final String codeId = slot.getCodeId();
        Fill.later(() -> {
            if (refused != 0) {
                listener.onError(refused, message(refused));
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(codeId);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        final int refused = refusal(slot);
        Fill.later(() -> {
            if (refused != 0) {
                listener.onError(refused, message(refused));
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Fill.count(slot.getAdCount()); i++) {
                ads.add(new TTFeedAd(context, slot.getCodeId()));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadDrawFeedAd(final AdSlot slot, final DrawFeedAdListener listener) {
        final int refused = refusal(slot);
        Fill.later(() -> {
            if (refused != 0) {
                listener.onError(refused, message(refused));
                return;
            }
            List<TTDrawFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Fill.count(slot.getAdCount()); i++) {
                ads.add(new TTDrawFeedAd(context, slot.getCodeId()));
            }
            listener.onDrawFeedAdLoad(ads);
        });
    }

    /** A splash fills one ad: load success, then render success. The timeout is not waited on. */
    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeoutMs) {
        final int refused = refusal(slot);
        Fill.later(() -> {
            if (refused != 0) {
                listener.onSplashLoadFail(new CSJAdError(refused, message(refused)));
                return;
            }
            CSJSplashAd ad = new CSJSplashAd(context, slot.getCodeId());
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        final int refused = refusal(slot);
        Fill.later(() -> {
            if (refused != 0) {
                listener.onError(refused, message(refused));
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Fill.count(slot.getAdCount()); i++) {
                ads.add(new TTNativeExpressAd(context, slot.getCodeId(), slot.getExpressWidth(), slot.getExpressHeight()));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    /** 0 when the load fills, else the error code it answers with. */
    private static int refusal(AdSlot slot) {
        if (!TTAdSdk.isStarted()) {
            return TTAdSdk.NOT_STARTED;
        }
        return Fill.fills(slot.getCodeId()) ? 0 : Fill.NO_FILL_CODE;
    }

    private static String message(int code) {
        return code == TTAdSdk.NOT_STARTED ? "sdk not started" : Fill.NO_FILL_MSG;
    }
}
