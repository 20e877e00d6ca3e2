package com.oplus.instant.router.util;

import android.util.Base64;

/**
 * Base64 decoder
 *
 */
public class Base64Decoder {

    /**
     * decode from base64
     * @param source the source string
     * @return the decoded string
     */
    public static String decodeBase64(String source) {
        // A null source throws, and bad Base64 input is rejected.
        return new String(Base64.decode(source.getBytes(), Base64.DEFAULT));
    }

}
