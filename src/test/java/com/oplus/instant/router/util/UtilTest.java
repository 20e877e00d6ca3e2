/*
 * Checks that Base64Decoder decodes a valid string and throws IllegalArgumentException on a
 * one-character input. It also checks that MainThreadChecker reports true on the test thread and
 * false on a new thread.
 */
package com.oplus.instant.router.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void decodesBase64AndRejectsBadInput() {
        assertEquals("hi instant", Base64Decoder.decodeBase64("aGkgaW5zdGFudA=="));
        try {
            Base64Decoder.decodeBase64("a");
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void tellsTheMainThread() throws InterruptedException {
        assertTrue(MainThreadChecker.isMainThread());
        // The flag starts true, so the final assertion passes only if the worker really stored
        // false; join makes that write visible.
        AtomicBoolean onWorker = new AtomicBoolean(true);
        Thread worker = new Thread(() -> onWorker.set(MainThreadChecker.isMainThread()));
        worker.start();
        worker.join();
        assertFalse(onWorker.get());
    }
}
