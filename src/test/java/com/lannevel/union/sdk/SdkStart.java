package com.lannevel.union.sdk;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubs.adx.AdxServer;

/** Starts the SDK on the server stand-in with an app id for each network given ("smb" takes its app id and key). */
public final class SdkStart {
    private SdkStart() {
    }

    public static void init(AdxServer server, String key, String... nets) {
        Map<String, String> appIds = new HashMap<>();
        for (String net : nets) {
            appIds.put(net, "smb".equals(net) ? "smb-app&smb-key" : net + "-app");
        }
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), appIds, server.url(), key);
    }
}
