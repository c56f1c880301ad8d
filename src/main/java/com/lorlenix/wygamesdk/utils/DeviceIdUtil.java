/*
 * Provides device identifiers and display sizes for the SDK. Identifiers persist through
 * ConfigManager, so they survive restarts only once a context is available. The OAID is also kept
 * in a static field for the current run. The size helpers read SdkUtils' context directly and need
 * it to be non-null.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.UUID;

/**
 * 设备标识（OAID、设备 id）与屏幕尺寸
 */
public class DeviceIdUtil {
    private static final String KEY_OAID = "wy_oaid";
    private static final String KEY_DEVICE_ID = "wy_device_id";
    private static final String KEY_ENTER_TIME = "wy_enter_foreground_time";
    private static final String KEY_LEAVE_TIME = "wy_leave_foreground_time";
    /**
     * Shared across the process and reset on each launch; it stays "" until setOaid is called.
     */
    private static String sOaid = "";

    /** 本次运行由 OAID 提供方报告的 OAID；没有提供方报告时为 "" */
    public static String getOaid() {
        return sOaid;
    }

    /** OAID 提供方报告结果时调用，同时保存下来供下次运行使用 */
    public static void setOaid(String oaid) {
        sOaid = oaid == null ? "" : oaid;
        // Only a non-empty value is stored. An empty report clears this run's value but keeps the
        // one saved earlier.
        if (!TextUtils.isEmpty(oaid)) {
            ConfigManager.getInstance().putString(KEY_OAID, oaid);
        }
    }

    /** 之前运行保存的 OAID */
    public static String getOaid2() {
        return ConfigManager.getInstance().getString(KEY_OAID);
    }

    /** 设备 id：第一次取 ANDROID_ID（没有时生成 UUID）并保存，之后保持不变 */
    public static String getDeviceId() {
        String deviceId = ConfigManager.getInstance().getString(KEY_DEVICE_ID);
        // While no context exists the UUID cannot be saved either, so each call returns a fresh
        // UUID until a context appears.
        if (TextUtils.isEmpty(deviceId)) {
            Context context = SdkUtils.getContext();
            if (context != null) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            // Stored once; later calls return this value even if ANDROID_ID changes.
            ConfigManager.getInstance().putString(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /** 记录最近一次进入 / 离开前台的时间（毫秒字符串），空值不覆盖 */
    public static void recordForegroundTime(String enterTime, String leaveTime) {
        if (!TextUtils.isEmpty(enterTime)) {
            ConfigManager.getInstance().putString(KEY_ENTER_TIME, enterTime);
        }
        if (!TextUtils.isEmpty(leaveTime)) {
            ConfigManager.getInstance().putString(KEY_LEAVE_TIME, leaveTime);
        }
    }

    public static int dp2px(int dp) {
        // Adding 0.5 rounds to the nearest pixel for positive values. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * SdkUtils.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 应用可用区域宽度（当前方向） */
    public static int getScreenWidth() {
        return SdkUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /** 应用可用区域高度（当前方向） */
    public static int getScreenHeight() {
        return SdkUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** 整个屏幕的当前宽度（含系统栏） */
    public static int getCurrentScreenWidth() {
        return realMetrics().widthPixels;
    }

    /** 整个屏幕的当前高度（含系统栏） */
    public static int getDisplayHeight() {
        return realMetrics().heightPixels;
    }

    /**
     * getRealMetrics counts the system bars too, so these sizes can exceed getScreenWidth and
     * getScreenHeight. Without a WindowManager it falls back to the resource metrics.
     */
    private static DisplayMetrics realMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) SdkUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics.setTo(SdkUtils.getContext().getResources().getDisplayMetrics());
        }
        return metrics;
    }
}
