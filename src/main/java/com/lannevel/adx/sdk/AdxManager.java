/*
 * Holds the ADX server's ad config and loads the server's own ads. The config sits in one volatile
 * Data reference that setAdSetting replaces whole, so each getter reads a single config, which is
 * AdSetting's defaults until the start request answers. Slot getters look up the slot's entry by
 * id, and list getters hand out copies. The three load methods share requestAds, which sends the
 * slot's fields through HttpHelper and turns the answer into ads or an error; either way the
 * listener is called on the main looper.
 */
package com.lannevel.adx.sdk;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.base.AesParser;
import com.lannevel.adx.sdk.base.ConfmeInterface;
import com.lannevel.adx.sdk.base.HttpCallback;
import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad config the ADX server gave at start (all defaults until it arrives, see
 * {@link AdSetting}), and the loads of the server's own ads, answered on the main looper.
 */
public class AdxManager {
    private static final String TAG = "AdxManager";
    /**
     * Starts as the empty config so getters work before the server answers. This file replaces it
     * by reference and never changes it in place, so two getter calls in a row may read different
     * configs if the answer lands between them.
     */
    private volatile AdSetting.Data data = AdSetting.empty().getData();

    /**
     * Called by AdTool once the config answer has been decrypted and parsed; getData is called on
     * setting, so it must not be null.
     */
    void setAdSetting(AdSetting setting) {
        data = setting.getData();
    }

    /**
     * Reads the volatile data once, so the lookup uses a single config.
     */
    private AdSetting.Data.As slot(long slotId) {
        return data.getAs(slotId);
    }

    /**
     * Ids arrive as decimal text, so "1024" gives slot 1024. Null or non-numeric text such as
     * "abc" looks up id -1 instead of throwing.
     */
    private AdSetting.Data.As slot(String slotId) {
        try {
            return data.getAs(Long.parseLong(slotId));
        } catch (NumberFormatException | NullPointerException e) {
            return data.getAs(-1);
        }
    }

    /** The slot's unit id for a network ("" when the config has none). */
    public String getAdUnitId(long slotId, String net) {
        // optString gives the fallback "" when the key is absent; for example, net "tt" reads the
        // units entry "tt".
        return slot(slotId).units.optString(net, "");
    }

    /** The slot's unit id for a network and kind ("rw", "fs"): key "net_kind" ("" when none). */
    public String getAdUnitId(long slotId, String net, String kind) {
        // For example, net "tt" and kind "rw" look up the key "tt_rw".
        return slot(slotId).units.optString(net + "_" + kind, "");
    }

    /** The slot type of the slot's unit for a network (0 when none). */
    public int getSlotType(long slotId, String net) {
        // optInt gives the fallback 0 when the key is absent or its value cannot be read as a
        // number.
        return slot(slotId).slotTypes.optInt(net, 0);
    }

    public int getWfSlotType(long slotId) {
        return slot(slotId).st;
    }

    /** A fresh copy: callers take entries off it. */
    public List<String> getBackupSdkList(String slotId) {
        return new ArrayList<>(slot(slotId).backupSdkList);
    }

    public List<String> getFullScreenBackupSdkList(String slotId) {
        // Copied like the backup list, so callers can remove entries without touching the config.
        return new ArrayList<>(slot(slotId).fullScreenBackupSdkList);
    }

    public List<String> getNotSupportSdkList() {
        return new ArrayList<>(data.notSupportSdkList);
    }

