package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The slots' waterfall lists as the loaders walk them (layers in pos order, fresh mutable copies),
 * and the load-error report of the slots the SDK preloads in the background.
 */
public final class AdErrorReporter {
    /** Slots whose load errors are reported (recorded by SlotFetcher.preloadVideoAds). */
    private static final Set<Long> reportSlotIds = ConcurrentHashMap.newKeySet();

    private static final Comparator<AdSetting.Data.As.Wf.So> BY_POS = new Comparator<AdSetting.Data.As.Wf.So>() {
        @Override
        public int compare(AdSetting.Data.As.Wf.So a, AdSetting.Data.As.Wf.So b) {
            return Integer.compare(a.getPos(), b.getPos());
        }
    };

    private AdErrorReporter() {
    }

    /** The slot's waterfall from the ADX config (null before the config is in). */
    public static List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        return AdTool.getAdTool().getAdxManager().getWfSoList(slotId);
    }

    /** A fresh list of the layers in pos order, for a chain that takes layers off its head. */
    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> buildWfList(List<AdSetting.Data.As.Wf.So> wfSoList) {
        return new CopyOnWriteArrayList<>(sortWaterfallList(wfSoList, 0));
    }

    /** A fresh Vector of the layers in pos order (empty for a null list). */
    public static Vector<AdSetting.Data.As.Wf.So> sortWaterfallList(List<AdSetting.Data.As.Wf.So> wfSoList, long slotId) {
        Vector<AdSetting.Data.As.Wf.So> sorted = new Vector<>();
        if (wfSoList != null) {
            sorted.addAll(wfSoList);
            sorted.sort(BY_POS);
        }
        BLogger.d("UAD_LOG", slotId + " 瀑布流层数=" + sorted.size());
        return sorted;
    }

    /** Adds the slots whose load errors report() sends. */
    public static void recordSlotIds(List<Long> slotIds) {
        reportSlotIds.addAll(slotIds);
    }

    /**
     * A network's load error on slot: sent as event "ad_wf_error" when the slot is one recorded by
     * recordSlotIds; logged otherwise.
     */
    public static void report(UnionAdSlot slot, int code, String msg, String source) {
        BLogger.e("UAD_LOG", source + " load error slotId=" + (slot == null ? 0 : slot.getSlotId()) + " code=" + code + " msg=" + msg);
        if (slot == null || !reportSlotIds.contains(slot.getSlotId())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slot.getSlotId()));
        params.put("unit_id", String.valueOf(slot.getUnitId()));
        params.put("source", source);
        params.put("code", String.valueOf(code));
        params.put("msg", String.valueOf(msg));
        ReportHandler.onEvent("ad_wf_error", params);
    }
}
