package com.lannevel.union.sdk.report;

import android.text.TextUtils;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner2.AdInfo;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The union SDK's event reports, one method per event. Each builds the event's parameters from
 * the ad's AdInfo (or the slot, before there is an ad) and sends them through the ADX
 * ReportHandler under the event name beside it.
 */
public final class AdCacheHelper {
    private static final String TAG = "UAD_REPORT";
    /** The networks a slot's running request has tried, in order (recordSource, clearSlotCache). */
    private static final Map<Long, Set<String>> requestSources = new ConcurrentHashMap<>();

    private AdCacheHelper() {
    }

    // ---- parameters

    /** The parameters every ad event carries; a fresh map the caller may add to (empty for null). */
    public static Map<String, String> buildEventParams(AdInfo info) {
        Map<String, String> params = new HashMap<>();
        if (info == null) {
            return params;
        }
        params.put("slot_id", String.valueOf(info.slotId));
        put(params, "unit_id", info.unitId);
        put(params, "source", info.source);
        put(params, "cpm", info.cpm);
        params.put("ecpm", String.valueOf(info.ecpm));
        put(params, "wf_sort", info.wfSort);
        put(params, "wf_switch", info.wfSwitch);
        put(params, "ad_type", info.adType);
        params.put("req_count", String.valueOf(info.reqCount));
        params.put("retry_count", String.valueOf(info.retryCount));
        params.put("fetch_duration", String.valueOf(info.fetchDuration));
        params.put("is_force", String.valueOf(info.isForce));
        put(params, "request_tag", info.requestTag);
        put(params, "ad_id", info.adId);
        put(params, "package_name", info.packageName);
        put(params, "trans_uuid", info.transUuid);
        return params;
    }

