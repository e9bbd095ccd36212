/*
 * Static helpers: getAndroidId reads Settings.Secure.ANDROID_ID, and md5 and sha1 both go through
 * digest, which hashes the text's UTF-8 bytes.
 */
package com.am.adlib.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Reads the device's Android ID and gives lowercase hex digests of strings.
 */
public final class IdHasher {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String md5(String text) throws NoSuchAlgorithmException {
        return digest("MD5", text);
    }

    public static String sha1(String text) throws NoSuchAlgorithmException {
        return digest("SHA-1", text);
    }

    private static String digest(String algorithm, String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x keeps a leading zero and prints a negative byte as its unsigned value, so each
            // byte yields exactly two lowercase hex characters: 32 for MD5 and 40 for SHA-1.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
