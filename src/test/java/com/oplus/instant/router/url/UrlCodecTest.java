/*
 * Checks that UrlCodec.buildUrl gives an empty string when scheme, host or path is missing. It
 * also checks that parseUrl gives an empty map for an empty URL, for a URL with no path, or for
 * one with no scheme and host.
 */
package com.oplus.instant.router.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlCodecTest {

    @Test
    public void needsSchemeHostAndPath() {
        for (String missing : new String[] {"scheme", "host", "path"}) {
            Map<String, Object> params = new HashMap<>();
            params.put("scheme", "hap");
            params.put("host", "app");
            params.put("path", "/game");
            params.put("k", "v");
            params.remove(missing);
            // The removed key is the assertion message, so a failure names it.
            assertEquals(missing, "", UrlCodec.buildUrl(params));
        }
        assertTrue(UrlCodec.parseUrl("").isEmpty());
        assertTrue(UrlCodec.parseUrl("hap://app").isEmpty());
        assertTrue(UrlCodec.parseUrl("/game?k=v").isEmpty());
    }
}
