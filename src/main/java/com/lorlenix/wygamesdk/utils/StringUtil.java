/*
 * Wraps a shared lenient Gson to parse JSON into objects, decodes URL-encoded UTF-8 text and
 * indents JSON objects for display. Each method returns a fallback (null, an empty string or the
 * input) instead of throwing.
 */
package com.lorlenix.wygamesdk.utils;

import android.text.TextUtils;

import com.lorlenix.google.gson.Gson;
import com.lorlenix.google.gson.GsonBuilder;
import com.lorlenix.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 字符串与 JSON 工具
 */
public class StringUtil {
    private static final Gson GSON = new GsonBuilder().setLenient().create();

    /** JSON 转对象；空文本或格式错误时返回 null */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Lenient parsing accepts relaxed JSON such as single-quoted names. Any exception,
            // including malformed text, becomes null.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.error("fromJson: " + e.getMessage());
            return null;
        }
    }

    /** URL 解码（UTF-8） */
    public static String decode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // A malformed escape such as a trailing % throws IllegalArgumentException, and the
            // input comes back unchanged. A '+' decodes to a space.
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return str;
        }
    }

    /** JSON 文本缩进显示，其他文本原样返回 */
    public static String format(String str) {
        if (str == null) {
            return "";
        }
        try {
            // getAsJsonObject throws for arrays and primitives, so only a top-level object is
            // indented; "[1]" is returned as it was given.
            return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(str).getAsJsonObject());
        } catch (Exception e) {
            return str;
        }
    }
}
