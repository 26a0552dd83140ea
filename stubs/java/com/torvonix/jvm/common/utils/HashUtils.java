/*
 * Replacement for a helper of the maker's JVM library (not served by any registry): hex text of
 * bytes, and AES encryption of a text with javax.crypto.
 */
package com.torvonix.jvm.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public final class HashUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private HashUtils() {
    }

    public static String bytes2HexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }

    /** AES/ECB/PKCS5Padding of the UTF-8 text; the key's UTF-8 bytes padded with zeros to 16. */
    public static String encryptAESString(String key, String text)
            throws IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 16);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return bytes2HexStr(cipher.doFinal(text.getBytes("UTF-8")));
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
