// Stand-in for the Heytap (Oppo) ad SDK's reward video load settings (com.heytap.msp.mobad.api.params.RewardVideoAdParams).
package com.heytap.msp.mobad.api.params;

public final class RewardVideoAdParams {
    private RewardVideoAdParams() {
    }

    public static final class Builder {
        public Builder setFetchTimeout(long fetchTimeout) {
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams();
        }
    }
}
