/*
 * Holds the process-wide Context that the other helpers read, and builds on it to look up
 * resources by name, check phone and account text, throttle repeated clicks, tell whether this
 * package's process is in the foreground and open a URL in a browser. setContext stores the
 * application context. getContext falls back to the running Application through reflection when
 * nothing has been stored, so calls made before setContext still get a context. The resource,
 * foreground and browser helpers all go through getContext and use its result directly.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.config.AppConfig;

import java.util.List;
import java.util.regex.Pattern;

/**
 * SDK 通用工具：应用上下文、按名称查找资源、常用校验
 */
public class SdkUtils {
    public static String sdkVersion = AppConfig.sdkVersion;
    /**
     * Matches exactly 11 digits that start with 1 and have 3 to 9 as the second digit. For example
     * 13800000000 matches, while 12800000000 and the 10-digit 1380000000 do not.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    /** 账号：4-20 位字母、数字或下划线 */
    private static final Pattern ACCOUNT_PATTERN = Pattern.compile("^[A-Za-z0-9_]{4,20}$");
    /**
     * Milliseconds; isFastClick compares the gap between two calls with this value.
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Time of the latest isFastClick call. It starts at 0, so the first call returns false.
     */
    private static long lastClickTime;
    /**
     * Shared by every helper here; it is written by setContext, or lazily by getContext.
     */
    private static Context sContext;

    public static void setContext(Context context) {
        if (context != null) {
            // Keeps the application context rather than an Activity, so the static field does not
            // hold on to a screen. It falls back to the given context when getApplicationContext
            // returns null.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * 应用上下文；WyGame.onCreate（或 WyApplication）之前调用时取当前进程的 Application
     */
    public static Context getContext() {
        if (sContext == null) {
            try {
                // ActivityThread.currentApplication is a hidden framework method reached through
                // reflection. On any exception the failure is logged, the field stays null and
                // null is returned.
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    sContext = (Context) app;
                }
            } catch (Exception e) {
                LogUtil.error("getContext: " + e);
            }
        }
        return sContext;
    }

    public static int getResourceId(String name, String type) {
        Context context = getContext();
        // getIdentifier returns 0 when this package has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStringById(int id) {
        return getContext().getResources().getString(id);
    }

    public static int getInteger(int id) {
        return getContext().getResources().getInteger(id);
    }

    public static float getDimension(int id) {
        return getContext().getResources().getDimension(id);
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /** 账号格式校验 */
    public static boolean matchesRegex(String account) {
        return account != null && ACCOUNT_PATTERN.matcher(account).matches();
    }

    /** 两次调用间隔小于 500ms 时返回 true */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: calls at 1000 and 1400 ms give a gap of 400, which is under 500, so the result
        // is true; a third call at 2000 gives 600, so false. The time is updated even on a fast
        // call, so steady taps 400 ms apart all count as fast.
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /** 本应用进程是否在前台 */
    public static boolean isAppInForeground() {
        Context context = getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null service or a null process list both count as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process whose name equals the package name is checked; other processes of
            // the app are ignored.
            if (context.getPackageName().equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** str 中的每个字符都属于 chars 时返回 true（例如 OAID 全为 0） */
    public static boolean containsAllChars(String str, String chars) {
        if (str == null || chars == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Example: containsAllChars("000-0", "0-") is true. An empty str is also true, since
            // there is no character to reject.
            if (chars.indexOf(str.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    /** 用系统浏览器打开网址 */
    public static void openBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the context is usually the application context, which has no
        // task of its own to start into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error("openBrowser: " + e.getMessage());
        }
    }
}
