package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.noah.api.NativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

/**
 * A loaded feed (native or template) ad; the network's own ad object is behind its getter.
 */
public interface UnionFeedAd {

    AdInfo getAdInfo();

    boolean isValid();

    /** The app's listener for the feed ad's show and click. */
    void setInteractionListener(InteractionListener listener);

    /** The app's callback for the user closing the feed ad. */
    void setDislikeCallback(DislikeCallback callback);

    /** GDT's self-render ad, for the app to bind and show. */
    NativeUnifiedADData getGdtFeedAd();

    NativeExpressADView getGdtExpressFeedAd();

    /** TT's self-render ad, for the app to register its views with. */
    TTFeedAd getTtFeedAd();

    TTNativeExpressAd getTtNativeExpressAd();

    KsFeedAd getKsFeedAd();

    NativeResponse getSspFeedAd();

    ExpressResponse getSspExpressFeedAd();

    NativeAd getNoahFeedAd();

    interface UnionFeedAdListener {
        void onLoad(List<UnionFeedAd> ads);

        void onError(int code, String msg);
    }

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);
    }

    interface DislikeCallback {
        void onSelected(int position, String value, boolean enforce);
    }
}
