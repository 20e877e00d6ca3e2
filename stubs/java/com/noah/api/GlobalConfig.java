// Stand-in for the Noah ad SDK's global settings (com.noah.api.GlobalConfig).
package com.noah.api;

public final class GlobalConfig {
    private GlobalConfig() {
    }

    public static final class Builder {
        public GlobalConfig build() {
            return new GlobalConfig();
        }
    }
}
