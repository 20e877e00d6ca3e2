/*
 * Turns one JSON text into a tree that is only read after it is built. parse or empty hands a
 * JSONObject to the Data constructor, which reads the global keys and builds an As for each object
 * in the "as" array; each As builds its Wf, which fills its So and Bso lists. Every field is final
 * and set once inside a constructor, so the whole tree is built in one pass. Keys are read with
 * org.json's opt methods, so a missing key, or a value that cannot be converted, gives the field's
 * default instead of an exception; only malformed text passed to parse throws.
 */
package com.lannevel.adx.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad config the ADX server serves: one JSON document, read into {@link Data} (global ids,
 * sizes and switches), one {@link Data.As} per slot, and each slot's waterfall {@link Data.As.Wf}
 * with its {@link Data.As.Wf.So} and {@link Data.As.Wf.Bso} layers. A key that is missing takes
 * the default named at its field.
 */
public class AdSetting {
    /**
     * Never null: the constructor is private and both factories pass a built Data, the empty one
     * made from an empty JSON object.
     */
    private final Data data;

    private AdSetting(Data data) {
        this.data = data;
    }

    /** An empty config: every value at its default. */
    public static AdSetting empty() {
        // Cannot throw, unlike parse, since no text is parsed.
        return new AdSetting(new Data(new JSONObject()));
    }

    /**
     * Throws JSONException only when the text is not a JSON object; bad or missing keys inside it
     * fall back to their defaults.
     */
    public static AdSetting parse(String json) throws JSONException {
        return new AdSetting(new Data(new JSONObject(json)));
    }

    public Data getData() {
        return data;
    }

