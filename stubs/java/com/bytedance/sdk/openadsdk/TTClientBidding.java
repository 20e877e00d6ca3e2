// Stand-in for the CSJ (ByteDance) ad SDK: what every loaded ad shares (code id, price, bidding notices).
package com.bytedance.sdk.openadsdk;

import java.util.HashMap;
import java.util.Map;

import stubs.ads.Fill;

/**
 * A loaded ad. Its price is stubs.ads.Fill's eCPM of the request's code id, in cents, under the
 * media extra key "price". The win, loss and price notices the app sends are kept here so that a
 * run can read them back (null until sent).
 *
 * <p>A code id containing "click" makes each show play a click; one containing "download" makes
 * the ad an app download (interaction type 4, else 3, a landing page), which a click downloads.
 */
public abstract class TTClientBidding {
    final String codeId;
    TTAppDownloadListener downloadListener;
    private Double winPrice;
    private Double price;
    private Double lossPrice;
    private String lossReason;
    private String lossWinBidder;

    TTClientBidding(String codeId) {
        this.codeId = codeId;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", Fill.ecpm(codeId));
        return extra;
    }

    public int getInteractionType() {
        return codeId != null && codeId.contains("download") ? 4 : 3;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** Win notice: the second price the app reports for this ad. */
    public void win(Double auctionPrice) {
        this.winPrice = auctionPrice;
    }

    /** The price the app settles this ad at. */
    public void setPrice(Double price) {
        this.price = price;
    }

    /** Loss notice: the winning price, the reason code and the winner's name. */
    public void loss(Double auctionPrice, String reason, String winBidder) {
        this.lossPrice = auctionPrice;
        this.lossReason = reason;
        this.lossWinBidder = winBidder;
    }

    public Double getWinPrice() {
        return winPrice;
    }

    public Double getLossPrice() {
        return lossPrice;
    }

    public String getLossWinBidder() {
        return lossWinBidder;
    }

    boolean asksClick() {
        return codeId != null && Fill.clicks(codeId);
    }

    /** A click on an app-download ad downloads the app: the download listener hears start and finish. */
    void downloadOnClick() {
        if (getInteractionType() == 4 && downloadListener != null) {
            String file = codeId + ".apk";
            downloadListener.onDownloadActive(100, 0, file, codeId);
            downloadListener.onDownloadFinished(100, file, codeId);
        }
    }
}
