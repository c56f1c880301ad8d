/*
 * Stand-in for the carrier one-click auth SDK (com.mobile.auth.gatewayauth, a sign-in service): plain stand-in
 * written from OneClickUtils' calls. The "SIM phone number" is a setting of the stand-in (setPhoneNumber; none set
 * means the environment check fails). getLoginToken issues a fresh random token for that number, kept in a static
 * map that the platform server stand-in reads back with phoneForToken. Every answer is posted to the main Looper,
 * so it arrives after the caller's own code (OneClickUtils shows its progress dialog after getLoginToken returns)
 * and goes to the TokenResultListener current at delivery time.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneNumberAuthHelper {
    public static final String CODE_GET_TOKEN_SUCCESS = "600000";
    public static final String CODE_ENV_CHECK_SUCCESS = "600024";
    public static final String CODE_ENV_CHECK_FAIL = "600025";
    public static final String CODE_GET_TOKEN_FAIL = "600011";
    private static final String TAG = "PnsStub";
    private static final String VENDOR = "stub";

    private static volatile PhoneNumberAuthHelper sInstance;
    private static volatile String sPhoneNumber;
    private static final Map<String, String> sTokens = new ConcurrentHashMap<>();

    private final PnsReporter reporter = new PnsReporter();
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private final List<View> pageViews = new ArrayList<>();
    private volatile TokenResultListener listener;
    private volatile String authSdkInfo = "";
    private volatile AuthUIConfig uiConfig;

    private PhoneNumberAuthHelper() {
    }

    /** The one helper; each call makes listener the one that gets the answers. */
    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            synchronized (PhoneNumberAuthHelper.class) {
                if (sInstance == null) {
                    sInstance = new PhoneNumberAuthHelper();
                }
            }
        }
        sInstance.listener = listener;
        return sInstance;
    }

    /** Stand-in setting: the number of this device's SIM; null means no usable SIM (environment check fails). */
    public static void setPhoneNumber(String phoneNumber) {
        sPhoneNumber = phoneNumber;
    }

    /** The number a token was issued for, or null for a token this stand-in never issued. */
    public static String phoneForToken(String token) {
        return token == null ? null : sTokens.get(token);
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        authSdkInfo = info == null ? "" : info;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public synchronized void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public synchronized void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /** Drops the custom views the page built from the registered layouts. */
    public synchronized void removeAuthRegisterViewConfig() {
        pageViews.clear();
    }

    /** Answers CODE_ENV_CHECK_SUCCESS through onTokenSuccess when a number is set, else onTokenFailed. */
    public void checkEnvAvailable(int type) {
        if (sPhoneNumber != null) {
            deliver(true, new TokenRet(CODE_ENV_CHECK_SUCCESS, "终端支持认证", ""));
        } else {
            deliver(false, new TokenRet(CODE_ENV_CHECK_FAIL, "终端环境检查失败: 未检测到SIM卡号码", ""));
        }
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener preListener) {
        final String phone = sPhoneNumber;
        post(new Runnable() {
            @Override
            public void run() {
                if (phone != null) {
                    preListener.onTokenSuccess(VENDOR);
                } else {
                    preListener.onTokenFailed(VENDOR, "预取号失败: 未检测到SIM卡号码");
                }
            }
        });
    }

    /** Opens the auth page (the registered layouts, handed to their delegates) and answers a fresh token. */
    public void getLoginToken(final Context context, int timeout) {
        final String phone = sPhoneNumber;
        if (phone == null) {
            deliver(false, new TokenRet(CODE_GET_TOKEN_FAIL, "获取token失败: 未检测到SIM卡号码", ""));
            return;
        }
        final String token = UUID.randomUUID().toString().replace("-", "");
        sTokens.put(token, phone);
        post(new Runnable() {
            @Override
            public void run() {
                openLoginPage(context);
            }
        });
        deliver(true, new TokenRet(CODE_GET_TOKEN_SUCCESS, "获取token成功", token));
    }

    /** Closes the auth page: its views are dropped. */
    public synchronized void quitLoginPage() {
        pageViews.clear();
    }

    private void openLoginPage(Context context) {
        List<AuthRegisterXmlConfig> configs;
        synchronized (this) {
            pageViews.clear();
            configs = new ArrayList<>(xmlConfigs);
        }
        for (AuthRegisterXmlConfig config : configs) {
            if (config.getLayoutId() != 0) {
                View view = LayoutInflater.from(context).inflate(config.getLayoutId(), null);
                synchronized (this) {
                    pageViews.add(view);
                }
                if (config.getDelegate() != null) {
                    config.getDelegate().attach(view);
                }
            }
        }
        log("login page opened (ui config " + (uiConfig != null ? "set" : "default") + ")");
    }

    private void deliver(final boolean success, TokenRet ret) {
        final String json = ret.toJsonString();
        post(new Runnable() {
            @Override
            public void run() {
                TokenResultListener current = listener;
                log((success ? "onTokenSuccess " : "onTokenFailed ") + json + (current == null ? " (no listener)" : ""));
                if (current == null) {
                    return;
                }
                if (success) {
                    current.onTokenSuccess(json);
                } else {
                    current.onTokenFailed(json);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void log(String message) {
        if (reporter.isLoggerEnable()) {
            Log.d(TAG, message + (authSdkInfo.isEmpty() ? " [no auth sdk info]" : ""));
        }
    }
}
