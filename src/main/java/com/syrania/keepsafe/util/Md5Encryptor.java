/*
 * Hashes a string with MD5 and returns the digest as text, logging how long the hashing took.
 */
package com.syrania.keepsafe.util;

import android.os.SystemClock;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encryption algorithm implementation, such as MD5.
 *
 */
public final class Md5Encryptor {

    /**
     * Get MD5 encrypt code of string data.
     */
    public static String md5(String data) {
        String result = null;
        long start = SystemClock.elapsedRealtime();
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text may hash differently
            // where that charset differs.
            mDigest.update(data.getBytes());
            byte[] dataBytes = mDigest.digest();
            if (dataBytes != null && dataBytes.length > 0) {
                // build the result string.
                StringBuilder sBuilder = new StringBuilder();
                for (int i = 0; i < dataBytes.length; i++) {
                    // Each byte is appended as a signed decimal number with no separator, so bytes
                    // 0x0F and 0xF0 give "15-16"; the result is not hexadecimal and its length
                    // varies.
                    sBuilder.append(dataBytes[i]);
                }
                result = sBuilder.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        long stop = SystemClock.elapsedRealtime();
        Logger.debug("encryptMd5", "encrypt md5 consume:" + (stop - start));
        return result;
    }

}
