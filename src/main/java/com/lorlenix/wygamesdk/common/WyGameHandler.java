/*
 * Static state behind the SDK's calls. init sends device parameters, copies the returned endpoints
 * and settings into AppConfig and ConfigManager, and then reports to WyGame.sIResultInit. login
 * resets the per-login flags and either logs in with a WeChat key or shows LoginViewDialogFrame;
 * onLoginResult and each failure feed sLoginCallBack, which tells the game once per login and then
 * closes the login UI, shows the float ball and resubscribes MQTT. pay creates an order, opens its
 * pay page and keeps the order id in resumeState; onResume later checks that order and reports to
 * the pay or coin-pay listener. gameActivity and the float ball are shared by all of these paths.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitApiList;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.db.AccountCache;
import com.lorlenix.wygamesdk.fusion.Api;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.fast.OneClickUtils;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.ConfigManager;
import com.lorlenix.wygamesdk.utils.CryptoUtil;
import com.lorlenix.wygamesdk.utils.DeviceInfoUtil;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

/**
 * WyGame 的实现：初始化、登录、支付、实名、退出、广告、角色、联运、生命周期和悬浮球
 */
public class WyGameHandler {
    /** 游戏的 Activity（init/login 时保存） */
    public static Activity gameActivity;
    /** 为 true 时，登录成功在绑定手机/实名等后续页面之前就通知游戏，完成时不再重复通知 */
    public static boolean notifyOnLogin;
    public static boolean isFastLoginAvailable;
    /** 当前订单走金币订单的接口 */
    public static boolean useCoinOrder;
    /** 已打开支付页、等待游戏回到前台时查询的订单号，没有时为 null */
    public static String resumeState;

    /**
     * Set by each login call; switchAccount passes true, so that login's success also reaches
     * WyGame.sSwitchAccountListener.
     */
    private static boolean sIsSwitch;
    /** 本次登录是否已通知游戏 */
    private static boolean sToldGame;
    /** onLoginResult 正在完成登录 */
    private static boolean sFinishing;
    /** 本次登录已完成（登录界面已关闭） */
    private static boolean sLoginFinished;
    /**
     * The single float ball, bound to the activity it was built with. showFloatBall replaces it
     * when gameActivity has changed, and removeFloatBall drops it.
     */
    private static FloatingMagnetView sFloatBall;