    /**
     * A null array gives an empty list, never null; each element goes through optString, so a
     * number such as 5 comes back as the text "5".
     */
    public static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static class Data {
        /**
         * Keyed by each slot's id; a later entry with the same id replaces an earlier one, and
         * slots without an id all share the key -1.
         */
        public final Map<Long, As> as = new HashMap<>();
        // -1 (off) when missing
        public final long biddingSlotId, highestSlotId, otherAdSlotId, fullBiddingSlotId, feedBiddingSlotId,
                drawBiddingSlotId, splashBiddingSlotId;
        // Long.MAX_VALUE (nobody is a high-value user) when missing
        public final long hmpc;
        // 0 when missing
        public final int biddingCacheSize, newBiddingCacheSize, feedBiddingCacheSize, bannerBiddingCacheSize,
                interBiddingCacheSize, showCount;
        // empty when missing
        public final List<Long> slotIdBuff = new ArrayList<>();
        public final List<String> bfScenes, notSupportSdkList;
        // false when missing
        public final boolean forbidPerm, vivoEnable, close, getHighCpmInsert, getHighCpmReward, biddingJD;
        // 3000 ms when missing
        public final long splashTimeout;

        Data(JSONObject json) {
            // Entries of "as" that are not JSON objects are skipped, unlike the waterfall lists
            // below, which keep a default layer in their place.
            JSONArray slots = json.optJSONArray("as");
            for (int i = 0; slots != null && i < slots.length(); i++) {
                JSONObject slot = slots.optJSONObject(i);
                if (slot != null) {
                    As one = new As(slot);
                    as.put(one.id, one);
                }
            }
            biddingSlotId = json.optLong("bidding_slot_id", -1);
            highestSlotId = json.optLong("highest_slot_id", -1);
            otherAdSlotId = json.optLong("other_ad_slot_id", -1);
            fullBiddingSlotId = json.optLong("full_bidding_slot_id", -1);
            feedBiddingSlotId = json.optLong("feed_bidding_slot_id", -1);
            drawBiddingSlotId = json.optLong("draw_bidding_slot_id", -1);
            splashBiddingSlotId = json.optLong("splash_bidding_slot_id", -1);
            hmpc = json.optLong("hmpc", Long.MAX_VALUE);
            // Cache sizes and showCount are taken as given, with no lower bound, so a negative
            // value in the config passes through unchanged.
            biddingCacheSize = json.optInt("bidding_cache_size");
            newBiddingCacheSize = json.optInt("new_bidding_cache_size");
            feedBiddingCacheSize = json.optInt("feed_bidding_cache_size");
            bannerBiddingCacheSize = json.optInt("banner_bidding_cache_size");
            interBiddingCacheSize = json.optInt("inter_bidding_cache_size");
            showCount = json.optInt("show_count");
            // An element that is not a number is read by optLong as 0 and still added, so the list
            // keeps the array's length.
            JSONArray buff = json.optJSONArray("slot_id_buff");
            for (int i = 0; buff != null && i < buff.length(); i++) {
                slotIdBuff.add(buff.optLong(i));
            }
            bfScenes = strings(json.optJSONArray("bf_scenes"));
            notSupportSdkList = strings(json.optJSONArray("not_support_sdk_list"));
            forbidPerm = json.optBoolean("forbid_perm");
            vivoEnable = json.optBoolean("vivo_enable");
            close = json.optBoolean("close");
            getHighCpmInsert = json.optBoolean("get_high_cpm_insert");
            getHighCpmReward = json.optBoolean("get_high_cpm_reward");
            biddingJD = json.optBoolean("bidding_jd");
            splashTimeout = json.optLong("splash_timeout", 3000);
        }

        /** The slot's settings; an empty one (all defaults) for a slot the config does not name. */
        public As getAs(long slotId) {
            // Example: getAs(7) with no slot 7 in the map returns a new As with id -1, every count
            // 0 and an empty waterfall; that object is built on each call and not stored in the
            // map.
            As one = as.get(slotId);
            return one != null ? one : new As(new JSONObject());
        }

        /**
         * One slot's settings, built from one element of the "as" array or from an empty object.
         */
        public static class As {
            public final long id;
            // 0 when missing
            public final int st, retryCount, lowestCpm, reqCount;
            public final double avgCpm;
            public final boolean fullScene;
            // empty when missing
            public final List<String> backupSdkList, fullScreenBackupSdkList;
            // unit ids by "net" or "net_kind" ("tt_rw", "gdt_fs"); slot types by net
            public final JSONObject units, slotTypes;
            public final Wf wf;

            As(JSONObject json) {
                // -1 when missing, the same key under which Data stores the slot.
                id = json.optLong("id", -1);
                st = json.optInt("st");
                retryCount = json.optInt("retry_count");
                lowestCpm = json.optInt("lowest_cpm");
                reqCount = json.optInt("req_count");
                // 0.0 when missing or not a number.
                avgCpm = json.optDouble("avg_cpm", 0);
                fullScene = json.optBoolean("full_scene");
                backupSdkList = strings(json.optJSONArray("backup_sdk_list"));
                fullScreenBackupSdkList = strings(json.optJSONArray("full_screen_backup_sdk_list"));
                // Never null: a missing or non-object value is replaced by an empty JSONObject, so
                // callers can call optString on it without a null check.
                units = json.optJSONObject("units") != null ? json.optJSONObject("units") : new JSONObject();
                slotTypes = json.optJSONObject("slot_types") != null ? json.optJSONObject("slot_types") : new JSONObject();
                // wf is never null either; an absent "wf" gives a waterfall whose three lists are
                // empty.
                wf = new Wf(json.optJSONObject("wf") != null ? json.optJSONObject("wf") : new JSONObject());
            }

            public static class Wf {
                /**
                 * All three lists keep the JSON array order; nothing here sorts them by pos or
                 * price.
                 */
                public final List<So> so = new ArrayList<>();
                public final List<Bso> bso = new ArrayList<>();
                public final List<Bso> bsoNew = new ArrayList<>();

                Wf(JSONObject json) {
                    JSONArray list = json.optJSONArray("so");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        // A non-object entry becomes an all-default So instead of being skipped,
                        // so so.get(i) always matches element i of the array.
                        so.add(new So(list.optJSONObject(i) != null ? list.optJSONObject(i) : new JSONObject()));
                    }
                    read(json.optJSONArray("bso"), bso);
                    read(json.optJSONArray("bso_new"), bsoNew);
                }

                /**
                 * Shared by "bso" and "bso_new"; a missing array leaves the target list empty.
                 */
                private static void read(JSONArray list, List<Bso> into) {
                    for (int i = 0; list != null && i < list.length(); i++) {
                        into.add(new Bso(list.optJSONObject(i) != null ? list.optJSONObject(i) : new JSONObject()));
                    }
                }

                /** One waterfall layer. */
                public static class So {
                    /**
                     * Text fields are "" when missing, except cpm and rpm, which default to "0" so
                     * they hold numeric text when the key is absent.
                     */
                    private final String id, si, pi, vat, cpm, rpm;
                    private final int pos, st;
                    private final long vt;

                    So(JSONObject json) {
                        id = json.optString("id");
                        si = json.optString("si");
                        pi = json.optString("pi");
                        vat = json.optString("vat");
                        cpm = json.optString("cpm", "0");
                        rpm = json.optString("rpm", "0");
                        // pos, st and vt read 0 when missing.
                        pos = json.optInt("pos");
                        st = json.optInt("st");
                        vt = json.optLong("vt");
                    }

                    /** The network: gdt, tt, ks, ssp, noah, smb, op, adx, ctest. */
                    public String getId() {
                        return id;
                    }

                    /** The network's unit id. */
                    public String getSi() {
                        return si;
                    }

                    public String getPi() {
                        return pi;
                    }

                    /** Video ad type: rw, fs, frw, srw, drw. */
                    public String getVat() {
                        return vat;
                    }

                    /** Yuan, as text. */
                    public String getCpm() {
                        return cpm;
                    }

                    public String getRpm() {
                        return rpm;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public int getSt() {
                        return st;
                    }

                    /** Valid time, ms. */
                    public long getVt() {
                        return vt;
                    }
                }

                /** One bidding source. */
                public static class Bso {
                    /**
                     * Unlike So, a bidding source carries no cpm, rpm, pos or st.
                     */
                    private final String id, si, vat;
                    private final long vt;

                    Bso(JSONObject json) {
                        id = json.optString("id");
                        si = json.optString("si");
                        vat = json.optString("vat");
                        // 0 when missing.
                        vt = json.optLong("vt");
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getVat() {
                        return vat;
                    }

                    /** Valid time, ms. */
                    public long getVt() {
                        return vt;
                    }
                }
            }
        }
    }
}
