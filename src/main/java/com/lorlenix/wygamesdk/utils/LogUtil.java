/*
 * Writes debug and error lines to logcat under one fixed tag.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class LogUtil {
    private static final String TAG = "WyGameSDK";

    public static void log(String msg) {
        // String.valueOf turns a null message into "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
