/*
 * A lazily created singleton that shows and hides the float ball as the activity moves through its
 * lifecycle. A user counts as logged in only when AppConfig has a non-empty uid and a non-empty
 * token. initOnStop hides the ball only when WyGame.isForeground is false. initOnResume shows it
 * only when isShowFloatBall is set.
 */
package com.lorlenix.wygamesdk.init;

import android.app.Activity;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.utils.LogUtil;

import java.util.Arrays;

/**
 * 生命周期中的悬浮球处理与权限结果
 */
public class InitUtil {
    private static volatile InitUtil sInstance;
    /** 悬浮球应当显示（侧边栏打开时为 false） */
    public static boolean isShowFloatBall = true;

    public static InitUtil getInstance() {
        if (sInstance == null) {
            synchronized (InitUtil.class) {
                if (sInstance == null) {
                    sInstance = new InitUtil();
                }
            }
        }
        return sInstance;
    }

    /** 应用进入后台时收起悬浮球（isShowFloatBall 不变，回到前台时再显示） */
    public void initOnStop() {
        // Stopping a single activity while the app stays in the foreground leaves the ball
        // visible.
        if (!WyGame.isForeground && isLoggedIn()) {
            WyGameHandler.hideFloatBall();
        }
    }

    /** 已登录且悬浮球应当显示时，重新显示悬浮球 */
    public void initOnResume(Activity activity) {
        if (isShowFloatBall && isLoggedIn()) {
            WyGameHandler.showFloatBall();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.log("onRequestPermissionsResult requestCode:" + requestCode + " permissions:" + Arrays.toString(permissions)
                + " results:" + Arrays.toString(grantResults));
    }

    private boolean isLoggedIn() {
        return !TextUtils.isEmpty(AppConfig.uid) && !TextUtils.isEmpty(AppConfig.token);
    }
}