    /**
     * SDK 的登录结果回调：所有登录方式最终都到这里
     */
    public static IResult<LoginInfo> sLoginCallBack = new IResult<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo loginInfo) {
            // The uid and token are stored before anything else, so showFloatBall, which requires
            // AppConfig.uid, and later requests see the new user.
            AppConfig.uid = loginInfo.getUid();
            AppConfig.token = loginInfo.getToken();
            // The game hears of a login only once, even when an early success is followed by the
            // completion; login resets sToldGame for the next attempt.
            if (!sToldGame) {
                sToldGame = true;
                if (WyGame.sIResultLoginInfo != null) {
                    WyGame.sIResultLoginInfo.onSuccess(loginInfo);
                }
                if (sIsSwitch && WyGame.sSwitchAccountListener != null) {
                    WyGame.sSwitchAccountListener.onSwitchAccount(loginInfo);
                }
            }
            // sFinishing separates the two kinds of success. onLoginResult sets it around its own
            // call, so a completion finishes at once, while any other success under notifyOnLogin
            // is deferred.
            if (notifyOnLogin && !sFinishing) {
                // 可能是提前通知：后续页面打开时登录界面留着，由 onLoginResult 完成
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!sLoginFinished && !LoginViewDialogFrame.isStep(LoginViewDialogFrame.topContent())) {
                            finishLogin();
                        }
                    }
                });
            } else {
                finishLogin();
            }
        }

        @Override
        public void onFail(String msg) {
            LogUtil.log("login fail: " + msg);
            // A toast is shown only while the login dialog is up; failures with no SDK screen,
            // such as a WeChat key login, reach the game without a toast.
            if (LoginViewDialogFrame.isShowing) {
                ToastUtils.showShortToast(msg);
            }
            if (WyGame.sIResultLoginInfo != null) {
                WyGame.sIResultLoginInfo.onFail(msg);
            }
        }
    };

    /**
     * Returns the text of the SDK string resource with this name, for example
     * string("wy_pay_fail") for the pay-failure text.
     */
    private static String string(String name) {
        return SdkUtils.getStringById(SdkUtils.getResourceId(name, "string"));
    }

    public static void init(String appId, String appKey, Activity activity, boolean isFormalVersion) {
        // The activity is kept for later login, real-name, exit and float-ball calls, even if init
        // fails.
        gameActivity = activity;
        AppConfig.appId = appId;
        AppConfig.appKey = appKey;
        String param = DeviceInfoUtil.getInstance().buildInitParam(appId, appKey, isFormalVersion);
        WyObserver<ResponseBody> observer = new WyObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                ResultInitBody body = getBody(ResultInitBody.class);
                // A missing body or a status other than "ok" fails init, using the server's errmsg
                // when present and the network-error text otherwise. Nothing is saved in that
                // case.
                if (body == null || !"ok".equals(body.getStatus())) {
                    initResult(false, body == null || TextUtils.isEmpty(body.getErrmsg()) ? string("wy_net_work_error") : body.getErrmsg());
                    return;
                }
                // Endpoints are saved before the game is told, so a login started from the success
                // callback, as in the example, finds its URLs.
                saveInitBody(body);
                initResult(true, body.getStatus());
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                LogUtil.error("init error: " + t);
                initResult(false, string("wy_net_work_error"));
            }
        };
        // A redirect URL set in AppConfig, or a wyRedirectUrl stored in the configuration, selects
        // the redirect init request; the example sets AppConfig.redirectUrl this way. Otherwise
        // the regular init request is sent.
        if (!TextUtils.isEmpty(AppConfig.redirectUrl) || !TextUtils.isEmpty(ConfigManager.getInstance().getString("wyRedirectUrl"))) {
            RetrofitUtils.getInstance().redirectInit(param, observer);
        } else {
            RetrofitUtils.getInstance().init(param, observer);
        }
    }

    /**
     * On success the message is the body's status, which is "ok" at this point; on failure it is
     * the reason. Without a listener the result is only logged.
     */
    private static void initResult(boolean success, String msg) {
        LogUtil.log("init result: " + success + " " + msg);
        if (WyGame.sIResultInit != null) {
            if (success) {
                WyGame.sIResultInit.onSuccess(msg);
            } else {
                WyGame.sIResultInit.onFail(msg);
            }
        }
    }

    /** 保存到配置（RetrofitUtils.getReqUrl 的回退）并返回该值 */
    private static String keep(String key, String value) {
        ConfigManager.getInstance().putString(key, value);
        return value;
    }

    private static void saveInitBody(ResultInitBody body) {
        ResultInitApiList api = body.getApi_list();
        // Without api_list, the endpoint URLs keep their current values; the settings after this
        // block are still replaced.
        if (api != null) {
            // Each endpoint goes both to an AppConfig field and, through keep, to ConfigManager
            // under a BaseUrl key; for example, login goes to AppConfig.loginUrl and
            // "BaseUrlLogin".
            AppConfig.registerUrl = keep("BaseUrlRegister", api.getRegister());
            AppConfig.loginUrl = keep("BaseUrlLogin", api.getLogin());
            AppConfig.guestLoginUrl = keep("BaseUrlGuestLogin", api.getLogin_guest());
            AppConfig.mobileLoginUrl = keep("BaseUrlMobileLogin", api.getLogin_mobile());
            AppConfig.oneClickLoginUrl = keep("BaseUrlOneClickLogin", api.getLogin_one_click());
            AppConfig.tokenLoginUrl = keep("BaseUrlTokenLogin", api.getLogin_token());
            AppConfig.smscodeUrl = keep("BaseUrlSmscode", api.getSms_code());
            AppConfig.changePwdUrl = keep("BaseUrlChangePassword", api.getPassword_change());
            AppConfig.resetPasswordUrl = keep("BaseUrlResetPassword", api.getPassword_reset());
            AppConfig.realNameUrl = keep("BaseUrlRealName", api.getReal_name());
            AppConfig.checkOrderUrl = keep("BaseUrlCheckOrder", api.getOrder_check());
            AppConfig.coinOrderUrl = keep("BaseUrlCoinOrder", api.getCoin_order());
            AppConfig.coinOrderExtraUrl = keep("BaseUrlCoinOrderExtra", api.getCoin_order_extra());
            AppConfig.coinOrderCheckUrl = keep("BaseUrlCoinOrderCheck", api.getCoin_order_check());
            AppConfig.adViewUrl = keep("BaseUrlAdView", api.getAdview());
            AppConfig.testReportUrl = keep("BaseUrlTestReport", api.getTest_report());
            AppConfig.bindPhoneUrl = keep("BaseUrlBindPhone", api.getMobile());
            AppConfig.sendRoleInfoUrl = keep("BaseUrlSendRoleInfo", api.getRole());
            AppConfig.wxBindUrl = keep("BaseUrlWxBind", api.getWeixin_auth());
            AppConfig.wxLoginUrl = keep("BaseUrlWxLogin", api.getLogin_weixin());
            AppConfig.subscribeUrl = keep("BaseUrlSubscribe", api.getSubscribe());
            AppConfig.createOrderUrl = keep("BaseUrlCreateOrder", api.getOrder());
            AppConfig.orderExtraUrl = keep("BaseUrlOrderExtra", api.getOrder_extra());
        }
        // These settings are assigned straight from the body, so a field missing from this
        // response replaces the earlier value with null.
        AppConfig.customerQq = body.getCustomer_qq();
        AppConfig.customerPhone = body.getCustomer_phone();
        AppConfig.customerServiceUrl = body.getCustomer_service_url();
        AppConfig.h5GameUrl = body.getH5_game_url();
        AppConfig.packageId = body.getPackage_id();
        AppConfig.campaignId = body.getCampaign_id();
        AppConfig.userAgreementUrl = body.getUser_agreement_url();
        AppConfig.userCenterUrl = body.getUser_center_url();
        // Only the three float-ball image URLs among these settings are also written to the
        // configuration; the red-dot image is not.
        AppConfig.floatImageUrl = keep("sFloatImageUrl", body.getFloat_image_url());
        AppConfig.floatHideLeftImageUrl = keep("sFloatHideLeftImageUrl", body.getFloat_hide_left_image_url());
        AppConfig.floatHideRightImageUrl = keep("sFloatHideRightImageUrl", body.getFloat_hide_right_image_url());
        AppConfig.redDotImageUrl = body.getRed_dot_image_url();
        AppConfig.redDotOffsetX = body.getRed_dot_offset_x();
        AppConfig.redDotOffsetY = body.getRed_dot_offset_y();
        AppConfig.mqttBroker = body.getMqtt_broker();
        AppConfig.wxAppId = body.getWx_app_id();
        // One-click login is on only for exactly "1"; null or any other text turns it off.
        AppConfig.oneClick = "1".equals(body.getOne_click());
        AppConfig.oneClickKey = body.getOne_click_key();
        AppConfig.authSdkInfo = body.getAuth_sdk_info();
        AppConfig.serverVersion = body.getServer_version();
        AppConfig.runEnv = body.getRun_env() == null ? "" : body.getRun_env();
        AppConfig.productId = body.getProduct_id();
        AppConfig.versionId = body.getVersion_id();
        // For example, "" or null gives "0", and "12" stays "12".
        FusionUtil.getInstance().channelNum = TextUtils.isEmpty(body.getChannel_num()) ? "0" : body.getChannel_num();
        // One-click auth is prepared at init only when enabled, and only after oneClickKey and
        // authSdkInfo have been assigned above.
        if (AppConfig.oneClick) {
            OneClickUtils.getInstance().initOneClickAuth(null);
        }
    }

    public static void login(Activity activity, boolean isSwitch, String wxLoginKey) {
        gameActivity = activity;
        sIsSwitch = isSwitch;
        // The per-login flags are reset so this login can tell the game and finish once more.
        sToldGame = false;
        sLoginFinished = false;
        // Any value other than "0", null and "" included, is used as a WeChat key; switchAccount
        // passes "0" to get the login screen.
        if (!"0".equals(wxLoginKey)) {
            wxKeyLogin(activity, wxLoginKey);
        } else {
            // false opens the normal login screen; realName calls the same method with true.
            LoginViewDialogFrame.show(activity, false);
        }
    }

    /**
     * 用微信授权码登录（登录类型 5），不打开登录界面
     */
    private static void wxKeyLogin(final Activity activity, String wxLoginKey) {
        final String type = "5";
        String param = DeviceInfoUtil.getInstance().buildLoginParam("", "", "", "", type, wxLoginKey, "", "", "", null);
        RetrofitUtils.getInstance().login(param, type, new WyObserver<ResponseBody>("") {
            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                ResultLoginBody body = getBody(ResultLoginBody.class);
                // A missing body, a missing user or a status other than "ok" fails the login. The
                // server's errmsg is used when present, otherwise the generic login-fail text.
                if (body == null || body.getUser() == null || !"ok".equals(body.getStatus())) {
                    sLoginCallBack.onFail(body == null || TextUtils.isEmpty(body.getErrmsg()) ? string("wy_login_fail") : body.getErrmsg());
                    return;
                }
                // The account is cached with its password encrypted and login type "5" before
                // Api.loginSuccesss carries the login on.
                AccountCache.saveAccount(body.getUser().getId(), body.getUser().getName(), CryptoUtil.encrypt(body.getUser().getPassword()),
                        body.getUser().getToken(), type, "");
                Api.getInstance().loginSuccesss(activity, body, "", "");
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // A network error gives the generic login-fail text.
                sLoginCallBack.onFail(string("wy_login_fail"));
            }
        });
    }

    /**
     * 登录结束（账号、手机、一键登录和登录后的绑定/实名/协议页面）：成功时交给 sLoginCallBack
     */
    public static void onLoginResult(boolean isSuccess, AccountInfo accountInfo, String errorMessage) {
        // A failure flag or a null account both fail the login; an empty message is replaced by
        // the generic login-fail text.
        if (!isSuccess || accountInfo == null) {
            sLoginCallBack.onFail(TextUtils.isEmpty(errorMessage) ? string("wy_login_fail") : errorMessage);
            return;
        }
        // 首次登录先同意用户协议，同意后由协议页再次调用这里
        if (LoginViewDialogFrame.isShowing && !ConfigManager.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            // This happens only while the login dialog is showing. The account goes into the
            // page's arguments under the wy_key_account_info string's key with isUserPrivacy true,
            // and returning here leaves sLoginCallBack uncalled for now.
            Fragment fragment = UserAgreementFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable(string("wy_key_account_info"), accountInfo);
            bundle.putBoolean("isUserPrivacy", true);
            fragment.setArguments(bundle);
            LoginViewDialogFrame.addContent(fragment);
            return;
        }
        // sFinishing marks this success as the completion, so sLoginCallBack finishes at once; the
        // finally block clears the flag even if a callback throws.
        sFinishing = true;
        try {
            // No actions text is passed, so on this path the game sees the actions as "".
            sLoginCallBack.onSuccess(new LoginInfo(accountInfo.getUid(), accountInfo.getToken()));
        } finally {
            sFinishing = false;
        }
    }

    /**
     * sLoginFinished is set first, so a deferred finish still queued from an early success sees it
     * and does nothing. The later steps close the login UI, dismiss the one-click progress, show
     * the float ball (which needs AppConfig.uid) and resubscribe MQTT.
     */
    private static void finishLogin() {
        sLoginFinished = true;
        LoginViewDialogFrame.close();
        OneClickUtils.getInstance().dismissProgressDialog();
        showFloatBall();
        WyMqttService.getInstance().resubscribe();
    }

    public static void switchAccount() {
        Activity activity = gameActivity;
        logout();
        // With no known game activity, the user stays logged out and only a toast appears.
        if (activity == null) {
            ToastUtils.showShortToast(string("wy_login_parameter_error"));
            return;
        }
        // isSwitch true also sends the next success to the switch-account listener, and "0" forces
        // the login screen.
        login(activity, true, "0");
    }

    /**
     * Clears the session and any pending order check, stops MQTT, and removes the sidebar and the
     * float ball. gameActivity is kept for the next login.
     */
    public static void logout() {
        AppConfig.uid = null;
        AppConfig.token = null;
        AppConfig.userName = null;
        AppConfig.hasSubscribe = false;
        resumeState = null;
        WyMqttService.getInstance().unsub();
        FloatingMagnetView.removeFloatBallSidebar();
        removeFloatBall();
    }

    public static void pay(Activity activity, PaymentInfo paymentInfo, final boolean isCoin) {
        gameActivity = activity;
        // Recorded for onResume, which copies it to choose between the coin-pay and the pay
        // listener.
        useCoinOrder = isCoin;
        // Clearing the pending order first means a failed creation leaves nothing for onResume to
        // check.
        resumeState = null;
        String param = DeviceInfoUtil.getInstance().buildCreateOrderParam("", paymentInfo);
        RetrofitUtils.getInstance().createOrder(param, new WyObserver<ResponseBody>("") {
            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                ResultCreateOrderBody body = getBody(ResultCreateOrderBody.class);
                // A created order needs status "ok" plus a non-empty id and pay_url; anything else
                // is reported at once as a failure.
                if (body == null || !"ok".equals(body.getStatus()) || body.getOrder() == null
                        || TextUtils.isEmpty(body.getOrder().getId()) || TextUtils.isEmpty(body.getOrder().getPay_url())) {
                    payResult(isCoin, false, body == null || TextUtils.isEmpty(body.getErrmsg()) ? string("wy_pay_fail") : body.getErrmsg());
                    return;
                }
                // No result is reported yet: the order id waits in resumeState for the order check
                // in onResume once the player comes back from the browser.
                resumeState = body.getOrder().getId();
                SdkUtils.openBrowser(body.getOrder().getPay_url());
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                payResult(isCoin, false, string("wy_pay_fail"));
            }
        });
    }

    /**
     * Coin orders report to WyGame.sIResultCoinPay and the rest to sIResultPay. On success msg is
     * the order id, on failure the reason.
     */
    private static void payResult(boolean isCoin, boolean success, String msg) {
        IResult<String> listener = isCoin ? WyGame.sIResultCoinPay : WyGame.sIResultPay;
        LogUtil.log("pay result: " + success + " " + msg);
        if (listener != null) {
            if (success) {
                listener.onSuccess(msg);
            } else {
                listener.onFail(msg);
            }
        }
    }

    /**
     * 游戏回到前台：有待查询的订单时查询支付结果并回调游戏
     */
    public static void onResume(Activity activity, final String orderId) {
        // A null activity keeps the previous gameActivity.
        if (activity != null) {
            gameActivity = activity;
        }
        // An empty id means there is nothing to check, for example after a failed order creation.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        // The stored order id is cleared before the request, so it is not offered for checking
        // again on the next resume.
        resumeState = null;
        // useCoinOrder is copied now, because a new pay call could change it before the response
        // arrives.
        final boolean isCoin = useCoinOrder;
        RetrofitUtils.getInstance().checkOrderState(DeviceInfoUtil.getInstance().buildCheckOrderParam(orderId), new WyObserver<ResponseBody>("") {
            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                ResultCreateOrderBody body = getBody(ResultCreateOrderBody.class);
                // Only an "ok" body whose order state is "paid" counts as paid. An "unpaid" order,
                // such as one the player left without paying, is reported as a failure with errmsg
                // or the pay-fail text.
                if (body != null && "ok".equals(body.getStatus()) && body.getOrder() != null && "paid".equals(body.getOrder().getState())) {
                    payResult(isCoin, true, orderId);
                } else {
                    payResult(isCoin, false, body == null || TextUtils.isEmpty(body.getErrmsg()) ? string("wy_pay_fail") : body.getErrmsg());
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                payResult(isCoin, false, string("wy_pay_fail"));
            }
        });
    }

    public static void realName() {
        // Without a game activity, the real-name check fails at once with the parameter-error
        // text. Otherwise the login frame opens with its second argument set to true.
        if (gameActivity == null) {
            if (WyGame.sIResultRealName != null) {
                WyGame.sIResultRealName.onFail(string("wy_real_name_fail_parameter_error"));
            }
            return;
        }
        LoginViewDialogFrame.show(gameActivity, true);
    }

    public static void exit(Activity activity) {
        // Only the positive button reaches sOnExitListener; the negative button just closes the
        // dialog.
        new AlertDialog.Builder(activity)
                .setMessage(string("wy_exit_confirm"))
                .setPositiveButton(string("wy_exit_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (WyGame.sOnExitListener != null) {
                            WyGame.sOnExitListener.onExit();
                        }
                    }
                })
                .setNegativeButton(string("wy_exit_cancel"), null)
                .show();
    }

    public static void showAds(Activity activity, String positionId, String adType) {
        LogUtil.log("showAds position: " + positionId + " type: " + adType);
        // Ads are not shown: the request is logged, and sShowAdsListener receives the
        // not-supported failure.
        if (WyGame.sShowAdsListener != null) {
            WyGame.sShowAdsListener.onFail(string("wy_ads_not_supported"));
        }
    }

    /** 只记录日志的回调：上报类接口的结果不影响游戏 */
    private static WyObserver<ResponseBody> reportObserver(final String name) {
        return new WyObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                // Logs the response data under the report's name, for example "role: ..." for
                // commitRoleInfo.
                LogUtil.log(name + ": " + getData());
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                LogUtil.error(name + " error: " + t);
            }
        };
    }

    public static void adView(String adType, String activity, String adCode, String adParam, String adSlot) {
        // Report only: the game gets no callback, and both the result and any error are just
        // logged.
        RetrofitUtils.getInstance().adView(DeviceInfoUtil.getInstance().buildAdViewParam(adType, activity, adCode, adParam, adSlot),
                reportObserver("adView"));
    }

    public static void commitRoleInfo(RoleInfo roleInfo) {
        RetrofitUtils.getInstance().sendRoleInfo(DeviceInfoUtil.getInstance().buildRoleParam(roleInfo), reportObserver("role"));
    }

    public static void fusionSdkLogin(String channel, String username, String v, String token) {
        // The argument order changes here: v goes before username in Api.fusionLogin.
        Api.getInstance().fusionLogin(channel, v, username, token);
    }

    public static void fusionSdkPayInit(String channel, PaymentInfo paymentInfo) {
        // useCoinOrder is cleared, so an order check made later reports to sIResultPay.
        useCoinOrder = false;
        Api.getInstance().fusionPay(channel, paymentInfo);
    }

    /**
     * Removes the UI tied to the activity and drops the activity reference; the login session in
     * AppConfig stays.
     */
    public static void onDestroy() {
        LoginViewDialogFrame.close();
        OneClickUtils.getInstance().dismissProgressDialog();
        removeFloatBall();
        gameActivity = null;
    }

    public static void onEnterBackground(boolean isBackground) {
        LogUtil.log("onEnterBackground: " + isBackground);
        // The ball is only hidden when going to the background; returning to the foreground does
        // not show it here.
        if (isBackground) {
            hideFloatBall();
        }
    }

    public static IWXAPI createWxApi() {
        // Uses the WeChat app id from the last successful init; the true argument asks the WeChat
        // SDK to check the app signature.
        return WXAPIFactory.createWXAPI(SdkUtils.getContext(), AppConfig.wxAppId, true);
    }

    // ---------------- 悬浮球 ----------------

    /** 当前悬浮球，没有时为 null */
    public static FloatingMagnetView getFloatBall() {
        return sFloatBall;
    }

    /**
     * 显示悬浮球（已登录时）：第一次显示时加到游戏 Activity 的内容区
     */
    public static void showFloatBall() {
        Activity activity = gameActivity;
        // There is no float ball without an activity or before a uid is set, so it appears only
        // after a login has stored AppConfig.uid.
        if (activity == null || TextUtils.isEmpty(AppConfig.uid)) {
            return;
        }
        // A ball built for another activity lives in that activity's content view, so it is
        // removed and built again for the current one.
        if (sFloatBall != null && sFloatBall.getContext() != activity) {
            removeFloatBall();
        }
        if (sFloatBall == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            // A new ball covers the whole content view of the current activity.
            sFloatBall = new FloatingMagnetView(activity, activity);
            content.addView(sFloatBall, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A reused ball becomes visible again after hideFloatBall.
        sFloatBall.setVisibility(View.VISIBLE);
    }

    public static void hideFloatBall() {
        if (sFloatBall != null) {
            sFloatBall.setVisibility(View.GONE);
        }
    }

    /**
     * 悬浮球的提示状态：false 表示提示已被查看（点击悬浮球），收起红点
     */
    public static void updateFloatBallState(boolean hasNotice) {
        // true changes nothing here; only false hides the red dot, and only when a ball exists.
        if (!hasNotice && sFloatBall != null) {
            sFloatBall.setNotificationImWithRedView("hide", "");
        }
    }

    public static void floatBallNotification(String title, String text) {
        if (sFloatBall == null) {
            LogUtil.log("floatBallNotification: no float ball");
            return;
        }
        // The title and text are joined by a full-width colon: "News" and "Hi" give "News：Hi", and
        // an empty title shows only the text.
        sFloatBall.setNotificationImWithMessage(TextUtils.isEmpty(title) ? text : title + "：" + text);
    }

    private static void removeFloatBall() {
        if (sFloatBall != null) {
            // The ball is detached only when its parent is a ViewGroup; the reference is then
            // dropped, so showFloatBall builds a new ball.
            if (sFloatBall.getParent() instanceof ViewGroup) {
                ((ViewGroup) sFloatBall.getParent()).removeView(sFloatBall);
            }
            sFloatBall = null;
        }
    }
}
