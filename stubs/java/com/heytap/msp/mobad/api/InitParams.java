// Stand-in for the Heytap (Oppo) ad SDK's init settings (com.heytap.msp.mobad.api.InitParams).
package com.heytap.msp.mobad.api;

public final class InitParams {
    final boolean debug;
    final int advanceModel;

    private InitParams(Builder builder) {
        debug = builder.debug;
        advanceModel = builder.advanceModel;
    }

    public static final class Builder {
        private boolean debug;
        private int advanceModel;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAdvanceModel(int advanceModel) {
            this.advanceModel = advanceModel;
            return this;
        }

        public InitParams build() {
            return new InitParams(this);
        }
    }
}
