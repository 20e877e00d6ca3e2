// Stand-in for the Noah ad SDK's native (feed) ad (com.noah.api.NativeAd).
package com.noah.api;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import stubs.ads.Fill;

/**
 * {@link #getAd} answers later on the main looper (see {@link NoahSdk}) with one ad.
 * {@link #show} adds a real view to the container and plays, later on the main looper, shown and a
 * click when asked for; a click on the view plays a click. Win and loss notices are kept so that a
 * run can read what was sent.
 */
public class NativeAd extends NoahBiddingAd {
    private final AdListener listener;
    private Integer winPrice;
    private Integer lossPrice;
    private Integer lossReason;

    private NativeAd(String slotKey, AdListener listener) {
        super(slotKey);
        this.listener = listener;
    }

    public static void getAd(Context context, final String slotKey, final AdListener listener) {
        NoahSdk.load(slotKey, listener::onAdError, () -> listener.onAdLoaded(new NativeAd(slotKey, listener)));
    }

    public void show(ViewGroup container) {
        showOnce(container, () -> listener.onAdClicked(this), () -> {
            listener.onAdShown(this);
            if (Fill.clicks(slotKey)) {
                listener.onAdClicked(this);
            }
        });
    }

    /** Win notice: the price to pay, in cents. */
    public void sendWinNotification(int price) {
        winPrice = price;
    }

    /** Loss notice: the winning price in cents and a reason code. */
    public void sendLossNotification(int price, int reason) {
        lossPrice = price;
        lossReason = reason;
    }

    /** Null when no win notice was sent. */
    public Integer getWinPrice() {
        return winPrice;
    }

    /** Null when no loss notice was sent. */
    public Integer getLossPrice() {
        return lossPrice;
    }

    public interface AdListener {
        void onAdShown(NativeAd ad);

        void onAdClicked(NativeAd ad);

        void onAdError(AdError error);

        void onAdLoaded(NativeAd ad);

        void onAdLoaded(List<NativeAd> ads);

        void onAdClosed(NativeAd ad);

        void onDownloadStatusChanged(NativeAd ad, int status);

        void onAdEvent(NativeAd ad, int event, Object data);
    }
}
