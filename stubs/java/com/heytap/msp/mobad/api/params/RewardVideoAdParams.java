// Stand-in for the Heytap (Oppo) ad SDK's reward video load settings (com.heytap.msp.mobad.api.params.RewardVideoAdParams).
package com.heytap.msp.mobad.api.params;

public final class RewardVideoAdParams {
    private final long fetchTimeout;

    private RewardVideoAdParams(Builder builder) {
        fetchTimeout = builder.fetchTimeout;
    }

    public static final class Builder {
        private long fetchTimeout;

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams(this);
        }
    }
}
