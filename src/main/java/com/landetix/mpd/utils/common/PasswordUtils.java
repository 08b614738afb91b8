/*
 * Encrypts strings with AES under one fixed static key and reverses it: encrypt turns text bytes
 * into Base64 ciphertext, and decrypt takes that Base64 back to text, so only strings produced by
 * encrypt with the same KEY decrypt correctly.
 */
package com.landetix.mpd.utils.common;

import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PasswordUtils {

    private static String KEY = "REPLACE_WITH_KEY";

    private static final String ALGORITHM = "AES";

    public static String decrypt(String encrypt) throws Exception {
        // With only "AES" the provider's default mode and padding apply, and the key bytes must be
        // 16, 24 or 32 long or init throws.
        Key key = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // getBytes and new String use the platform default charset, so both ends must share it.
        byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encrypt.getBytes()));
        return new String(decryptedBytes);
    }

    public static String encrypt(String content) throws Exception {
        Key key = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encryptedBytes = cipher.doFinal(content.getBytes());
        return Base64.getEncoder().encodeToString(encryptedBytes);
    }
}
