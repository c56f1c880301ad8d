/*
 * Prepares request text: it turns strings into UTF-8 bytes, hashes bytes into a lowercase SHA-256
 * hex string used as the sign header, and reads a response body as text. A null input is treated
 * as empty throughout.
 */
package com.lorlenix.wygamesdk.utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;

/**
 * 请求体编码：UTF-8 字节、签名摘要（sign 头）、读取返回文本
 */
public class TextHelper {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static byte[] toBytes(String str) {
        return str == null ? new byte[0] : str.getBytes(UTF_8);
    }

    /** 小写十六进制的 SHA-256 摘要，作为请求的 sign 头 */
    public static String encode(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes == null ? new byte[0] : bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so %02x always prints two
                // digits. Byte -1 gives "ff", and the 32 digest bytes give 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this only wraps a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /** 返回体文本（UTF-8）；读取失败时返回 "" */
    public static String readString(ResponseBody body) {
        if (body == null) {
            return "";
        }
        try {
            // string() reads the whole body and closes it, so a body can be read only once.
            return body.string();
        } catch (IOException e) {
            LogUtil.error("readString: " + e.getMessage());
            return "";
        }
    }
}
