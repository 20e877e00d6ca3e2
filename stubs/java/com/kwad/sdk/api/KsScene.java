// Stand-in for the Kuaishou ad SDK's request description (com.kwad.sdk.api.KsScene): pos id, count, size, reward extra data.
package com.kwad.sdk.api;

import java.util.Map;

public final class KsScene {
    private final long posId;
    private final int adNum;
    private final Map<String, String> rewardCallbackExtraData;

    private KsScene(Builder builder) {
        posId = builder.posId;
        adNum = builder.adNum;
        rewardCallbackExtraData = builder.rewardCallbackExtraData;
    }

    public long getPosId() {
        return posId;
    }

    int getAdNum() {
        return adNum;
    }

    public Map<String, String> getRewardCallbackExtraData() {
        return rewardCallbackExtraData;
    }

    /** The id the fill rule reads: the pos id as text, empty for a pos id that is not positive. */
    String fillId() {
        return posId > 0 ? String.valueOf(posId) : "";
    }

    public static final class Builder {
        private final long posId;
        private int adNum;
        private Map<String, String> rewardCallbackExtraData;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> rewardCallbackExtraData) {
            this.rewardCallbackExtraData = rewardCallbackExtraData;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
