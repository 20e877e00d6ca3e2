/*
 * Wraps every request body and server answer of the ADX protocol in AES. encrypt and decrypt
 * without a key argument use the key that AdTool.start stores through setKey, so they fail until
 * start has run. Both forms wrap every failure, including a null key, bad Base64 or a wrong key,
 * in IllegalStateException, which the callers catch.
 */
package com.lannevel.adx.sdk.base;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's encryption of request and response data: AES/CBC/PKCS5Padding with a random
 * 16-byte IV put before the cipher text, all as Base64 text (no wrap). The key is a setting of
 * 16, 24 or 32 characters shared with the server. A bad key or text throws IllegalStateException.
 */
public final class AesParser {
    /**
     * Volatile because start sets it on one thread while other threads read it when they encrypt
     * or decrypt.
     */
    private static volatile String key;

    private AesParser() {
    }

    public static void setKey(String aesKey) {
        key = aesKey;
    }

    public static String encrypt(String text) {
        return encrypt(text, key);
    }

    public static String decrypt(String text) {
        return decrypt(text, key);
    }

    public static String encrypt(String text, String aesKey) {
        try {
            byte[] iv = new byte[16];
            // A fresh IV on every call, so the same text encrypts differently each time; decrypt
            // reads the IV back from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, aesKey, iv);
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The output is 16 IV bytes followed by the cipher text. For example, a 5-byte text
            // pads to one 16-byte block, giving 32 bytes and 44 Base64 characters.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new IllegalStateException("encrypt failed: " + e.getMessage(), e);
        }
    }

    public static String decrypt(String text, String aesKey) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            // At least one cipher block must follow the IV, and 16 bytes or fewer cannot hold one.
            if (in.length <= 16) {
                throw new IllegalArgumentException("text too short");
            }
            byte[] iv = new byte[16];
            System.arraycopy(in, 0, iv, 0, 16);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, aesKey, iv);
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new IllegalStateException("decrypt failed: " + e.getMessage(), e);
        }
    }

    private static Cipher cipher(int mode, String aesKey, byte[] iv) throws GeneralSecurityException {
        if (aesKey == null) {
            throw new IllegalArgumentException("no AES key set");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 bytes are the AES key, so their count must be 16, 24 or 32. Non-ASCII
        // characters add bytes, and any other length makes init throw.
        cipher.init(mode, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
