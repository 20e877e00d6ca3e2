// Stand-in for the CSJ (ByteDance) ad SDK: the settings TTAdSdk.init takes (app id and privacy controller).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    String appId;

    private TTAdConfig() {
    }

    public void setCustomController(TTCustomController controller) {
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * Ignored in this stub, as are the settings below; only appId is kept, whereas the real
         * SDK stores each setting.
         */
        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