    private static Map<String, String> slotParams(UnionAdSlot slot, String source) {
        Map<String, String> params = new HashMap<>();
        put(params, "source", source);
        if (slot != null) {
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            put(params, "unit_id", slot.getUnitId());
            put(params, "cpm", slot.getCpm());
            put(params, "wf_sort", slot.getWf_sort());
            put(params, "wf_switch", slot.getWf_switch());
            params.put("req_count", String.valueOf(slot.getReq_count()));
            params.put("retry_count", String.valueOf(slot.getRty_cn()));
        }
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /** The AdInfo of any of the union SDK's ad types, or null. */
    public static AdInfo adInfoOf(Object ad) {
        if (ad instanceof UnionRewardVideoAd) {
            return ((UnionRewardVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            return ((UnionFullScreenVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionSplashAd) {
            return ((UnionSplashAd) ad).getAdInfo();
        } else if (ad instanceof UnionInteractionAd) {
            return ((UnionInteractionAd) ad).getAdInfo();
        } else if (ad instanceof UnionFeedAd) {
            return ((UnionFeedAd) ad).getAdInfo();
        } else if (ad instanceof UnionBannerAd) {
            return ((UnionBannerAd) ad).getAdInfo();
        } else if (ad instanceof UnionDrawVideoAd) {
            return ((UnionDrawVideoAd) ad).getAdInfo();
        }
        return null;
    }

    private static void send(String event, Map<String, String> params) {
        ReportHandler.onEvent(event, params);
    }

    private static void sendAd(String event, AdInfo info) {
        send(event, buildEventParams(info));
    }

    // ---- start and request

    /** A network's SDK init: status 1 started, else failed (or the network's code), with a message. */
    public static void reportSdkInit(String source, int status, String msg) {
        Map<String, String> params = new HashMap<>();
        put(params, "source", source);
        params.put("status", String.valueOf(status));
        put(params, "msg", msg);
        send("sdk_init", params);
    }

    public static void reportRequestStart(UnionAdSlot slot, String source) {
        send("ad_request_start", slotParams(slot, source));
    }

    public static void reportAdRequest(UnionAdSlot slot, String source, boolean isBuff) {
        Map<String, String> params = slotParams(slot, source);
        params.put("is_buff", String.valueOf(isBuff));
        send("ad_request", params);
    }

    // ---- errors (60001 slot missing, 60006 not initialised, 60007 load failed, 60008 empty, 60009 show/play)

    public static void reportAdError(UnionAdSlot slot, String source, int code, String msg) {
        sendError("ad_error", slotParams(slot, source), code, msg);
    }

    public static void reportAdError(long slotId, String source, int code, String msg) {
        Map<String, String> params = slotParams(null, source);
        params.put("slot_id", String.valueOf(slotId));
        sendError("ad_error", params, code, msg);
    }

    public static void reportAdError(String unitId, String source, int code, String msg) {
        Map<String, String> params = slotParams(null, source);
        put(params, "unit_id", unitId);
        sendError("ad_error", params, code, msg);
    }

    /** The network's own error for a request, buffered or not. */
    public static void reportRequestError(UnionAdSlot slot, String source, int code, String msg) {
        sendError("ad_request_error", slotParams(slot, source), code, msg);
    }

    private static void sendError(String event, Map<String, String> params, int code, String msg) {
        params.put("code", String.valueOf(code));
        put(params, "error_message", msg);
        send(event, params);
    }

    // ---- load results

    /** Every load that brings an ad, with its load time. */
    public static void reportAdLoaded(AdInfo info) {
        sendAd("ad_loaded", info);
    }

    /** A load made for an ad wanted now (not a buffer fill). */
    public static void reportRealtimeFill(AdInfo info) {
        sendAd("ad_realtime_fill", info);
    }

    /** A buffer load that brought the material of an ad already held, dropped. */
    public static void reportDuplicate(AdInfo info) {
        sendAd("ad_duplicate", info);
    }

    // ---- show

    public static void reportAdShow(AdInfo info) {
        sendAd("ad_show", info);
    }

    public static void reportExposure(AdInfo info) {
        Map<String, String> params = buildEventParams(info);
        if (info != null) {
            put(params, "cache_time", info.cacheTime);
        }
        send("ad_exposure", params);
    }

    public static void reportShowFail(AdInfo info, String source) {
        Map<String, String> params = buildEventParams(info);
        put(params, "source", source);
        send("ad_show_fail", params);
    }

    public static void reportAdClick(AdInfo info) {
        sendAd("ad_click", info);
    }

    /** The first click on an ad that asks for it, which starts install attribution. */
    public static void reportClickBidding(AdInfo info) {
        sendAd("ad_click_bidding", info);
    }

    public static void reportVideoComplete(AdInfo info) {
        sendAd("ad_video_complete", info);
    }

    public static void reportReward(AdInfo info) {
        sendAd("ad_reward", info);
    }

    public static void reportAdSkip(AdInfo info) {
        sendAd("ad_skip", info);
    }

    public static void reportAdClose(AdInfo info) {
        sendAd("ad_close", info);
    }

    /** A splash that ended on its own (time over or dismissed). */
    public static void reportSplashDismiss(AdInfo info) {
        sendAd("ad_splash_dismiss", info);
    }

    public static void reportShowDuration(AdInfo info, long durationMs) {
        Map<String, String> params = buildEventParams(info);
        params.put("duration", String.valueOf(durationMs));
        send("ad_show_duration", params);
    }

    public static void reportDownloadStart(AdInfo info) {
        sendAd("ad_download_start", info);
    }

    public static void reportDownloadFinish(AdInfo info) {
        sendAd("ad_download_finish", info);
    }

    public static void reportInstall(AdInfo info) {
        sendAd("ad_install", info);
    }

    // ---- bidding notices

    /**
     * A win or loss notice sent to a network under the event the caller names
     * ("third_bidding_win", "third_bidding_loss"): the winner's AdInfo (null when there was none)
     * and the loser, with the price and network the notice reported when a bidding report
     * overrode them.
     */
    public static void reportBiddingResult(String source, long slotId, AdInfo winInfo, Object loser, String event) {
        Map<String, String> params = new HashMap<>();
        put(params, "source", source);
        params.put("slot_id", String.valueOf(slotId));
        if (winInfo != null) {
            put(params, "win_source", winInfo.source);
            put(params, "win_cpm", winInfo.cpm);
            put(params, "win_unit_id", winInfo.unitId);
        }
        AdInfo lossInfo = adInfoOf(loser);
        if (lossInfo != null) {
            put(params, "loss_source", lossInfo.source);
            put(params, "loss_cpm", lossInfo.cpm);
            put(params, "loss_unit_id", lossInfo.unitId);
            put(params, "report_source", lossInfo.reportSource);
            put(params, "report_cpm", lossInfo.reportCpm);
        }
        send(event, params);
    }

    public static void reportBiddingError(String source, long slotId, String event, String msg) {
        Map<String, String> params = new HashMap<>();
        put(params, "source", source);
        params.put("slot_id", String.valueOf(slotId));
        put(params, "bidding_event", event);
        put(params, "error_message", msg);
        send("ad_bidding_error", params);
    }

    // ---- cache

    /** A cached ad removed because it is no longer valid. */
    public static void onAdExpired(Object ad) {
        sendAd("ad_expired", adInfoOf(ad));
    }

    /** Every ad of a cache list expired; the list's former head stands for it. */
    public static void onAllExpired(UnionRewardVideoAd head) {
        sendAd("ad_all_expired", head == null ? null : head.getAdInfo());
    }

    /** A network a slot's request goes to, added to the networks the request has tried. */
    public static void recordSource(UnionAdSlot slot, String source) {
        if (slot == null || TextUtils.isEmpty(source)) {
            return;
        }
        Set<String> sources = requestSources.computeIfAbsent(slot.getSlotId(), id -> new LinkedHashSet<String>());
        String tried;
        synchronized (sources) {
            sources.add(source);
            tried = TextUtils.join(",", sources);
        }
        Map<String, String> params = slotParams(slot, source);
        params.put("sources", tried);
        send("ad_source", params);
    }

    /** Ends a slot's request: the networks it tried are forgotten (the slot's cached ads stay). */
    public static void clearSlotCache(UnionAdSlot slot) {
        if (slot != null) {
            requestSources.remove(slot.getSlotId());
        }
    }

    public static void logError(String msg) {
        BLogger.e(TAG, String.valueOf(msg));
    }
}
