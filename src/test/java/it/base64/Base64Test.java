/*
 * Tests a Base64 codec in array and stream form: padding for one and two leftover bytes, CRLF line
 * breaks with none after the last line, and a stream round trip of 1000 seeded random bytes.
 * Malformed input must be rejected, as a RuntimeException wrapping an IOException from the array
 * decoder and as an IOException from the stream decoder.
 */
package it.base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Test;

public class Base64Test {

    /**
     * A lineLength of 0 gives one unbroken line, as the short cases show.
     */
    private static String enc(String s, int lineLength) {
        return new String(Base64.encode(s.getBytes(StandardCharsets.US_ASCII), lineLength),
                StandardCharsets.US_ASCII);
    }

    @Test
    public void encodesAndDecodesArraysAndStreams() throws IOException {
        assertEquals("TWFu", new String(Base64.encode("Man".getBytes(StandardCharsets.US_ASCII)),
                StandardCharsets.US_ASCII));
        assertEquals("TWE=", enc("Ma", 0));
        assertEquals("TQ==", enc("M", 0));
        assertEquals("", enc("", 0));
        // With 4, each 4-character group ends a line: abc, def and ghi become YWJj, ZGVm and Z2hp,
        // joined by CRLF.
        assertEquals("YWJj\r\nZGVm\r\nZ2hp", enc("abcdefghi", 4));
        assertEquals("Ma", new String(Base64.decode("TWE=".getBytes(StandardCharsets.US_ASCII)),
                StandardCharsets.US_ASCII));

        byte[] data = new byte[1000];
        new Random(7).nextBytes(data);
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        Base64.encode(new ByteArrayInputStream(data), encoded, 76);
        String text = encoded.toString("US-ASCII");
        // The 1000 bytes give 1336 characters, and the first CRLF comes after 76 of them.
        assertEquals(76, text.indexOf("\r\n"));
        assertTrue(!text.endsWith("\n"));
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        Base64.decode(new ByteArrayInputStream(encoded.toByteArray()), decoded);
        assertArrayEquals(data, decoded.toByteArray());
    }

    @Test
    public void lineLengthNotAMultipleOfFourStillBreaksLines() {
        // A limit of 6 breaks after 8 characters, so a break falls only at a whole 4-character
        // group, the first one that reaches the limit.
        assertEquals("YWJjZGVm\r\nZ2hp", enc("abcdefghi", 6));
    }

    @Test
    public void rejectsBadInput() {
        // a character outside the alphabet, a short group, data after a pad, data after padding,
        // a bad character in a later group, a short last group
        for (String bad : new String[] {"TW@u", "TWF", "A=B=", "TQ==TWFu", "aGVs bG8=", "aGVsbG8"}) {
            try {
                Base64.decode(bad.getBytes(StandardCharsets.US_ASCII));
                fail(bad);
            } catch (RuntimeException e) {
                assertTrue(bad, e.getCause() instanceof IOException);
            }
        }
        try {
            // A CRLF after the padding makes the stream decoder fail.
            Base64.decode(new ByteArrayInputStream("aGVsbG8gd29ybGQ=\r\n".getBytes(StandardCharsets.US_ASCII)),
                    new ByteArrayOutputStream());
            fail();
        } catch (IOException expected) {
        }
    }
}