    public List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        // Only the list is new; its So entries are the config's own objects.
        return new ArrayList<>(slot(slotId).wf.so);
    }

    public List<AdSetting.Data.As.Wf.Bso> getBsoList(long slotId) {
        return new ArrayList<>(slot(slotId).wf.bso);
    }

    public List<AdSetting.Data.As.Wf.Bso> getBsoListNew(long slotId) {
        // Reads wf.bsoNew, which is a separate list from the wf.bso that getBsoList reads.
        return new ArrayList<>(slot(slotId).wf.bsoNew);
    }

    public int getRetryCount(long slotId) {
        return slot(slotId).retryCount;
    }

    /** Parallel waterfall lanes (0 when missing: one lane). */
    public int getReqCount(long slotId) {
        return slot(slotId).reqCount;
    }

    /** Yuan. */
    public double getAvgCpm(long slotId) {
        return slot(slotId).avgCpm;
    }

    /** Yuan. */
    public int getLowestCpm(long slotId) {
        return slot(slotId).lowestCpm;
    }

    public boolean isFullScene(long slotId) {
        return slot(slotId).fullScene;
    }

    public long getBiddingSlotId() {
        return data.biddingSlotId;
    }

    public long getHighestSlotId() {
        return data.highestSlotId;
    }

    public long getOtherAdSlotId() {
        return data.otherAdSlotId;
    }

    public long getFullBiddingSlotId() {
        return data.fullBiddingSlotId;
    }

    public long getFeedBiddingSlotId() {
        return data.feedBiddingSlotId;
    }

    public long getDrawBiddingSlotId() {
        return data.drawBiddingSlotId;
    }

    public long getSplashBiddingSlotId() {
        return data.splashBiddingSlotId;
    }

    public List<Long> getSlotIdBuff() {
        return new ArrayList<>(data.slotIdBuff);
    }

    /** The cpm (yuan) from which a user counts as high-value. */
    public long getHmpc() {
        return data.hmpc;
    }

    public int getBiddingCacheSize() {
        return data.biddingCacheSize;
    }

    public int getNewBiddingCacheSize() {
        return data.newBiddingCacheSize;
    }

    public int getFeedBiddingCacheSize() {
        return data.feedBiddingCacheSize;
    }

    public int getBannerBiddingCacheSize() {
        return data.bannerBiddingCacheSize;
    }

    public int getInterBiddingCacheSize() {
        return data.interBiddingCacheSize;
    }

    public int getShowCount() {
        return data.showCount;
    }

    public boolean isForbidPerm() {
        return data.forbidPerm;
    }

    public boolean isVivoEnable() {
        return data.vivoEnable;
    }

    public boolean isClose() {
        return data.close;
    }

    public boolean isGetHighCpmInsert() {
        return data.getHighCpmInsert;
    }

    public boolean isGetHighCpmReward() {
        return data.getHighCpmReward;
    }

    public boolean isBiddingJD() {
        return data.biddingJD;
    }

    /** Whether ads of this scene are kept as a buffer. */
    public boolean wfIsBf(String scene) {
        // The scene must match an entry exactly.
        return data.bfScenes.contains(scene);
    }

    /** Ms. */
    public long getSplashTimeout() {
        return data.splashTimeout;
    }

    public void loadRewardVideoAd(LiquidAdSlot slot, final LiquidRewardVideoAd.RewardVideoAdListener listener, boolean isRequestWhenShow) {
        // Only reward video passes isRequestWhenShow through; the feed and draw loads always send
        // false.
        requestAds(slot, "rw", isRequestWhenShow, new AdsCallback() {
            @Override
            public void onAds(JSONArray ads) {
                // Only the first ad is used. An empty answer, or a first entry that is not an
                // object, gives onLoad(null) rather than onError, so listeners must handle null.
                JSONObject first = ads.optJSONObject(0);
                listener.onLoad(first == null ? null : new LiquidRewardVideoAd(first));
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadFeedAd(LiquidAdSlot slot, final LiquidFeedAd.FeedAdListener listener) {
        requestAds(slot, "feed", false, new AdsCallback() {
            @Override
            public void onAds(JSONArray ads) {
                List<LiquidFeedAd> list = new ArrayList<>();
                // Entries that are not JSON objects are skipped, so the list may be shorter than
                // the answer, or empty.
                for (int i = 0; i < ads.length(); i++) {
                    if (ads.optJSONObject(i) != null) {
                        list.add(new LiquidFeedAd(ads.optJSONObject(i)));
                    }
                }
                listener.onLoad(list);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadDrawVideoAd(LiquidAdSlot slot, final LiquidDrawVideoAd.DrawVideoAdListener listener) {
        requestAds(slot, "draw", false, new AdsCallback() {
            @Override
            public void onAds(JSONArray ads) {
                List<LiquidDrawVideoAd> list = new ArrayList<>();
                // As in loadFeedAd, non-object entries are skipped and an empty list is still
                // passed to onLoad.
                for (int i = 0; i < ads.length(); i++) {
                    if (ads.optJSONObject(i) != null) {
                        list.add(new LiquidDrawVideoAd(ads.optJSONObject(i)));
                    }
                }
                listener.onLoad(list);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /**
     * Lets requestAds serve all three loads; onAds always gets a non-null array, which may be
     * empty.
     */
    private interface AdsCallback {
        void onAds(JSONArray ads);

        void onError(int code, String message);
    }

    /**
     * Asks the server for the slot's own ads: {"data": AES(slot fields + "ad_type" +
     * "request_when_show" + "device_id")}; the answer is {"code": 1, "data": AES({"ads": [...]})}
     * or a code other than 1 with "msg".
     */
    private void requestAds(LiquidAdSlot slot, String adType, boolean requestWhenShow, final AdsCallback callback) {
        try {
            JSONObject request = slot.toJson();
            request.put("ad_type", adType);
            request.put("request_when_show", requestWhenShow);
            // Read at request time from the context given to AdTool.start, so it is "" before
            // start.
            request.put("device_id", AdTool.getAdTool().getDeviceId());
            HttpHelper.getInstance().post(ConfmeInterface::getAd, request, new HttpCallback() {
                @Override
                public void OnSucceed(String text) {
                    JSONArray ads;
                    try {
                        JSONObject json = new JSONObject(text);
                        // A missing code reads as 0, so that answer is reported as error 0 with
                        // the server's msg, or "" if there is none.
                        if (json.optInt("code") != 1) {
                            callback.onError(json.optInt("code"), json.optString("msg"));
                            return;
                        }
                        // Decrypts with the key from start. A missing "ads" array leaves ads null,
                        // and the line below turns that into an empty array.
                        ads = new JSONObject(AesParser.decrypt(json.optString("data"))).optJSONArray("ads");
                    } catch (JSONException | IllegalStateException e) {
                        // IllegalStateException comes from AesParser when "data" is not valid
                        // cipher text for the key.
                        callback.onError(-1, "bad ad response: " + e.getMessage());
                        return;
                    }
                    // Called outside the try, so an exception thrown by the listener is not turned
                    // into a second answer through onError.
                    callback.onAds(ads == null ? new JSONArray() : ads);
                }

                @Override
                public void OnFailed(int code, String error) {
                    // code is the HTTP status, or -1 when no response came.
                    callback.onError(code, error);
                }
            });
        } catch (final JSONException | IllegalStateException e) {
            // Reached before anything is sent: toJson or put failed, or AesParser.encrypt had no
            // usable key.
            BLogger.e(TAG, "ad request not sent: " + e.getMessage());
            // Posted rather than called directly, so this error, like every other answer, reaches
            // the listener later on the main looper and never inside the load call.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(-1, "ad request not sent: " + e.getMessage());
                }
            });
        }
    }
}
