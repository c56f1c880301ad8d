/*
 * Sends the SDK's login, order-creation and error-report requests through RetrofitUtils and turns
 * each parsed response into calls on static listeners held by WyGame and WyGameHandler. Visitor
 * login first inspects cached accounts in AccountCache to choose between a fresh visitor login and
 * a token check with stored visitor credentials, and a "relogin" reply retries through reLogin
 * with another login type. Login success writes user data into AppConfig statics and the account
 * cache before the listeners run. Network calls return at once, so their results arrive only
 * through those listeners.
 */
package com.lorlenix.wygamesdk.fusion;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import com.lorlenix.io.reactivex.annotations.NonNull;
import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.db.AccountCursor;
import com.lorlenix.wygamesdk.db.AccountCache;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthApp;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthUser;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.CryptoUtil;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.DeviceInfoUtil;
import com.lorlenix.wygamesdk.utils.ConfigManager;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.SdkUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 接口接口类
 */
public class Api {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile Api sInstance;

    public static Api getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (Api.class) {
                if (sInstance == null) {
                    sInstance = new Api();
                }
            }
        }
        return sInstance;
    }

    /**
     * 集成联运登录
     *
     * @param platform     平台(用户所使用的第三方账号对应的源,即统计表中的src值)
     * @param clientKey    应用的clientKey
     * @param openId       用户对应平台的openId
     * @param accessToken  用户对应平台的accessToken
     */
    public void fusionLogin(String platform, String clientKey, String openId, String accessToken) {
        ReqLoginOauthApp reqLoginOauthApp = new ReqLoginOauthApp(clientKey);
        // The oauth request nests the app key, the user's openId and accessToken with an empty
        // extend record, and the platform; the other login calls in this class pass null in its
        // place.
        ReqLoginOauthUserExtend reqLoginOauthUserExtend = new ReqLoginOauthUserExtend("", "", "", "");
        ReqLoginOauthUser reqLoginOauthUser = new ReqLoginOauthUser(openId, accessToken, reqLoginOauthUserExtend);
        ReqLoginOauth reqLoginOauth = new ReqLoginOauth(reqLoginOauthApp, reqLoginOauthUser, platform);
        // Fusion login is sent with the visitor login type, and the account is cached under that
        // type below.
        String loginType = SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_visitor", "string"));
        String param = DeviceInfoUtil.getInstance().buildLoginParam("", "", "", "", loginType, "", "", "", "", reqLoginOauth);
        RetrofitUtils.getInstance().login(param, loginType, new WyObserver<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ResponseBody value) {
                super.onNext(value);
                try {
                    // Parsing goes through WyObserver's getBody after super.onNext has received
                    // the response; a null result falls to the generic failure branch.
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        // getStatus() is dereferenced directly, so a body without a status throws
                        // and lands in the catch, which reports the generic login failure.
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken());
                                // Stored globally before any listener runs, so listeners can
                                // already read the new uid and token.
                                AppConfig.uid = resultLoginBody.getUser().getId();
                                AppConfig.token = resultLoginBody.getUser().getToken();
                                // The server's password is cached as returned here, while
                                // registerSuccess runs it through CryptoUtil.encrypt before
                                // saving.
                                AccountCache.saveAccount(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getName(),
                                        resultLoginBody.getUser().getPassword(), resultLoginBody.getUser().getToken(),
                                        SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_visitor", "string")), "");

                                WyMqttService.subscribeIfRequested(resultLoginBody);
                                if (WyGame.sIResultFusionSdkLogin != null) {
                                    WyGame.sIResultFusionSdkLogin.onSuccess(loginInfo);
                                }
                                // A created value of "1" marks a newly made account: after the
                                // login success callback, the register listener fires and
                                // fusionRegister is called with the same platform.
                                if (resultLoginBody.getUser().getCreated().equals("1")) {
                                    if (WyGame.sRegisterAccountListener != null) {
                                        WyGame.sRegisterAccountListener.onRegister(loginInfo);
                                    }
                                    FusionUtil.getInstance().fusionRegister(platform, resultLoginBody.getUser().getId());
                                }
                            } else {
                                if (WyGame.sIResultFusionSdkLogin != null) {
                                    WyGame.sIResultFusionSdkLogin.onFail(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                                }
                            }
                        } else {
                            if (WyGame.sIResultFusionSdkLogin != null) {
                                WyGame.sIResultFusionSdkLogin.onFail(resultLoginBody.getErrmsg());
                            }
                            LogUtil.log(resultLoginBody.getErrmsg());
                        }
                    } else {
                        if (WyGame.sIResultFusionSdkLogin != null) {
                            WyGame.sIResultFusionSdkLogin.onFail(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (WyGame.sIResultFusionSdkLogin != null) {
                        WyGame.sIResultFusionSdkLogin.onFail(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                e.printStackTrace();
                if (WyGame.sIResultFusionSdkLogin != null) {
                    WyGame.sIResultFusionSdkLogin.onFail(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * 集成联运支付接口
     */
    public void fusionPay(String param, PaymentInfo paymentInfo) {
        // Every branch below calls sIResultFusionPay without a null check, so that listener must
        // be set before fusionPay is called.
        String orderParam = DeviceInfoUtil.getInstance().buildCreateOrderParam(param, paymentInfo);
        RetrofitUtils.getInstance().createOrder(orderParam, new WyObserver<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ResponseBody value) {
                super.onNext(value);
                try {
                    ResultCreateOrderBody createOrderBody = getBody(ResultCreateOrderBody.class);
                    if (createOrderBody != null) {
                        // Success needs status "ok", an order and a non-null order id; a missing
                        // order or id falls back to the generic pay-failure text.
                        if (createOrderBody.getStatus().equals("ok")) {
                            if (createOrderBody.getOrder() != null) {
                                if (createOrderBody.getOrder().getId() != null) {
                                    String orderId = createOrderBody.getOrder().getId();
                                    WyGame.sIResultFusionPay.onSuccess(orderId);
                                } else {
                                    WyGame.sIResultFusionPay.onFail(SdkUtils.getStringById(SdkUtils.getResourceId("wy_pay_fail", "string")));
                                }
                            } else {
                                WyGame.sIResultFusionPay.onFail(SdkUtils.getStringById(SdkUtils.getResourceId("wy_pay_fail", "string")));
                            }
                        } else {
                            LogUtil.log(createOrderBody.getErrmsg());
                            // A non-"ok" status forwards the server's errmsg to the listener
                            // instead of the generic text.
                            WyGame.sIResultFusionPay.onFail(createOrderBody.getErrmsg());
                        }
                    } else {
                        WyGame.sIResultFusionPay.onFail(SdkUtils.getStringById(SdkUtils.getResourceId("wy_pay_fail", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WyGame.sIResultFusionPay.onFail(SdkUtils.getStringById(SdkUtils.getResourceId("wy_pay_fail", "string")));
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // Transport errors report the generic pay-failure text without logging the
                // throwable.
                WyGame.sIResultFusionPay.onFail(SdkUtils.getStringById(SdkUtils.getResourceId("wy_pay_fail", "string")));
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * 获取已经登录的账号列表
     */
    public List<AccountInfo> getLoggedinAccountList() {
        List<AccountInfo> accountInfos = new ArrayList<>();
        // Reads every cached account row into AccountInfo objects in cursor order.
        Cursor cursor = AccountCache.queryAll();
        AccountCursor accountCursor = new AccountCursor(cursor);
        try {
            accountCursor.moveToFirst();
            while (!accountCursor.isAfterLast()) {
                AccountInfo accountInfo = accountCursor.getAccountInfo();
                accountInfos.add(accountInfo);
                accountCursor.moveToNext();
            }
        } finally {
            // The finally closes the wrapper even if reading a row throws.
            accountCursor.close();
        }

        return accountInfos;
    }

    /**
     * 判断是否第一次登录
     *
     * @return true == 第一次  false == 不是第一次
     */
    private boolean isFirstLogin() {
        // True when the account table has no rows at all, whatever their login type.
        Cursor cursor = AccountCache.queryAll();
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 再登陆
     */
    private void reLogin(final Activity activity, final AccountInfo accountInfo, final String loginType) {
        String uidStr = accountInfo.getUid();
        String tokenStr = accountInfo.getToken();
        String accountStr = accountInfo.getAccount();
        String pwdStr = accountInfo.getPwd();
        // Replays the cached uid, token, account and password with the caller's login type, with
        // no oauth block.
        String loginParam = DeviceInfoUtil.getInstance().buildLoginParam(uidStr, tokenStr, accountStr, pwdStr, loginType, "", "", "", "", null);

        final WyObserver<ResponseBody> loginObserver = new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull ResponseBody value) {
                super.onNext(value);
                try {
                    ResultLoginBody loginBody = getBody(ResultLoginBody.class);
                    if (loginBody != null) {
                        if (loginBody.getStatus().equals("ok")) {
                            if (loginBody.getUser() != null) {
                                // Updates the caller's in-memory AccountInfo; the cached token is
                                // refreshed by loginSuccesss through AccountCache.updateToken.
                                accountInfo.setUid(loginBody.getUser().getId());
                                accountInfo.setToken(loginBody.getUser().getToken());
                                accountInfo.setPhone("");
                                loginSuccesss(activity, loginBody, "", "");
                            } else {
                                // With status "ok" but no user, the server's errmsg is passed on,
                                // unlike fusionLogin which sends the generic failure text.
                                if (WyGameHandler.sLoginCallBack != null) {
                                    WyGameHandler.sLoginCallBack.onFail(loginBody.getErrmsg());
                                }
                            }
                        } else {
                            if (WyGameHandler.sLoginCallBack != null) {
                                WyGameHandler.sLoginCallBack.onFail(loginBody.getErrmsg());
                            }
                            LogUtil.log(loginBody.getErrmsg());
                        }
                    } else {
                        if (WyGameHandler.sLoginCallBack != null) {
                            WyGameHandler.sLoginCallBack.onFail(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (WyGameHandler.sLoginCallBack != null) {
                        WyGameHandler.sLoginCallBack.onFail(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                e.printStackTrace();
                if (WyGameHandler.sLoginCallBack != null) {
                    WyGameHandler.sLoginCallBack.onFail(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        };
        RetrofitUtils.getInstance().login(loginParam, loginType, loginObserver);
    }

    /**
     * 游客登录(第一次进入游戏时调用)
     */
    public void visitorLogin(final Activity activity) {
        String loginTypeVisitor = SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_visitor", "string"));
        // An empty cache means a brand-new visitor login with no credentials.
        if (isFirstLogin()) {
            visitorLoginApi(activity, null, loginTypeVisitor);
        } else {
            List<AccountInfo> loggedinAccountList = getLoggedinAccountList();
            AccountInfo visitorAccount = null;
            if(loggedinAccountList!=null&&loggedinAccountList.size()>0){
                // The loop does not break, so when several cached rows carry the visitor type the
                // last one in cursor order is used.
                for (AccountInfo item : loggedinAccountList) {
                    if (item.getLoginType().equals(loginTypeVisitor)) {
                        visitorAccount = item;
                    }
                }
            }
            if (visitorAccount != null) {
                if (visitorAccount.getLoginType().equals(loginTypeVisitor)) {
                    String loginTypeToken = SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_check_token", "string"));
                    // A cached visitor account is sent with the check-token login type and its
                    // stored uid, token, account and password.
                    visitorLoginApi(activity, visitorAccount, loginTypeToken);
                } else {
                    visitorLoginApi(activity, null, loginTypeVisitor);
                }
            } else {
                visitorLoginApi(activity, null, loginTypeVisitor);
            }
        }
    }


    /**
     * 登录成功处理
     */
    public void loginSuccesss(Activity activity, ResultLoginBody resultLoginBody, String strBind, String accType) {

        // Records the name globally, refreshes the cached token for this uid, then reports with
        // isSave true; strBind and accType take resultCpLogin's bindInfo and userInfo places.
        AppConfig.userName = resultLoginBody.getUser().getName();
        AccountCache.updateToken(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken());
        resultCpLogin(activity, resultLoginBody, true, strBind, accType);
    }

    /**
     * 注册成功后保存游客账号并回调登录结果
     */
    private void registerSuccess(Activity context, ResultLoginBody resultLoginBody, String bindInfo, boolean isSave, String strAccount, String password, String type) {
        // visitorLoginApi reaches this only after checking that the user is non-null, which the
        // unguarded getUser() calls below rely on.
        if ((resultLoginBody.getUser() != null)) {
            if (resultLoginBody.getUser().getCreated().equals("1")) {
                // bindInfo is "visitor" when called from visitorLoginApi, and that value is what
                // fusionRegister receives for a newly created account.
                FusionUtil.getInstance().fusionRegister(bindInfo, resultLoginBody.getUser().getId());
            }
        }

        /**
         * 填写游戏ID到全局标量中给登录记录缓存调用
         */
        AppConfig.userName = resultLoginBody.getUser().getName();
        String loginType = SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_visitor", "string"));
        // The password is encrypted with CryptoUtil before caching, the row is stored with the
        // visitor login type, and the last column takes the type argument.
        AccountCache.saveAccount(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getName(),
                CryptoUtil.encrypt(resultLoginBody.getUser().getPassword()), resultLoginBody.getUser().getToken(), loginType, type);

        /**
         * 请求成功处理
         */
        resultCpLogin(context, resultLoginBody, isSave, strAccount, password);
    }

    /**
     * 根据登录返回调用
     */
    private void resultCpLogin(Activity context, ResultLoginBody resultLoginBody, boolean isSave, String bindInfo, String userInfo) {
        // Turns the server's action list into a compact string for LoginInfo and sets the global
        // subscribe flag.
        String actions = "";
        boolean state_subscribe = false;
        List<ResulLoginActions> resulLoginActions = resultLoginBody.getActions();
        if (resulLoginActions != null && resulLoginActions.size() > 0) {
            String state_mobile = "";
            String state_real_name = "";

            // A later entry of the same type overwrites an earlier one; a "subscribe" entry is
            // checked separately and can appear alongside the others.
            for (ResulLoginActions item : resulLoginActions) {
                if (item.getType().equals("subscribe")) {
                    state_subscribe = true;
                }

                if (item.getType().equals("mobile")) {
                    state_mobile = "mobile";
                    if (item.getForce().equals("1")) {
                        state_mobile = "mobile_must";
                    }
                } else if (item.getType().equals("real_name")) {
                    state_real_name = "real_name";
                    if (item.getForce().equals("1")) {
                        state_real_name = "real_name_must";
                    }
                }
            }

            // Example: mobile with force "1" plus real_name with force "0" gives
            // "mobile_must&real_name"; only a forced real_name gives "real_name_must"; neither
            // gives "".
            if (!state_mobile.equals("") && !state_real_name.equals("")) {
                actions = state_mobile + "&" + state_real_name;
            } else if (state_mobile.equals("") && state_real_name.equals("")) {
                actions = "";
            } else {
                actions = state_mobile + state_real_name;
            }
        }
        // Assigned on every call, so a login without a subscribe action resets the flag to false.
        AppConfig.hasSubscribe = state_subscribe;

        if (resultLoginBody.getUser() != null) {
            // The actions string built above reaches the game through this LoginInfo.
            LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken(), actions);
            if (WyGameHandler.sLoginCallBack != null) {
                WyGameHandler.sLoginCallBack.onSuccess(loginInfo);
            }
        } else {
            if (WyGameHandler.sLoginCallBack != null) {
                WyGameHandler.sLoginCallBack.onFail(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
            }
        }
    }

    /**
     * 游客登录API接口(支持游客重新登录)
     */
    private void visitorLoginApi(final Activity activity, final AccountInfo accountInfo, String loginType) {

        String uidStr = "";
        String token = "";
        String accountStr = "";
        String pwdStr = "";
        // With a cached account its credentials fill the request and are also copied into
        // AppConfig before the call; without one all four fields stay empty for a new visitor
        // login.
        if (accountInfo != null) {
            uidStr = accountInfo.getUid();
            token = accountInfo.getToken();
            accountStr = accountInfo.getAccount();
            pwdStr = accountInfo.getPwd();
            AppConfig.uid = accountInfo.getUid();
            AppConfig.token = accountInfo.getToken();
        }

        String loginParam = DeviceInfoUtil.getInstance().buildLoginParam(uidStr, token, accountStr, pwdStr, loginType, "", "", "", "", null);

        final WyObserver<ResponseBody> loginObserver = new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull ResponseBody value) {
                super.onNext(value);
                try {
                    ResultLoginBody loginBody = getBody(ResultLoginBody.class);
                    if (loginBody != null) {
                        if (loginBody.getStatus().equals("ok")) {
                            if (loginBody.getUser() != null) {
                                /**
                                 *  已有游客账号时更新账号凭证，否则按新注册处理
                                 */
                                if (accountInfo != null) {
                                    accountInfo.setUid(loginBody.getUser().getId());
                                    accountInfo.setToken(loginBody.getUser().getToken());
                                    loginSuccesss(activity, loginBody, "", "");
                                } else {
                                    // No cached account means this was a new visitor login, so
                                    // registerSuccess caches it with "visitor" as the bind info
                                    // passed to fusionRegister.
                                    registerSuccess(activity, loginBody, "visitor", true, "", "", "");
                                }
                            } else {
                                if (WyGameHandler.sLoginCallBack != null) {
                                    WyGameHandler.sLoginCallBack.onFail(loginBody.getErrmsg());
                                }
                            }
                        } else {
                            // A "relogin" status with a cached account retries through reLogin,
                            // using the wk_account login type and the same stored credentials;
                            // without one it is reported as a failure.
                            if (loginBody.getStatus().equals("relogin")) {
                                String accType = SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_wk_account", "string"));
                                if (accountInfo != null) {
                                    reLogin(activity, accountInfo, accType);
                                } else {
                                    if (WyGameHandler.sLoginCallBack != null) {
                                        WyGameHandler.sLoginCallBack.onFail(loginBody.getErrmsg());
                                    }
                                    LogUtil.log(loginBody.getErrmsg());
                                }
                            } else {
                                if (WyGameHandler.sLoginCallBack != null) {
                                    WyGameHandler.sLoginCallBack.onFail(loginBody.getErrmsg());
                                }
                                LogUtil.log(loginBody.getErrmsg());
                            }
                        }
                    } else {
                        if (WyGameHandler.sLoginCallBack != null) {
                            WyGameHandler.sLoginCallBack.onFail(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (WyGameHandler.sLoginCallBack != null) {
                        WyGameHandler.sLoginCallBack.onFail(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                e.printStackTrace();
                if (WyGameHandler.sLoginCallBack != null) {
                    WyGameHandler.sLoginCallBack.onFail(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail", "string")));
                }

            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        };
        RetrofitUtils.getInstance().login(loginParam, loginType, loginObserver);
    }

    /**
     * 测试上报错误接口
     *
     * @param errorCode     错误类型
     * @param errorMessage  错误信息
     */
    public void testReport(String errorCode,String errorMessage) {
        // The report is skipped only when both the AppConfig URL and the ConfigManager value are
        // empty; either one being set is enough to send it.
        if(TextUtils.isEmpty(AppConfig.testReportUrl)&&TextUtils.isEmpty(ConfigManager.getInstance().getString("BaseUrlTestReport"))){
            return;
        }
        String testReportParam = DeviceInfoUtil.getInstance().buildTestReportParam(errorCode,errorMessage);
        RetrofitUtils.getInstance().testReport(testReportParam, new WyObserver<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ResponseBody value) {
                super.onNext(value);
                try {
                    ResultPublicBody resultPublicBody = getBody(ResultPublicBody.class);
                    if (resultPublicBody != null) {
                        // 上报结果状态不做处理
                        resultPublicBody.getStatus().equals("ok");
                    } else {
                        // A body that cannot be parsed shows a network-error toast; a transport
                        // error goes only to the superclass handler in onError.
                        ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_net_work_error", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    public void testReportApi(String errorCode,String errorMessage){
        // Routes through the singleton, so it uses the same instance that getInstance holds.
        getInstance().testReport(errorCode,errorMessage);
    }

}
