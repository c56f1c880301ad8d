/*
 * Drives one-click phone-number login through the carrier auth helper, then turns the token it
 * returns into an SDK account session. initOneClickAuth has to run first: it builds the token
 * listener, creates the helper and styles the auth page, while checkEnv, prefetchToken and
 * startOneClickLogin do nothing until the helper exists. A successful token goes to
 * loginWithToken, whose server reply passes through handleLoginUser into handleLoginActions.
 * handleLoginActions caches the account, reports the login and opens the bind-phone or real-name
 * pages inside the host fragment. The single instance holds the helper, callbacks, host fragment,
 * dialog and flags that all of these steps share.
 */
package com.lorlenix.wygamesdk.login.fast;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.db.AccountCache;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.CryptoUtil;
import com.lorlenix.wygamesdk.utils.FragmentUtil;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.DeviceInfoUtil;
import com.lorlenix.wygamesdk.utils.ConfigManager;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.SdkUtils;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * One shared instance, reached only through getInstance, so every caller sees the same helper,
 * listener and host fragment.
 */
public class OneClickUtils {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built object.
     */
    private static volatile OneClickUtils instance;
    private PhoneNumberAuthHelper authHelper;
    private TokenResultListener tokenListener;
    /**
     * Set by initOneClickAuth; the first token result, success or failure, calls it once with an
     * empty string and then clears it, so later results skip it.
     */
    private IResult<String> tokenCallback;
    /**
     * Used only while LoginViewDialogFrame.isShowing is true, and cleared after a single call,
     * like tokenCallback.
     */
    private IResult<String> loginCallback;
    /**
     * True after the latest onTokenSuccess, whatever its code, and false after onTokenFailed.
     */
    public boolean loginSuccess = false;
    private ProgressDialog progressDialog;

    /**
     * Cleared on every token failure and when a code 600000 token arrives.
     */
    private boolean loginPending;
    /**
     * Set by startOneClickLogin; its child fragment manager hosts the bind-phone and real-name
     * pages.
     */
    private Fragment hostFragment;

    /**
     * Armed by each startOneClickLogin and cleared after the first failure toast, so one attempt
     * shows at most one message toast.
     */
    private boolean showFailTip = false;

    /**
     * Builds a LoginInfo from uid and token; does nothing when no login callback is registered.
     */
    private void notifyLoginSuccess(AccountInfo info) {
        // 调用登录成功回调
        if (WyGameHandler.sLoginCallBack != null) {
            LoginInfo loginInfo = new LoginInfo(info.getUid(), info.getToken());
            WyGameHandler.sLoginCallBack.onSuccess(loginInfo);
        }
    }

    private void saveAccount(@NonNull String uid, @NonNull String name, @NonNull String pwd,
                             @NonNull String token, @NonNull String loginType, @NonNull String pic) {
        AccountCache.saveAccount(uid, name, pwd, token, loginType, pic);
    }

    /**
     * Closes the carrier auth page, if the helper exists, before handing the outcome to
     * WyGameHandler.onLoginResult; failure paths pass null info and an error text.
     */
    private void finishLogin(boolean isSuccess, AccountInfo info, String errorMessage) {
        if (authHelper != null) {
            authHelper.quitLoginPage();
        }
        WyGameHandler.onLoginResult(isSuccess, info,errorMessage);
    }

