package com.lannevel.union.sdk.adapter;

import static com.lannevel.adx.sdk.ServerWait.await;

import android.app.Activity;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.SdkStart;

import org.robolectric.Robolectric;

import java.util.StringJoiner;

import stubs.adx.AdxServer;

/** The loader tests' set-up: the ADX config's waterfall slots, and the SDK started on it with an Activity. */
final class LoaderSetUp {
    static final String KEY = "adx-test-key-16b";

    private LoaderSetUp() {
    }

    /** Serves the slots, starts the SDK with each network's app id, opens an Activity and waits for firstSlot's waterfall. */
    static Activity start(AdxServer server, String slots, long firstSlot, String... nets) {
        server.setConfig("{\"as\": [" + slots + "]}");
        SdkStart.init(server, KEY, nets);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        await(() -> !AdTool.getAdTool().getAdxManager().getWfSoList(firstSlot).isEmpty());
        return activity;
    }

    /** A slot from firstSlot on per row (network, unit id that does not fill, unit id that fills): that failing layer, then the filling one. */
    static String waterfalls(long firstSlot, String[][] rows) {
        StringJoiner slots = new StringJoiner(", ");
        for (int i = 0; i < rows.length; i++) {
            slots.add(waterfall(firstSlot + i, layer(rows[i][0], rows[i][1], "5"), layer(rows[i][0], rows[i][2], "5")));
        }
        return slots.toString();
    }

    static String waterfall(long slotId, String... layers) {
        return "{\"id\": " + slotId + ", \"wf\": {\"so\": [" + String.join(", ", layers) + "]}}";
    }

    static String layer(String net, String unitId, String cpm) {
        return "{\"id\": \"" + net + "\", \"si\": \"" + unitId + "\", \"pos\": 1, \"cpm\": \"" + cpm + "\", \"vt\": 1800000}";
    }
}
