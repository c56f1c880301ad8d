/*
 * Static entry point that a game calls for this SDK: each call checks the caller's preconditions,
 * stores the caller's result listener in a public static field, and passes the work to
 * WyGameHandler, which reports back through those fields. The required order is onCreate before
 * init, and at least one onResume before login; login, switchAccount and pay must also run on the
 * main thread. Activity lifecycle callbacks are forwarded to FusionUtil, and some also go to
 * InitUtil and WyGameHandler. onStop and onResume share isForeground to pause and resume the MQTT
 * subscription and record foreground times. All state is static and process-wide, so each
 * operation holds one listener, and a newer call replaces it.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RealNameInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.RegisterAccountListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.DeviceIdUtil;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.SdkUtils;
import com.lorlenix.wygamesdk.view.WyActivityManager;

public class WyGame {
    /**
     * Incremented only by login calls that pass every check on the main thread; it is used only in
     * the log line.
     */
    private static int sInvokeLoginTimes;
    /**
     * Set by the first onResume and never cleared in this class; until then both login overloads
     * refuse to run.
     */
    private static boolean isOnResume;
    /**
     * Set by onCreate and never cleared here; both init overloads return early while it is false.
     */
    private static boolean isOnCreate;
    /**
     * Counts consecutive init attempts that found no oaid, shared by both init overloads; it
     * returns to 0 only when the limit is passed.
     */
    private static int connectTimes;
    public static int sLoginSuccessTimes;

    public static OnExitListener sOnExitListener;
    /**
     * Starts true, so the first onResume skips the resubscribe branch; onStop replaces it with
     * SdkUtils.isAppInForeground() and onResume sets it back.
     */
    public static boolean isForeground = true;
    /**
     * Listener fields from here on are written by the matching public call and read outside this
     * class; a second call overwrites the first listener.
     */
    public static IResult<LoginInfo> sIResultLoginInfo;
    public static IResult<LoginInfo> sIResultFusionSdkLogin;
    public static IResult<String> sIResultInit;
    public static IResult<String> sIResultCoinPay;
    public static IResult<String> sIResultPay;
    public static IResult<String> sIResultFusionPay;
    public static IResult<RealNameInfo> sIResultRealName;
    public static IResult<String> sShowAdsListener;
    public static IWXAPI iwxapi;
    public static RegisterAccountListener sRegisterAccountListener;
    public static SwitchAccountListener sSwitchAccountListener;

    /**
     * 获取Wygame的wx的api
     * @return
     */
    public static IWXAPI getWyApi(){
        // With no cached instance, the handler's createWxApi result is returned without being
        // stored in iwxapi here, so each such call goes back to the handler.
        if (null == iwxapi){
           return WyGameHandler.createWxApi();
        }
        return iwxapi;
    }
    /**
     * Fusion平台的oaid获取方式
     */
    public static String getWyOaid() {
        String oAid = DeviceIdUtil.getOaid();
        if (TextUtils.isEmpty(oAid)) {
            // An empty oaid falls back to the device id from DeviceIdUtil.
            oAid = DeviceIdUtil.getDeviceId();
        }
        // Hyphens are removed before the check, so separators in a formatted id do not affect it;
        // when SdkUtils.containsAllChars reports a match against "0", the caller gets an empty
        // string instead of the id.
        if (SdkUtils.containsAllChars(oAid.replace("-", ""), "0")) {
            oAid = "";
        }
        return oAid;
    }

    /**
     * 获取渠道id
     * @return
     */
    public static String getWyPackageId(){
        LogUtil.log("getWyPackageId");
        return AppConfig.packageId;
    }

    /**
     * 获取推广id（返回渠道id）
     * @return
     */
    public static String getWyCampaignId(){
       // Returns the same channel id as getWyPackageId; no separate campaign value is read.
       LogUtil.log("getWyCampaignId");
       return AppConfig.packageId;
    }

    /**
     * 返回信息流广告是否支持
     * @return
     */
    public static boolean isSurportAds(){
        LogUtil.log("isSurportAds");
        // Returns false regardless of configuration or arguments.
        return false;
    }

    /**
     * 悬浮球通知
     * @param title
     * @param text
     */
    public static void floatBallNotification(String title,String text){
        WyGameHandler.floatBallNotification(title,text);
    }
    /**
     * 展示广告
     * @param activity
     * @param positionId
     * @param adType
     * @param showAdsListener
     */
    public static void wyShowAds(Activity activity, String positionId, String adType, IResult<String> showAdsListener){
        LogUtil.log("wyShowAds adType:" +adType);
        // The listener is stored before validation so a bad call can still be reported through it;
        // on a null activity or an empty positionId the handler is never reached.
        sShowAdsListener=showAdsListener;
        if (null == activity || TextUtils.isEmpty(positionId)) {
            if(sShowAdsListener!=null) {
                sShowAdsListener.onFail("广告接口传入参数异常");
            }
            return;
        }
        WyGameHandler.showAds(activity,positionId,adType);

    }
    public static void onCreate(@NonNull Activity activity) {
        LogUtil.log("onCreate: ");
        isOnCreate = true;
        // Store the application context, not the activity, in SdkUtils first, then register the
        // activity with WyActivityManager before the fusion layer sees it.
        SdkUtils.setContext(activity.getApplicationContext());
        WyActivityManager.getInstance().addActivity(activity);
        FusionUtil.getInstance().fusionOnCreate(activity);
        // The oaid passed here is whatever DeviceIdUtil holds at this moment, which can still be
        // empty.
        FusionUtil.getInstance().setOaid(DeviceIdUtil.getOaid());
    }
    /**
     * 广告视图接口
     *
     * @param activity
     * @param adType
     * @param adCode
     * @param adParam
     */
    public static void adView(@NonNull String adType, @NonNull String activity, @NonNull String adCode, @NonNull String adParam, @NonNull String adSlot) {
        LogUtil.log("adView");
        // Forwarded unchanged; the parameter named activity is a String here, not an Activity.
        WyGameHandler.adView(adType,activity,adCode,adParam,adSlot);
    }

    /**
     * 初始化，需先调用onCreate；Android 10及以上会等待oaid获取，最多重试3次
     *
     * @param appId    appid
     * @param appKey   appkey
     * @param activity
     */
    public static void init(String appId, String appKey, @NonNull Activity activity,
                            IResult<String> initListener) {
        if (!isOnCreate) {
            ToastUtils.showLongToast("接入错误，WyGame.onCreate()方法未调用");
            LogUtil.log("接入错误，WyGame.onCreate()方法未调用");
            return;
        }
        if (activity == null) {
            ToastUtils.showShortToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_init_parameter_error", "string")));
            return;
        }
        LogUtil.log("init: "+activity.toString());
        // The listener is reassigned on every attempt, including the delayed retries.
        sIResultInit = initListener;
        // On Android 10 and up, init waits for WyApplication to report oaid support and a
        // non-empty oaid. Each call without one raises connectTimes and reposts itself after 500
        // ms. For example, calls 1, 2 and 3 reach counts 1 to 3 and retry; call 4 reaches 4, which
        // is over 3, so the counter resets and the handler runs anyway, about 1.5 s after the
        // first call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (
                !WyApplication.isSupportOaid() || TextUtils.isEmpty(WyApplication.getOaid()))) {
            connectTimes++;
            if (connectTimes > 3) {
                connectTimes = 0;
                WyGameHandler.init(appId, appKey, activity,true);
            } else {
                // The no-argument Handler binds to the calling thread's Looper, so init has to be
                // called from a thread that has one, normally the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WyGame.init(appId, appKey, activity, initListener);
                    }
                }, 500);
            }
        } else {
            // Below Android 10, or once an oaid is present, initialisation goes ahead at once;
            // this overload always passes true as the environment flag.
            WyGameHandler.init(appId, appKey, activity,true);
        }
    }
    /**
     * 初始化，需先调用onCreate；Android 10及以上会等待oaid获取，最多重试3次，带正式、测试环境
     *
     * @param appId    appid
     * @param appKey   appkey
     * @param activity
     * @param isFormalVersion
     */
    public static void init(String appId, String appKey, @NonNull Activity activity,boolean isFormalVersion,
                            IResult<String> initListener) {
        if (!isOnCreate) {
            ToastUtils.showLongToast("接入错误，WyGame.onCreate()方法未调用");
            LogUtil.log("接入错误，WyGame.onCreate()方法未调用");
            return;
        }
        if (activity == null) {
            ToastUtils.showShortToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_init_parameter_error", "string")));
            return;
        }
        LogUtil.log("init: "+activity.toString());
        sIResultInit = initListener;
        // Same wait-and-retry scheme as the other overload, sharing connectTimes, with
        // isFormalVersion carried through each retry to the handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (
                !WyApplication.isSupportOaid() || TextUtils.isEmpty(WyApplication.getOaid()))) {
            connectTimes++;
            if (connectTimes > 3) {
                connectTimes = 0;
                WyGameHandler.init(appId, appKey, activity,isFormalVersion);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WyGame.init(appId, appKey, activity, isFormalVersion,initListener);
                    }
                }, 500);
            }
        } else {
            WyGameHandler.init(appId, appKey, activity,isFormalVersion);
        }
    }

    /**
     * 获取sdk版本号
     *
     * @return
     */
    public static String getWySdkVersion() {
        return SdkUtils.sdkVersion;
    }

    /**
     * 设置切换帐号结果监听器
     *
     * @param switchAccountListener
     */
    public static void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        LogUtil.log("setSwitchAccountListener");
        // Only stored here; switchAccount itself takes no listener.
        sSwitchAccountListener = switchAccountListener;
    }

    /**
     * 登录注册的监听
     */
    public static void setRegisterAccountListener(RegisterAccountListener registerAccountListener) {
        LogUtil.log("setRegisterAccountListener");
        sRegisterAccountListener = registerAccountListener;
    }

    /**
     * 输入游戏内的游戏角色数据
     *
     * @param roleInfo
     */
    public static void commitRoleInfo(@NonNull RoleInfo roleInfo) {
        LogUtil.log("commitRoleInfo");
        WyGameHandler.commitRoleInfo(roleInfo);
    }

    /**
     * 调用登录入口
     *
     * @param activity
     * @param loginInfoIResult
     */
    public static void login(@NonNull Activity activity, IResult<LoginInfo> loginInfoIResult) {
        // Login is refused until onResume has run at least once; the listener is not notified of
        // this refusal.
        if (!isOnResume) {
            ToastUtils.showLongToast("WyGame.onResume()接口未调用");
            LogUtil.log("接入错误，WyGame.onResume()接口未调用");
            return;
        }
        if (activity == null) {
            ToastUtils.showShortToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_parameter_error", "string")));
            return;
        }
        // The listener is replaced and the handler called only on the main thread; from other
        // threads only a toast is shown.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sInvokeLoginTimes++;
            LogUtil.log("login总次数: " + sInvokeLoginTimes + "  activity:"+activity.toString());
            sIResultLoginInfo = loginInfoIResult;
            // "0" is the wxLoginKey used when no key is given, the same value the other overload
            // substitutes.
            WyGameHandler.login(activity, false, "0");
        } else {
            ToastUtils.showShortToast("未在主线程调用接口");
        }
    }

    /**
     * 调用登录入口
     *
     * @param activity
     * @param isSwitch
     * @param loginInfoIResult
     */
    public static void login(@NonNull Activity activity, boolean isSwitch, String wxLoginKey, IResult<LoginInfo> loginInfoIResult) {
        if (!isOnResume) {
            ToastUtils.showLongToast("WyGame.onResume()接口未调用");
            LogUtil.log("接入错误，WyGame.onResume()接口未调用");
            return;
        }
        if (activity == null) {
            ToastUtils.showShortToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_parameter_error", "string")));
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sInvokeLoginTimes++;
            LogUtil.log("login总次数: " + sInvokeLoginTimes + "  activity:"+activity.toString());
            sIResultLoginInfo = loginInfoIResult;
            // A null or empty key falls back to "0"; e.g. login(a, true, "", cb) behaves like the
            // one-listener login except that isSwitch stays true.
            if (!TextUtils.isEmpty(wxLoginKey)) {
                WyGameHandler.login(activity, isSwitch, wxLoginKey);
            } else {
                WyGameHandler.login(activity, isSwitch, "0");
            }
        } else {
            ToastUtils.showShortToast("未在主线程调用接口");
        }
    }

    /**
     * 换帐号
     */
    public static void switchAccount() {
        LogUtil.log("switchAccount");
        // Checked on the main thread like login; from other threads only a toast is shown.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            WyGameHandler.switchAccount();
        } else {
            ToastUtils.showShortToast("未在主线程调用接口");
        }

    }

    /**
     * 退出游戏
     */
    public static void exit(@NonNull Activity activity, OnExitListener onExitListener) {
        LogUtil.log("exit");
        // There is no thread check; the listener is stored before the handler is asked to exit.
        sOnExitListener = onExitListener;
        WyGameHandler.exit(activity);
    }

    /**
     * 支付
     *
     * @param activity
     * @param paymentInfo
     * @param iResult
     */
    public static void pay(@NonNull Activity activity, @NonNull PaymentInfo paymentInfo, IResult<String> iResult) {
        LogUtil.log("pay");
        // A call that SdkUtils.isFastClick flags is dropped silently: no toast, and the listener
        // is neither stored nor notified.
        if (SdkUtils.isFastClick()) {
            return;
        }
        if (activity == null) {
            ToastUtils.showShortToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_create_order_parameter_error", "string")));
        } else if (!paymentInfo.getUid().equals(AppConfig.uid)) {
            ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_pay_parameter_error", "string")));
            LogUtil.log("支付参数uid异常");
        } else {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // The listener is stored only when the order passes and the call is on the main
                // thread; the false flag separates this from the coin purchase.
                sIResultPay = iResult;
                WyGameHandler.pay(activity, paymentInfo, false);
            } else {
                ToastUtils.showShortToast("未在主线程调用接口");
            }
        }
    }

    /**
     * H5金币充值
     *
     * @param activity
     * @param paymentInfo
     * @param iResult
     */
    public static void h5CoinPay(@NonNull Activity activity, @NonNull PaymentInfo paymentInfo, IResult<String> iResult) {
        // Same fast-click and uid checks as pay, with no main-thread check; it uses
        // sIResultCoinPay and passes true to the shared handler pay.
        if (SdkUtils.isFastClick()) {
            return;
        }
        if (activity == null) {
            ToastUtils.showShortToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_create_order_parameter_error", "string")));
        } else if (!paymentInfo.getUid().equals(AppConfig.uid)) {
            ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_pay_parameter_error", "string")));
            LogUtil.log("支付参数uid异常");
        } else {
            sIResultCoinPay = iResult;
            WyGameHandler.pay(activity, paymentInfo, true);
        }
    }

    /**
     * 实名认证
     *
     * @param realNameInfoIResult
     */
    public static void realName(IResult<RealNameInfo> realNameInfoIResult) {
        LogUtil.log("realName");
        // There are no precondition checks; the handler receives no arguments and reports through
        // sIResultRealName.
        sIResultRealName = realNameInfoIResult;
        WyGameHandler.realName();
    }

    /**
     * @param loginInfoIResult
     */
    public static void fusionSdkLogin(String channel, String channelsdk_username, String channelsdk_v, String channelsdk_token, IResult<LoginInfo> loginInfoIResult) {
        // No checks are made; this login reports through its own listener field, separate from
        // sIResultLoginInfo.
        sIResultFusionSdkLogin = loginInfoIResult;
        WyGameHandler.fusionSdkLogin(channel, channelsdk_username, channelsdk_v, channelsdk_token);
    }

    /**
     * @param paymentInfo
     * @param iResult
     */
    public static void fusionSdkPayInit(String channel, PaymentInfo paymentInfo, IResult<String> iResult) {
        // Stores a separate pay listener, so a fusion payment does not replace the one given to
        // pay.
        sIResultFusionPay = iResult;
        WyGameHandler.fusionSdkPayInit(channel, paymentInfo);
    }

    /**
     * 获取H5游戏页面地址
     *
     * @return
     */
    public static String getH5GameUrl() {
        // Reads the current AppConfig value on each call, so the result depends on when AppConfig
        // was filled.
        return AppConfig.h5GameUrl;
    }

    /**
     * 注销
     */
    public static void logout() {
        LogUtil.log("logout");
        WyGameHandler.logout();
    }

    //    Activity生命周期
    public static void onDestroy(@NonNull Activity activity) {
        LogUtil.log("onDestroy: ");
        // The handler is torn down before the fusion layer receives its destroy call.
        WyGameHandler.onDestroy();
        FusionUtil.getInstance().fusionOnDestroy(activity);
    }

    public static void onNewIntent(@NonNull Activity activity, @NonNull Intent intent) {
        LogUtil.log("onNewIntent: ");
        FusionUtil.getInstance().fusionOnNewIntent(activity, intent);
    }

    public static void onActivityResult(@NonNull Activity activity, @NonNull int requestCode, @NonNull int resultCode, @NonNull Intent data) {
        LogUtil.log("onActivityResult:  requestCode: "+ requestCode+"resultCode: "+resultCode);
        FusionUtil.getInstance().fusionOnActivityResult(activity, requestCode, resultCode, data);

    }

    public static void onPause(@NonNull Activity activity) {
        LogUtil.log("onPause: ");
        FusionUtil.getInstance().fusionOnPause(activity);

    }

    public static void onStop(@NonNull Activity activity) {
        LogUtil.log("onStop: ");
        // Foreground state is taken from SdkUtils rather than from this activity, so stopping one
        // activity while another stays visible leaves the MQTT subscription and float ball alone.
        isForeground = SdkUtils.isAppInForeground();
        if (!isForeground) {
            WyMqttService.getInstance().unsub();
            WyGameHandler.onEnterBackground(true);
            // On leaving, the current time goes in the second argument with an empty first one;
            // onResume uses the opposite slots.
            DeviceIdUtil.recordForegroundTime("", "" + System.currentTimeMillis());
            FloatingMagnetView.removeFloatBallSidebar();
        }
        // InitUtil and the fusion layer receive onStop whether or not the app went to the
        // background.
        InitUtil.getInstance().initOnStop();
        FusionUtil.getInstance().fusionOnStop(activity);

    }

    public static void onResume(@NonNull Activity activity) {
        LogUtil.log("onResume: ");
        // The login gate opens here, before the fusion layer and the handler run.
        isOnResume = true;
        FusionUtil.getInstance().fusionOnResume(activity);
        // Runs only after an onStop found the app in the background: resubscribe MQTT, record the
        // return time in the first argument, then reset the flag so the next resume skips this.
        if (!isForeground) {
            WyMqttService.getInstance().resubscribe();
            DeviceIdUtil.recordForegroundTime(String.valueOf(System.currentTimeMillis()), "");
            isForeground = true;
        }
        InitUtil.getInstance().initOnResume(activity);
        // The handler receives the activity together with its own resumeState field.
        WyGameHandler.onResume(activity, WyGameHandler.resumeState);

    }

    public static void onStart(@NonNull Activity activity) {
        LogUtil.log("onStart: ");
        FusionUtil.getInstance().fusionOnStart(activity);
    }

    public static void onWindowFocusChanged(@NonNull Activity activity, boolean hasFocus) {
        LogUtil.log("onWindowFocusChanged：" + hasFocus);
        FusionUtil.getInstance().fusionOnWindowFocusChanged(activity, hasFocus);
    }

    public static void onRestart(@NonNull Activity activity) {
        LogUtil.log("onRestart: ");
        FusionUtil.getInstance().fusionOnRestart(activity);
    }

    public static void onConfigurationChanged(@NonNull Activity activity, Configuration newConfig) {
        LogUtil.log("onConfigurationChanged");
        FusionUtil.getInstance().fusionOnConfigurationChanged(activity, newConfig);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.log("onRequestPermissionsResult:" + "requestCode:" + requestCode);
        // InitUtil handles the permission result before the fusion layer receives it.
        InitUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        FusionUtil.getInstance().fusionOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