    /**
     * Stores the server token in AppConfig.token, then caches the account with its password
     * encrypted by CryptoUtil, the fast-login type string and an empty picture, and then
     * dispatches the server actions.
     */
    private void handleLoginUser(AccountInfo info, ResultLoginBody res) {
        AppConfig.token = res.getUser().getToken();
        String name = res.getUser().getName();
        String pwd = res.getUser().getPassword();
        saveAccount(res.getUser().getId(), name, CryptoUtil.encrypt(pwd), res.getUser().getToken(),
                SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_fast", "string")), "");
        handleLoginActions(info, res);
    }

    private void showToast(String msg) {
        // 统一toast显示逻辑
        ToastUtils.showShortToast(msg);
    }

    private void quitLoginPage() {
        if (authHelper != null) {
            authHelper.quitLoginPage();
        }
    }

    // 单例
    public static OneClickUtils getInstance() {
        // Double-checked locking: the synchronized block runs only while no instance exists yet,
        // and the second null check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (OneClickUtils.class) {
                if (instance == null) {
                    instance = new OneClickUtils();
                }
            }
        }
        return instance;
    }

    //校验是否支持本机号码认证
    public void checkEnv() {
        if (authHelper != null) {
            // Does nothing before initOneClickAuth has created the helper; it passes 2 straight to
            // checkEnvAvailable, as initOneClickAuth does.
            authHelper.checkEnvAvailable(2);
        }
    }

    //预取号
    public void prefetchToken(int timeout) {
        if (authHelper != null) {
            // Warms up the login page with the caller's timeout; only success is logged, and a
            // failure is ignored.
            authHelper.accelerateLoginPage(timeout, new PreLoginResultListener() {
                @Override
                public void onTokenSuccess(String vendor) {
                    LogUtil.log("预取号成功: " + vendor);
                }

                @Override
                public void onTokenFailed(String vendor, String message) {
                }
            });
        }
    }

    //调起一键登录
    public void startOneClickLogin(Activity activity, Fragment fragment) {
        // Stored before the helper check, so the follow-up pages use this fragment even when this
        // call starts nothing.
        hostFragment = fragment;
        if (authHelper != null) {
            showFailTip = true;
            // Hands tokenListener to the helper again on each attempt; the success path sets the
            // helper's auth listener to null after a code 600000 token.
            authHelper = PhoneNumberAuthHelper.getInstance(SdkUtils.getContext(), tokenListener);
            // Requests the token with a 5000 timeout; the result lands in tokenListener, which
            // dismisses the spinner shown next.
            authHelper.getLoginToken(SdkUtils.getContext(), 5000);
            showProgressDialog(activity, SdkUtils.getStringById(SdkUtils.getResourceId("wy_fast_login_loading_hide", "string")));
        }
    }


    //加载中提示框
    public void showProgressDialog(Context context, String message) {
        if (progressDialog != null) {
            progressDialog = null;
        }
        // A new dialog is built on every call; dismissProgressDialog closes only the one held
        // here.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    //一键登录接口返回字段处理
    public void handleLoginActions(AccountInfo info, ResultLoginBody res) {
        // Stays empty when the server sends no actions, which sends control straight to
        // finishLogin at the end.
        String actionStr = "";
        boolean subscribed = false;

        List<ResulLoginActions> actions = res.getActions();
        if (actions != null && actions.size() > 0) {
            String realNameType = "";
            String mobileType = "";
            // Later items of the same type overwrite earlier ones; "subscribe" only sets the flag,
            // and any other type is ignored.
            for (ResulLoginActions item : actions) {
                if (item.getType().equals("subscribe")) {
                    subscribed = true;
                }

                if (item.getType().equals("mobile")) {
                    mobileType = "mobile";
                    // A force value of "1" upgrades the key to its _must form; any other value
                    // keeps the plain one.
                    if (item.getForce().equals("1")) {
                        mobileType = "mobile_must";
                    }
                } else if (item.getType().equals("real_name")) {
                    realNameType = "real_name";
                    if (item.getForce().equals("1")) {
                        realNameType = "real_name_must";
                    }
                }
            }

            // Example: mobile with force "0" and real_name with force "1" give
            // "mobile&real_name_must", while real_name alone gives just "real_name".
            if (!mobileType.equals("") && !realNameType.equals("")) {
                actionStr = mobileType + "&" + realNameType;
            } else if (mobileType.equals("") && realNameType.equals("")) {
                actionStr = "";
            } else {
                actionStr = mobileType + realNameType;
            }
        }
        //mobile real_name mobile&real_name mobile_must real_name_must mobile_must&real_name_must mobile&real_name_must mobile_must&real_name
        // hasSubscribe is overwritten on every login. With no "subscribe" action it resets to
        // false.
        AppConfig.hasSubscribe = subscribed;
        //调用登录成功回调
        if (WyGameHandler.notifyOnLogin) {
            // The game hears about the login before any bind or real-name page opens, so those
            // pages follow a login already reported.
            notifyLoginSuccess(info);
        }

        if (!actionStr.equals("")) {
            switch (actionStr) {
                case "mobile":
                    // After the user chose not to be reminded, the bind page is skipped for
                    // 86400000 ms (24 h) from the stored time. Stored at 10:00 and checked at
                    // 09:00 the next day gives 23 h, so the login finishes; checked at 11:00 it
                    // gives 25 h, so the bind page opens.
                    if (ConfigManager.getInstance().getBoolean(SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long noRemindAgainTime = ConfigManager.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - noRemindAgainTime < 86400000L) {
                            finishLogin(true, info, "");
                            break;
                        }
                    }
                    openBindPhoneFragment(info, actionStr);
                    break;

                case "real_name":
                    openRealNameFragment(info, false);
                    break;
                case "real_name_must":
                    openRealNameFragment(info, true);
                    break;
                case "mobile&real_name":
                    if (ConfigManager.getInstance().getBoolean(SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long remindTime = ConfigManager.getInstance().getLong("key_no_remind_again_time");
                        long currentTime = System.currentTimeMillis();
                        // The bind page is skipped, and the real-name page opens straight away, only
                        // if the no-remind flag is set and it was stored less than 86400000 ms ago
                        // (24 h × 3600 s × 1000 ms).
                        if (currentTime - remindTime < 86400000L) {
                            openRealNameFragment(info, false);
                            break;
                        }
                    }
                    openBindPhoneFragment(info, actionStr);
                    break;
                //强制弹出实名
                case "mobile&real_name_must":
                    // Same 24 h window as the case above, but the real-name page opens as forced.
                    if (ConfigManager.getInstance().getBoolean(SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_no_remind_again", "string")), false)) {
                        long remindTime = ConfigManager.getInstance().getLong("key_no_remind_again_time");
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - remindTime < 86400000L) {
                            openRealNameFragment(info, true);
                            break;
                        }
                    }
                    openBindPhoneFragment(info, actionStr);
                    break;
                // Forced binding ignores the no-remind flag, and these three keys always open the
                // bind page.
                case "mobile_must":
                case "mobile_must&real_name":
                case "mobile_must&real_name_must":
                    openBindPhoneFragment(info, actionStr);
                    break;

                default:
                    finishLogin(true, info, "");
                    break;
            }
            // Any action key closes the carrier auth page after dispatch, whether a page opened or
            // finishLogin already reported the login.
            quitLoginPage();
        } else {
            finishLogin(true, info, "");
        }
    }

    /**
     * 打开绑定手机界面；绑定或跳过之后，它按 action 打开实名界面或完成登录
     */
    private void openBindPhoneFragment(AccountInfo info, String action) {
        // Adds the page to the wy_content_fl container of the host's child fragment manager; the
        // action key tells it which step comes after binding.
        FragmentUtil.addFragment(hostFragment.getChildFragmentManager(), AskBindPhoneFragment.newInstance(info, action),
                SdkUtils.getResourceId("wy_content_fl", "id"));
    }

    /**
     * Passes the account and the forced flag to RealNameFragment through a bundle whose keys come
     * from string resources.
     */
    public void openRealNameFragment(AccountInfo info, boolean isMust) {
        // 打开实名认证界面
        Fragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();

        bundle.putParcelable(SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_account_info", "string")), info);
        bundle.putBoolean(SdkUtils.getStringById(SdkUtils.getResourceId("wy_is_coerce", "string")), isMust);
        realNameFragment.setArguments(bundle);
        if (hostFragment != null) {
            FragmentUtil.addFragment(hostFragment.getChildFragmentManager(), realNameFragment, SdkUtils.getResourceId("wy_content_fl", "id"));
        } else {
            // Without a host fragment no page can be added, so the login is reported as successful
            // at once.
            WyGameHandler.onLoginResult(true, info, "");
        }
    }

    /**
     * Must run before startOneClickLogin, checkEnv and prefetchToken, which all do nothing while
     * authHelper is null.
     */
    public void initOneClickAuth(IResult<String> callback) {
        tokenCallback = callback;
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenFailed(String result) {
                if (tokenCallback != null) {
                    tokenCallback.onFail("");
                    tokenCallback = null;
                }
                loginSuccess = false;
                dismissProgressDialog();

                // The dialog frame's callback is notified only while that frame is on screen.
                if (loginCallback != null && LoginViewDialogFrame.isShowing) {
                    loginCallback.onFail("");
                    loginCallback = null;
                }

                // A result containing "取消登录" (cancelled login) leaves fast login marked as
                // available and shows no toast; any other failure marks it unavailable.
                if (!result.contains("取消登录")) {
                    WyGameHandler.isFastLoginAvailable = false;
                    // Splits the raw result text on a quote followed by a comma. For
                    // {"code":"a","msg":"b"} the pieces are {"code":"a and "msg":"b"}, and the
                    // piece holding msg is shown, followed by the failure hint.
                    String[] fields = result.split("\",");
                    for (String field : fields) {
                        if (field.contains("msg") && showFailTip) {
                            ToastUtils.showShortToast(field + "，" + SdkUtils.getStringById(SdkUtils.getResourceId("wy_fast_login_fail_hide", "string")));
                            showFailTip = false;
                        }
                    }
                }
                loginPending = false;
                // The auth page is closed after every failure, cancellation included.
                quitLoginPage();
            }

            @Override
            public void onTokenSuccess(String result) {
                if (tokenCallback != null) {
                    tokenCallback.onSuccess("");
                    tokenCallback = null;
                }
                loginSuccess = true;
                dismissProgressDialog();
                WyGameHandler.isFastLoginAvailable = true;
                try {
                    TokenRet tokenRet = TokenRet.fromJson(result);
                    String resultCode = tokenRet.getCode();
                    // A 600024 code only starts a 5000 ms prefetch and logs nobody in.
                    if ("600024".equals(resultCode)) {

                        prefetchToken(5 * 1000);

                    }
                    // Only a 600000 code carries the token used for the server login; the listener
                    // is detached first, so this attempt sends no further callbacks.
                    if ("600000".equals(resultCode)) {
                        authHelper.setAuthListener(null);
                        loginPending = false;
                        String token = tokenRet.getToken();

                        loginWithToken(token);  //使用token一键登录

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when the code was neither value above or parsing threw, because the
                // exception is caught first.
                if (loginCallback != null && LoginViewDialogFrame.isShowing) {
                    loginCallback.onSuccess("");
                    loginCallback = null;
                }
            }
        };

        // Creates the helper that all other methods check for null, bound to the listener just
        // built.
        authHelper = PhoneNumberAuthHelper.getInstance(SdkUtils.getContext(), tokenListener);

        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo(AppConfig.authSdkInfo);
        authHelper.checkEnvAvailable(2);
        // Earlier registrations are removed before the title bar is added, so repeated
        // initOneClickAuth calls don't stack them.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();

        // Replaces the auth page header with the SDK title layout, whose back arrow closes the
        // auth page.
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                // 头部标题栏
                .setLayout(SdkUtils.getResourceId("wy_include_title", "layout"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        findViewById(SdkUtils.getResourceId("wy_back_iv", "id")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                authHelper.quitLoginPage();
                            }
                        });
                    }
                })
                .build());

        // Styles the page as a 350 × 240 dialog not pinned to the bottom, with nav bar, checkbox,
        // logo and account switch hidden; the agreement link falls back to an empty string when
        // AppConfig.userAgreementUrl is null, and the page rotates with the sensor.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne(SdkUtils.getStringById(SdkUtils.getResourceId("wy_user_agreement", "string")), AppConfig.userAgreementUrl != null ? AppConfig.userAgreementUrl : "")
                .setAppPrivacyColor(Color.GRAY, Color.RED)
                .setNavHidden(true)
                .setCheckboxHidden(true)                //取消勾选框
                .setLogoHidden(true)            //  隐藏logo
                .setSloganHidden(false)
                .setSwitchAccHidden(true)
                .setNumberFieldOffsetX(0) //数字栏X轴偏移量
                .setNumberLayoutGravity(Gravity.CENTER)
                .setNumberSize(24)

                //登录框信息
                .setNumFieldOffsetY(0) //数字栏Y轴偏移量
                .setPrivacyOffsetY(130)
                //协议链接前缀
                .setPrivacyBefore(SdkUtils.getStringById(SdkUtils.getResourceId("wy_fast_login_hit", "string")))
                .setPageBackgroundPath("dialog_page_background")
                .setLogBtnOffsetY(60)
                .setNavText(SdkUtils.getStringById(SdkUtils.getResourceId("wy_fast_login_btn_tv", "string")))
                .setNavTextSize(15)
                .setSloganOffsetY(33)
                .setSloganTextSize(12)
                .setLogBtnMarginLeftAndRight(0)
                .setLogBtnWidth(290)
                .setLogBtnLayoutGravity(Gravity.CENTER)
                .setLogBtnHeight(51)
                .setLogBtnBackgroundPath("wy_yj_login_btn_bg")

                .setDialogWidth(350)
                .setDialogHeight(240)
                .setDialogBottom(false)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                .create()
        );
    }
    /**
     * Sends the carrier token with the fast-login type to the server; every outcome ends in
     * handleLoginUser or finishLogin.
     */
    protected void loginWithToken(@NonNull String token) {
        RetrofitUtils.getInstance().login(DeviceInfoUtil.getInstance().buildLoginParam("", "", "", "",
                        SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_fast", "string")), "", "", "", token, null),
                SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_fast", "string")),
                new WyObserver<ResponseBody>("") {

                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        super.onNext(responseBody);
                        try {
                            // Reads the body that super.onNext has just received.
                            ResultLoginBody res = getBody(ResultLoginBody.class);
                            if (res != null) {
                                // A status other than "ok" fails with the server's errmsg and
                                // shows no toast, unlike the parse-failure paths.
                                if (!res.getStatus().equals("ok")) {
                                    LogUtil.log(res.getErrmsg());
                                    finishLogin(false, null, res.getErrmsg());
                                } else {
                                    if (res.getUser() != null) {
                                        // 注册成功的情况
                                        if (res.getUser().getCreated().equals("1")) {
                                            FusionUtil.getInstance().fusionRegister("oneclick", res.getUser().getId());
                                            if (WyGame.sRegisterAccountListener != null) {
                                                LoginInfo loginInfo = new LoginInfo(res.getUser().getId(), res.getUser().getToken());
                                                WyGame.sRegisterAccountListener.onRegister(loginInfo);
                                            }
                                        }
                                        // The account record is stamped with the current time in
                                        // milliseconds.
                                        AccountInfo info = new AccountInfo(res.getUser().getId(), res.getUser().getName(), res.getUser().getPassword(),
                                                res.getUser().getToken(), SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_fast", "string")), "", System.currentTimeMillis());
                                        handleLoginUser(info, res);
                                    } else {
                                        // Status "ok" without a user still counts as a failed
                                        // login.
                                        finishLogin(false, null, SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                                    }
                                }
                            } else {
                                showToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                                finishLogin(false, null, SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                            }
                        } catch (Exception e) {
                            // Exceptions thrown inside handleLoginUser and the action dispatch
                            // land here as well, and are reported as a failed login.
                            e.printStackTrace();
                            showToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                            finishLogin(false, null, SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // Network or stream errors show the same toast and failure as an
                        // unreadable body.
                        showToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                        finishLogin(false, null, SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    // Left empty, so the Disposable is not kept.
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }
                });
    }

    /**
     * Leaves the field set after dismissing; the next showProgressDialog replaces it.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
