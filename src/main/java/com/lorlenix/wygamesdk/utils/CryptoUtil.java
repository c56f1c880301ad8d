/*
 * Maps null to "" and passes the password's bytes to TextHelper.encode, returning its text.
 */
package com.lorlenix.wygamesdk.utils;

/**
 * 密码处理：发送与缓存前统一转换成摘要
 */
public class CryptoUtil {

    /** 密码的小写十六进制 SHA-256 摘要；null 视为 "" */
    public static String encrypt(String password) {
        return TextHelper.encode(TextHelper.toBytes(password == null ? "" : password));
    }
}
