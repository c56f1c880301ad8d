/*
 * An Application that hands itself to SdkUtils during onCreate, so the SDK has a context before
 * any activity exists; its static methods pass on the OAID that DeviceIdUtil reports.
 */
package com.lorlenix.wygamesdk.app;

import android.app.Application;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.utils.DeviceIdUtil;
import com.lorlenix.wygamesdk.utils.SdkUtils;

/**
 * 游戏可直接使用（或继承）的 Application：提前设置 SDK 上下文。OAID 统一由 DeviceIdUtil 提供
 */
public class WyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkUtils.setContext(this);
    }

    /** 已有 OAID 提供方报告了 OAID */
    public static boolean isSupportOaid() {
        return !TextUtils.isEmpty(DeviceIdUtil.getOaid());
    }

    public static String getOaid() {
        return DeviceIdUtil.getOaid();
    }
}
