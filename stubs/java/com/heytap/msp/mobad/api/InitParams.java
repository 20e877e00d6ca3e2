// Stand-in for the Heytap (Oppo) ad SDK's init settings (com.heytap.msp.mobad.api.InitParams).
package com.heytap.msp.mobad.api;

public final class InitParams {
    private InitParams() {
    }

    public static final class Builder {
        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setAdvanceModel(int advanceModel) {
            return this;
        }

        public InitParams build() {
            return new InitParams();
        }
    }
}
