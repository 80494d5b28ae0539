package com.valrinix.app.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash helper
 */
public class HashHelper {
    private static final String TAG = HashHelper.class.getSimpleName();

    private HashHelper() {
    }

    /**
     * generate MD5 checksum of a String and returns the hex value
     *
     * @param string message to compute MD5 hash
     * @return MD5 of a given String, or null if MD5 is unavailable
     */
    public static final String md5(String string) {
        try {
            // The digest is always 16 bytes, so the hex string is 32 characters.
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes differently
            // if that charset differs.
            md.update(string.getBytes());
            byte messageDigest[] = md.digest();
            StringBuilder hexString = new StringBuilder(32);
            for (byte aMessageDigest : messageDigest)
                hexString.append(String.format("%02x", aMessageDigest));
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "MD5 hash wasn't created.", e);
            return null;
        }
    }

}
