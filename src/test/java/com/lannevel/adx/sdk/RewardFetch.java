package com.lannevel.adx.sdk;

import static com.lannevel.adx.sdk.ServerWait.await;
import static org.junit.Assert.assertTrue;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdLoadRequest;
import com.lannevel.union.sdk.bidding.SlotFetcher;

import java.util.ArrayList;
import java.util.List;

/** A reward video of one waterfall layer fetched through SlotFetcher.fetchRewardVideoAd; the loaded ads and error codes gather here. */
public final class RewardFetch {
    public final AdTypeInfo layer = new AdTypeInfo();
    public final List<UnionRewardVideoAd> ads = new ArrayList<>();
    public final List<Integer> errors = new ArrayList<>();
    private final UnionAdSlot slot;

    /** The network's unit as a bidding layer (wf_switch "2") of the slot, valid for 30 minutes. */
    public RewardFetch(long slotId, String net, String unitId) {
        slot = new UnionAdSlot.Builder().setSlotId(slotId).build();
        slot.setWf_switch("2");
        layer.setSource(net);
        layer.setUnitId(unitId);
        layer.setValid_time(1_800_000L);
    }

    /** Sends the request and waits for its answer. */
    public RewardFetch run() {
        SlotFetcher.fetchRewardVideoAd(slot, AdLoadRequest.create(false, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                ads.add(ad);
            }

            @Override
            public void onError(int code, String msg) {
                errors.add(code);
            }
        }, null, null, "t"), layer);
        await(() -> ads.size() + errors.size() > 0);
        return this;
    }

    /** The ad the request loads; an error fails the test. */
    public UnionRewardVideoAd load() {
        run();
        assertTrue(layer.getSource() + " error " + errors, errors.isEmpty());
        return ads.get(0);
    }
}
