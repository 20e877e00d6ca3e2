/*
 * Exercises SlsConfigManager's credential fetch, its retry limit, token refresh and error
 * reporting against a local AdxServer. Setup starts AdTool on the server's url with the same key,
 * then resets the manager's static fields through reflection. Each test therefore begins with zero
 * counters and timestamps, no request or refresh in flight and the system time marked correct. A
 * test triggers one manager call, then uses await or settle from ServerWait to pump the main
 * looper until the answers have run. It finally checks what the server received, what the callback
 * got, the static fields and the "adx_sdk" shared preferences.
 */
package com.lannevel.adx.sdk.sls;

import static com.lannevel.adx.sdk.ServerWait.await;
import static com.lannevel.adx.sdk.ServerWait.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerResult;
import com.lannevel.adx.sdk.AdTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import stubs.adx.AdxServer;

@RunWith(RobolectricTestRunner.class)
public class SlsConfigManagerTest {
    private static final String KEY = "sls-test-key-16b";
    private Context context;
    private AdxServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new AdxServer(KEY);
        // The expiry of 3600 given here is what the first test expects to find in tokenExpireTime
        // after a successful fetch.
        server.setSlsCredentials("key-id", "key-secret", "sts-token", 3600);
        AdTool.getAdTool().start(context, server.url(), KEY);
        // The manager's state is process-wide; each test starts from a fresh process's values.
        set("configRequestCount", 0);
        set("serverTime", 0L);
        set("tokenExpireTime", 0L);
        set("isSystemTimeOk", true);
        set("slsRequesting", false);
        set("tokenRefreshing", false);
        set("errorReported", false);
        set("errorReportCount", 0);
        set("lastTokenRefreshTime", 0L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The null target works because every field named in setUp is static; a renamed field makes
     * getDeclaredField throw NoSuchFieldException and fails setUp rather than the test.
     */
    private static void set(String name, Object value) throws Exception {
        Field field = SlsConfigManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void requestSlsConfigRetriesARefusalThenDeliversAndStoresTheCredentials() throws Exception {
        // With the first two requests refused, the third is the one that delivers, which is why
        // three confme/sls requests are expected below.
        server.refuseSls(2);
        // The lambda can only capture effectively final locals, so the three values go into an
        // array; got[0] turning non-null is what ends the await.
        final String[] got = new String[3];
        SlsConfigManager.requestSlsConfig(context, (id, secret, token) -> {
            got[0] = id;
            got[1] = secret;
            got[2] = token;
        });
        await(() -> got[0] != null);

        assertEquals("key-id", got[0]);
        assertEquals("key-secret", got[1]);
        assertEquals("sts-token", got[2]);
        List<String> requests = server.received("confme/sls");
        assertEquals(3, requests.size());
        // Only the first request's body is checked for sls_type "own".
        assertEquals("own", new JSONObject(requests.get(0)).getString("sls_type"));
        assertTrue(SlsConfigManager.isSystemTimeOk);
        // tokenExpireTime holds the expiry value exactly as the server sent it, 3600, not a
        // computed absolute time.
        assertEquals(3600, SlsConfigManager.tokenExpireTime);
        JSONObject stored = new JSONObject(context.getSharedPreferences("adx_sdk", Context.MODE_PRIVATE)
                .getString("report_sdk_sls_config", "{}"));
        assertEquals("sts-token", stored.getString("token"));
        // The persisted current_time must match the in-memory serverTime, so the stored copy and
        // the static state come from the same answer.
        assertEquals(SlsConfigManager.serverTime, stored.getLong("current_time"));
    }

    @Test
    public void tokenExpiredOnArrivalMarksTheSystemTimeWrong() {
        // A negative expiry of -60 makes the token arrive already expired; the credentials are
        // still delivered, but isSystemTimeOk is cleared.
        server.setSlsCredentials("key-id", "key-secret", "sts-token", -60);
        final boolean[] delivered = new boolean[1];
        SlsConfigManager.requestSlsConfig(context, (id, secret, token) -> delivered[0] = true);
        await(() -> delivered[0]);

        assertFalse(SlsConfigManager.isSystemTimeOk);
    }

    @Test
    public void requestSlsConfigStopsAfterSixRequests() {
        server.refuseSls(100);
        final boolean[] delivered = new boolean[1];
        SlsConfigManager.requestSlsConfig(context, (id, secret, token) -> delivered[0] = true);
        // The await only proves six arrived; settle then gives a possible seventh request time to
        // show up, so the exact count below means something.
        await(() -> server.received("confme/sls").size() >= 6);
        settle();

        assertEquals(6, server.received("confme/sls").size());
        assertFalse(delivered[0]);
        // With every request refused, nothing is written to preferences, so the key reads as the
        // null default.
        assertNull(context.getSharedPreferences("adx_sdk", Context.MODE_PRIVATE).getString("report_sdk_sls_config", null));
    }

    @Test
    public void refreshSlsTokenIfExpiredRefreshesOnceWhileExpiredAndNotWhileValid() {
        // serverTime of now in seconds with an expiry of 600 counts as a valid token, so this call
        // must send no request.
        SlsConfigManager.serverTime = System.currentTimeMillis() / 1000;
        SlsConfigManager.tokenExpireTime = 600;
        SlsConfigManager.refreshSlsTokenIfExpired();
        settle();
        assertEquals(0, server.received("confme/sls").size());

        // The refreshed token is expired too: the refresh already started keeps further ones off.
        server.setSlsCredentials("key-id", "key-secret", "sts-token", -60);
        // An expiry of -1 forces the expired path; the await below waits until the refresh has
        // stored the server's -60.
        SlsConfigManager.tokenExpireTime = -1;
        SlsConfigManager.refreshSlsTokenIfExpired();
        await(() -> SlsConfigManager.tokenExpireTime == -60);
        // The single request counted covers both this call and the earlier one, since the
        // valid-token call sent nothing.
        SlsConfigManager.refreshSlsTokenIfExpired();
        settle();
        assertEquals(1, server.received("confme/sls").size());
    }

    @Test
    public void reportSlsErrorReportsOnTheTenthErrorOnly() throws Exception {
        // Nine errors followed by settle must send nothing; the report is sent only when the tenth
        // arrives.
        for (int i = 1; i <= 9; i++) {
            SlsConfigManager.reportSlsError(LogProducerResult.SEND_FAILED, "req" + i, "error " + i);
        }
        settle();
        assertEquals(0, server.received("confme/sls_error").size());

        SlsConfigManager.reportSlsError(LogProducerResult.SEND_FAILED, "req10", "error 10");
        await(() -> server.received("confme/sls_error").size() == 1);
        // Ten more errors after the report still leave one report, so reaching twenty errors does
        // not report again.
        for (int i = 11; i <= 20; i++) {
            SlsConfigManager.reportSlsError(LogProducerResult.SEND_FAILED, "req" + i, "error " + i);
        }
        settle();

        List<String> reports = server.received("confme/sls_error");
        assertEquals(1, reports.size());
        JSONObject report = new JSONObject(reports.get(0));
        // The report carries the tenth error's request id and message, with the result code as its
        // enum constant name.
        assertEquals("req10", report.getString("reqId"));
        assertEquals("error 10", report.getString("errorMessage"));
        assertEquals("SEND_FAILED", report.getString("resultCode"));
        assertEquals("own", report.getString("sls_type"));
        // The token is refreshed on the first error and not again within five minutes.
        assertEquals(1, server.received("confme/sls").size());
    }
}
