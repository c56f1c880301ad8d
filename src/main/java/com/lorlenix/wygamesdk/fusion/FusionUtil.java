/*
 * A lazily created singleton that holds the channel number. Other code may assign the public
 * channelNum; it defaults to "0". The lifecycle and event methods only log the call together with
 * channelNum and pass nothing to any channel SDK. The one method that does real work is
 * getOtherChannelId, which reads a value from the app manifest's meta-data.
 */
package com.lorlenix.wygamesdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lorlenix.wygamesdk.utils.LogUtil;

import java.util.Arrays;

/**
 * 联运渠道：渠道号来自 init 返回的 channel_num（没有时为 "0"）。本 SDK 不带渠道 SDK，生命周期等事件只记录日志
 */
public class FusionUtil {
    private static final String META_OTHER_CHANNEL_ID = "wy_other_channel_id";
    /**
     * volatile makes double-checked locking in getInstance publish a fully built instance; without
     * it another thread could see a partly built object.
     */
    private static volatile FusionUtil sInstance;
    /** 渠道号，不为 null */
    public String channelNum = "0";

    public static FusionUtil getInstance() {
        if (sInstance == null) {
            synchronized (FusionUtil.class) {
                if (sInstance == null) {
                    sInstance = new FusionUtil();
                }
            }
        }
        return sInstance;
    }

    /** 新账号注册时通知渠道 */
    public void fusionRegister(String type, String uid) {
        LogUtil.log("fusionRegister channel:" + channelNum + " type:" + type + " uid:" + uid);
    }

    /** 清单 meta-data 中的其他渠道 id，没有时为 "" */
    public String getOtherChannelId(Context context) {
        try {
            // GET_META_DATA is needed here, because without it info.metaData is null and the
            // method always returns "".
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // get returns an Object, and String.valueOf turns a non-string value into text, so an
            // integer meta-data value 5 comes back as "5".
            if (metaData != null && metaData.get(META_OTHER_CHANNEL_ID) != null) {
                return String.valueOf(metaData.get(META_OTHER_CHANNEL_ID));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("getOtherChannelId: " + e.getMessage());
        }
        return "";
    }

    public void setOaid(String oaid) {
        LogUtil.log("fusion setOaid channel:" + channelNum + " oaid:" + oaid);
    }

    public void fusionOnCreate(Activity activity) {
        LogUtil.log("fusionOnCreate channel:" + channelNum);
    }

    public void fusionOnDestroy(Activity activity) {
        LogUtil.log("fusionOnDestroy channel:" + channelNum);
    }

    public void fusionOnNewIntent(Activity activity, Intent intent) {
        LogUtil.log("fusionOnNewIntent channel:" + channelNum);
    }

    public void fusionOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.log("fusionOnActivityResult channel:" + channelNum + " requestCode:" + requestCode + " resultCode:" + resultCode);
    }

    public void fusionOnPause(Activity activity) {
        LogUtil.log("fusionOnPause channel:" + channelNum);
    }

    public void fusionOnStop(Activity activity) {
        LogUtil.log("fusionOnStop channel:" + channelNum);
    }

    public void fusionOnResume(Activity activity) {
        LogUtil.log("fusionOnResume channel:" + channelNum);
    }

    public void fusionOnStart(Activity activity) {
        LogUtil.log("fusionOnStart channel:" + channelNum);
    }

    public void fusionOnWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtil.log("fusionOnWindowFocusChanged channel:" + channelNum + " hasFocus:" + hasFocus);
    }

    public void fusionOnRestart(Activity activity) {
        LogUtil.log("fusionOnRestart channel:" + channelNum);
    }

    public void fusionOnConfigurationChanged(Activity activity, Configuration newConfig) {
        // A null configuration logs an empty orientation instead of throwing.
        LogUtil.log("fusionOnConfigurationChanged channel:" + channelNum + " orientation:" + (newConfig == null ? "" : newConfig.orientation));
    }

    public void fusionOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Arrays.toString prints "null" for null arrays, so this line does not throw on them.
        LogUtil.log("fusionOnRequestPermissionsResult channel:" + channelNum + " requestCode:" + requestCode
                + " permissions:" + Arrays.toString(permissions) + " results:" + Arrays.toString(grantResults));
    }
}
