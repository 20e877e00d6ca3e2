/*
 * Drives Instant's builders under Robolectric and checks what reaches the application. A request
 * must start an ACTION_VIEW activity whose data URL, parsed back with UrlCodec, holds exactly the
 * URL's parts and query, the params, the stats and the from JSON. Preload must go through the
 * application context. A request with a callback must answer once with the row PlatformProvider
 * returns for the launched result URI, then drop its content observer.
 */
package com.oplus.instant.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.oplus.instant.router.url.UrlCodec;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstantTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The instant platform's part: answers a result URI's query with one row. */
    public static class PlatformProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"code", "uri"});
            // Echoing the queried URI back in the row lets the callback test prove that the query
            // went to exactly the launched result URI.
            cursor.addRow(new Object[] {"0", uri.toString()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void requestStartsThePlatformWithTheRequestsUrl() throws Exception {
        Instant.FromBuilder from = Instant.createFromBuilder().set("k", "v").setScene("s1").setTraceId("t1");
        JSONObject json = new JSONObject(from.build());
        assertEquals("v", json.getString("k"));
        // The from JSON stores the scene under "m" and the trace id under "t".
        assertEquals("s1", json.getString("m"));
        assertEquals("t1", json.getString("t"));

        // The URL's own query level=3 ends up in the same flat query as the params and stats,
        // while putExtra reaches only an intent extra.
        Instant.createBuilder().setUrl("hap://app/com.example.game/page?level=3").setFrom(from)
                .putParam("name", "a b&c").putStat("channel", "ch1").putExtra("x", "y")
                .build().request(app);

        Intent intent = shadowOf(app).getNextStartedActivity();
        Map<String, Object> expected = new HashMap<>();
        expected.put("scheme", "hap");
        expected.put("host", "app");
        expected.put("path", "/com.example.game/page");
        expected.put("level", "3");
        // The space and ampersand must be escaped on the way out, or parsing would split this
        // value.
        expected.put("name", "a b&c");
        expected.put("channel", "ch1");
        expected.put("from", from.build());
        // Map equality means no other key is expected: with no callback set, the launch URL
        // carries no "result" entry, and "from" must equal a second from.build() string.
        assertEquals(expected, UrlCodec.parseUrl(intent.getDataString()));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("y", intent.getStringExtra("x"));
    }

    @Test
    public void preloadGoesThroughTheApplicationContext() {
        // This wrapper throws if it is used to start an activity, and its getApplicationContext
        // returns app, so the intent is recorded only when preload switches to the application
        // context.
        Context activityLike = new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                throw new AssertionError("preload must use the application context");
            }
        };
        Instant.createBuilder().setUrl("hap://app/com.example.game").build().preload(activityLike);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("1", UrlCodec.parseUrl(intent.getDataString()).get("preload"));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void callbackAnswersOnceWithWhatThePlatformWrote() throws Exception {
        ProviderInfo info = new ProviderInfo();
        // Registering the provider under RESULT_AUTHORITY routes the callback's query of the
        // result URI to PlatformProvider.
        info.authority = com.oplus.instant.router.core.RouterCore.RESULT_AUTHORITY;
        Robolectric.buildContentProvider(PlatformProvider.class).create(info);

        CountDownLatch answered = new CountDownLatch(1);
        // The map is written on the callback thread and read after await; the latch's countDown
        // and await order those accesses.
        Map<String, Map<String, Object>> got = new HashMap<>();
        Instant.createBuilder().setUrl("hap://app/com.example.game").setCallback((params, result) -> {
            got.put("params", params);
            got.put("result", result);
            answered.countDown();
        }).build().request(app);

        Map<String, Object> launched = UrlCodec.parseUrl(shadowOf(app).getNextStartedActivity().getDataString());
        // The launch URL carries the result URI; notifying a change on it is what the callback's
        // observer waits for.
        Uri resultUri = Uri.parse((String) launched.get("result"));
        app.getContentResolver().notifyChange(resultUri, null);
        assertTrue(answered.await(5, TimeUnit.SECONDS));

        assertEquals(launched, got.get("params"));
        assertEquals("0", got.get("result").get("code"));
        assertEquals(resultUri.toString(), got.get("result").get("uri"));
        // one-shot: the observer unregisters itself on the callback thread right after answering
        long end = System.currentTimeMillis() + 5000;
        // This polls for up to 5 seconds, since unregistering may finish after the latch opens.
        while (!shadowOf(app.getContentResolver()).getContentObservers(resultUri).isEmpty()
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(resultUri).isEmpty());
    }
}
