/*
 * Stores the SDK's key-value settings in one private SharedPreferences file, reached through a
 * lazily created singleton. Each call looks up the file from SdkUtils' current context. Before a
 * context exists, reads return their defaults and writes are silently dropped.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 配置存储：一个 SharedPreferences 文件 "wy_sdk_config"
 */
public class ConfigManager {
    private static final String PREFS_NAME = "wy_sdk_config";
    private static volatile ConfigManager sInstance;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static ConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (ConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new ConfigManager();
                }
            }
        }
        return sInstance;
    }

    /** 每次按当前上下文取；还没有上下文时返回 null，读操作得到默认值 */
    private SharedPreferences prefs() {
        Context context = SdkUtils.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key and a missing context both give "".
        return getString(key, "");
    }

    public String getString(String key, String def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getBoolean(key, def);
    }

    public long getLong(String key) {
        SharedPreferences sp = prefs();
        // Unset keys and a missing context both read as 0.
        return sp == null ? 0L : sp.getLong(key, 0L);
    }

    public void putString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following read already sees the new value.
            sp.edit().putString(key, value).apply();
        }
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public void putLong(String key, long value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }
}
