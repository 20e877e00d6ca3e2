// Stand-in for the CSJ (ByteDance) ad SDK: the loader; each load answers later on the main looper by stubs.ads.Fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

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
        final String codeId = slot.getCodeId();
        load(slot, listener::onError, () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd(codeId);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        final String codeId = slot.getCodeId();
        load(slot, listener::onError, () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(codeId);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        load(slot, listener::onError, () -> listener.onFeedAdLoad(ads(slot, () -> new TTFeedAd(context, slot.getCodeId()))));
    }

    public void loadDrawFeedAd(final AdSlot slot, final DrawFeedAdListener listener) {
        load(slot, listener::onError, () -> listener.onDrawFeedAdLoad(ads(slot, () -> new TTDrawFeedAd(context, slot.getCodeId()))));
    }

    /** A splash fills one ad: load success, then render success. The timeout is not waited on. */
    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeoutMs) {
        load(slot, (code, message) -> listener.onSplashLoadFail(new CSJAdError(code, message)), () -> {
            CSJSplashAd ad = new CSJSplashAd(context, slot.getCodeId());
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        load(slot, listener::onError, () -> listener.onNativeExpressAdLoad(ads(slot,
                () -> new TTNativeExpressAd(context, slot.getCodeId(), slot.getExpressWidth(), slot.getExpressHeight()))));
    }

    /** Every load's step: later on the main looper, refused hears the error code and message, or filled runs. */
    private static void load(AdSlot slot, final BiConsumer<Integer, String> refused, final Runnable filled) {
        final int code = !TTAdSdk.isStarted() ? TTAdSdk.NOT_STARTED : Fill.fills(slot.getCodeId()) ? 0 : Fill.NO_FILL_CODE;
        Fill.later(() -> {
            if (code != 0) {
                refused.accept(code, code == TTAdSdk.NOT_STARTED ? "sdk not started" : Fill.NO_FILL_MSG);
            } else {
                filled.run();
            }
        });
    }

    /** As many ads as the slot asks for (Fill.count of its ad count). */
    private static <T> List<T> ads(AdSlot slot, Supplier<T> ad) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Fill.count(slot.getAdCount()); i++) {
            ads.add(ad.get());
        }
        return ads;
    }
}
