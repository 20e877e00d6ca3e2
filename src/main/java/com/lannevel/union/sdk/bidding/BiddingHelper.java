package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdInfo;

/**
 * What a bidding notice tells a network about its rival: the rival's network and price in yuan.
 * A win notice names the loser (the runner-up price), a loss notice the winner. The report is
 * empty (source "") when the rival carries no usable price: no AdInfo, no network, or a cpm that
 * is not a price (the "1" placeholder the callers replace by the lowest cpm themselves); the
 * caller's own price then stands.
 */
public final class BiddingHelper {
    private BiddingHelper() {
    }

    public static BiddingReportData buildWinReportData(String src, UnionRewardVideoAd win, UnionRewardVideoAd lose) {
        return rivalReport(lose);
    }

    public static BiddingReportData buildLossReportData(String src, UnionRewardVideoAd win, UnionRewardVideoAd lose) {
        return rivalReport(win);
    }

    private static BiddingReportData rivalReport(UnionRewardVideoAd rival) {
        BiddingReportData data = new BiddingReportData();
        AdInfo info = rival == null ? null : rival.getAdInfo();
        if (info == null || TextUtils.isEmpty(info.source) || TextUtils.isEmpty(info.cpm) || "1".equals(info.cpm)) {
            return data;
        }
        try {
            double cpm = Double.parseDouble(info.cpm);
            if (cpm > 0) {
                data.setReportCpm(cpm);
                data.setSource(info.source);
            }
        } catch (NumberFormatException ignored) {
            // not a price: no override
        }
        return data;
    }
}
