// Stand-in for the Noah ad SDK's bidding notice list (com.noah.api.BiddingInfoList).
package com.noah.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BiddingInfoList {
    private final List<BiddingInfo> infos;

    private BiddingInfoList(List<BiddingInfo> infos) {
        this.infos = Collections.unmodifiableList(infos);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<BiddingInfo> getInfos() {
        return infos;
    }

    public static final class Builder {
        private final List<BiddingInfo> infos = new ArrayList<>();

        public Builder add(BiddingInfo info) {
            infos.add(info);
            return this;
        }

        public BiddingInfoList build() {
            return new BiddingInfoList(new ArrayList<>(infos));
        }
    }
}
