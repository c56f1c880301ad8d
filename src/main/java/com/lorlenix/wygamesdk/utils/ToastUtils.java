/*
 * Shows short or long toasts using the context from SdkUtils, and posts them to the main looper
 * when called from another thread. With no context or empty text it only logs the message.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 提示；非主线程调用时转到主线程显示
 */
public class ToastUtils {
    /**
     * Bound to the main looper when the class loads, so posted toasts run on the UI thread
     * whichever thread posts them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShortToast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    private static void toast(final String msg, final int duration) {
        final Context context = SdkUtils.getContext();
        if (context == null || TextUtils.isEmpty(msg)) {
            LogUtil.log("toast: " + msg);
            return;
        }
        // A toast must be created on a looper thread. Comparing loopers tells directly whether the
        // caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }
}
