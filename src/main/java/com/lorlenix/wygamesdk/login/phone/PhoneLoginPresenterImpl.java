/*
 * Checks the phone and code typed into the view, sends the SMS-code and login requests through
 * PhoneLoginApi, and turns each response into calls on the view. A successful login runs in a
 * fixed order. First come the registration notices, when the account is new. Then
 * handleLoginActions notifies the game and picks the next screen. Last, saveLoginState keeps the
 * token and caches the account. The server's mobile and real_name actions are combined into one
 * action string, and a switch maps that string to bind-phone, real-name or finish.
 */
package com.lorlenix.wygamesdk.login.phone;

import android.text.TextUtils;

import com.lorlenix.io.reactivex.annotations.NonNull;
import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.ConfigManager;
import com.lorlenix.wygamesdk.utils.CryptoUtil;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.SdkUtils;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Descrip: 手机验证码登录的P实现
 */
public class PhoneLoginPresenterImpl implements PhoneLoginPresenter {
    private PhoneLoginApi api;
    private PhoneLoginView view;

    public PhoneLoginPresenterImpl(PhoneLoginView view, PhoneLoginApi api) {
        this.api = api;
        this.view = view;
        // Registers this presenter with the view, so the view's clicks reach
        // requestVerificationCode and login with no further wiring.
        view.setPresenter(this);
    }

    @Override
    public void requestVerificationCode() {
        // 请求验证码
        // 获取手机号
        String phoneNum = view.getPhone();
        // Only numbers accepted by SdkUtils.isPhoneNumber reach the network; any other input gets
        // the correct-number message.
        if (SdkUtils.isPhoneNumber(phoneNum)) {
            api.sendVerificationCode(phoneNum, new WyObserver<ResponseBody>("") {

                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onNext(@NonNull ResponseBody responseBody) {
                    // The base observer receives the response before getBody is read.
                    super.onNext(responseBody);
                    try {
                        // Anything thrown while reading the body, including a null status, falls
                        // into the catch and shows the general send-error message.
                        ResultSmsCodeBody body = getBody(ResultSmsCodeBody.class);
                        if (body != null) {
                            if (body.getStatus().equals("ok")) {
                                // The countdown starts only when the status is ok, so a rejected
                                // request leaves the button enabled for another try.
                                view.startCountDown();
                                view.showMsg(SdkUtils.getStringById(
                                        SdkUtils.getResourceId("wy_verification_code_sent",
                                                "string")));
                            } else {
                                // A status other than ok shows the server's errmsg as it was sent.
                                LogUtil.error(body.getErrmsg());
                                view.showMsg(body.getErrmsg());
                            }
                        } else {
                            view.showMsg(SdkUtils.getStringById(
                                    SdkUtils.getResourceId("wy_verification_code_send_error",
                                            "string")));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        view.showMsg(SdkUtils.getStringById(
                                SdkUtils.getResourceId("wy_verification_code_send_error",
                                        "string")));
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // No message is added here beyond what the base observer does.
                    super.onError(e);

                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
        } else {
            // 号码不正确
            view.showMsg(SdkUtils.getStringById(
                    SdkUtils.getResourceId("wy_please_enter_the_correct_phone_number",
                            "string")));
        }

    }

    @Override
    public void login() {
        // 登录
        // 获取手机号和验证码
        String phoneNum = view.getPhone();
        // The checks run in order: empty phone, phone format, empty code. Each has its own
        // message, so one tap reports only the first problem found.
        if (!TextUtils.isEmpty(phoneNum)) {
            // 判断手机号
            if (SdkUtils.isPhoneNumber(phoneNum)) {
                // 合法
                String code = view.getCode();
                if (!TextUtils.isEmpty(code)) {
                    // 验证码也不为空
                    api.loginByCode(phoneNum, code, new WyObserver<ResponseBody>("") {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull ResponseBody responseBody) {
                            super.onNext(responseBody);
                            try {
                                // Same parse-then-check steps as the SMS request. A missing body,
                                // a missing user or any exception all show the check-network
                                // message.
                                ResultLoginBody body = getBody(ResultLoginBody.class);
                                if (body != null) {
                                    if (body.getStatus().equals("ok")) {
                                        // 登录成功
                                        if (body.getUser() != null) {
                                            // 验证账号是否第一次注册
                                            if (body.getUser().getCreated().equals("1")) {
                                                // A created value of "1" marks an account registered
                                                // by this login. Only then is the fusion
                                                // registration sent with type mobile, and the game's
                                                // register listener, if one is set, is given the new
                                                // id and token.
                                                FusionUtil.getInstance()
                                                        .fusionRegister("mobile", body.getUser().getId());
                                                // 注册成功，通知游戏客户端
                                                if (WyGame.sRegisterAccountListener != null) {
                                                    LoginInfo registerAccount = new LoginInfo(body.getUser().getId(), body.getUser().getToken());
                                                    WyGame.sRegisterAccountListener.onRegister(registerAccount);
                                                }
                                            }
                                            // The AccountInfo records the phone-code login type
                                            // and the current time. Its phone field is left empty;
                                            // the number itself goes to the cache in
                                            // saveLoginState.
                                            AccountInfo actionInfo = new AccountInfo(body.getUser().getId(),
                                                    body.getUser().getName(), body.getUser().getPassword(), body.getUser().getToken(),
                                                    SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_phone_verification_code",
                                                            "string")), "", System.currentTimeMillis());
                                            // Routing to the next screen happens before
                                            // saveLoginState. Both run inside the same try block,
                                            // so a failure in either shows the check-network
                                            // message.
                                            handleLoginActions(actionInfo, body);
                                            saveLoginState(body.getUser().getId(),
                                                    body.getUser().getName(), body.getUser().getPassword(),
                                                    body.getUser().getToken(), phoneNum);
                                        } else {
                                            view.showMsg(SdkUtils.getStringById(
                                                    SdkUtils.getResourceId("wy_login_fail_please_check_network",
                                                            "string")));
                                        }
                                    } else {
                                        // 登录失败
                                        LogUtil.error(body.getErrmsg());
                                        // The server's errmsg is shown as it was sent.
                                        view.showMsg(body.getErrmsg());
                                    }
                                } else {
                                    view.showMsg(SdkUtils.getStringById(
                                            SdkUtils.getResourceId("wy_login_fail_please_check_network",
                                                    "string")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.showMsg(SdkUtils.getStringById(
                                        SdkUtils.getResourceId("wy_login_fail_please_check_network",
                                                "string")));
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

                } else {
                    view.showMsg(SdkUtils.getStringById(
                            SdkUtils.getResourceId("wy_please_enter_verification_code", "string")));
                }
            } else {
                // 号码不正确
                view.showError(SdkUtils.getStringById(
                        SdkUtils.getResourceId("wy_please_enter_the_correct_phone_number",
                                "string")));
            }
        } else {
            // 手机号不能为空
            view.showError(SdkUtils.getStringById(
                    SdkUtils.getResourceId("wy_phone_number_can_not_be_empty", "string")));
        }
    }

    /**
     * 处理登录返回的各种条件
     */
    private void handleLoginActions(AccountInfo accountInfo, ResultLoginBody body) {
        // action stays empty when the list is null or empty; the empty string reaches the default
        // case, which finishes the login.
        String action = "";
        boolean hasSubscribe = false;
        List<ResulLoginActions> actionList = body.getActions();
        if (actionList != null && actionList.size() > 0) {
            String mobile = "";
            String realName = "";
            // 判断是否开启消息提醒，实名等行为
            for (ResulLoginActions bean : actionList) {
                // A subscribe entry only sets hasSubscribe and does not change the action string.
                if (bean.getType().equals("subscribe")) {
                    // 开启消息提醒
                    hasSubscribe = true;
                }
                // Each entry is matched on its own, and a later mobile or real_name entry
                // overwrites an earlier one of the same type.
                if (bean.getType().equals("mobile")) {
                    // 绑定手机号
                    mobile = "mobile";
                    // A force value of "1" adds _must. For example, a mobile entry with force 1
                    // gives mobile_must.
                    if (bean.getForce().equals("1")) {
                        // 强制绑定
                        mobile += "_must";
                    }
                } else if (bean.getType().equals("real_name")) {
                    // 实名认证
                    realName = "real_name";
                    if (bean.getForce().equals("1")) {
                        // 强制实名
                        realName += "_must";
                    }
                }
            }
            // 判断行为
            if (!mobile.equals("") && !realName.equals("")) {
                // Worked example: mobile with force 1 and real_name with force 0 give
                // mobile_must&real_name. A lone real_name entry with force 1 goes to the else
                // branch and gives real_name_must.
                action = mobile + "&" + realName;
            } else if (mobile.equals("") && realName.equals("")) {
                action = "";
            } else {
                action = mobile + realName;
            }
        }
        // When WyGameHandler.notifyOnLogin is set, the game's login callback fires here, before
        // any bind or real-name screen.
        if (WyGameHandler.notifyOnLogin) {
            notifyLoginListener(accountInfo);
        }
        // hasSubscribe is stored in AppConfig. The onLoginSuccess calls below always pass true,
        // not this value.
        AppConfig.hasSubscribe = hasSubscribe;
        // Each combination the loop can build has its own case. The empty string goes to default.
        switch (action) {
            case "mobile":
                // 绑定手机号
                if (ConfigManager.getInstance().getBoolean(
                        SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_no_remind_again", "string")), false)) {
                    long nowTime = System.currentTimeMillis();
                    long saveTime = ConfigManager.getInstance().getLong("key_no_remind_again_time");
                    // 86400000 ms is 24 hours. For example, a no-remind time saved 10 hours ago
                    // skips the bind prompt and finishes the login, while one saved 25 hours ago
                    // shows the prompt again.
                    if (nowTime - saveTime >= 86400000L) {
                        //已过了24小时，再次提示绑定手机号
                        view.showBindPhone(accountInfo, action);
                    } else {
                        //24小时内不提醒，直接回到游戏
                        view.onLoginSuccess(true, accountInfo, "");
                    }
                } else {
                    view.showBindPhone(accountInfo, action);
                }
                break;
            // A forced binding does not look at the no-remind setting.
            case "mobile_must":
                // 强制绑定手机号
                view.showBindPhone(accountInfo, action);
                break;
            case "real_name":
                // 实名认证
                view.showRealName(accountInfo, false);
                break;
            // real_name_must passes true, so the real-name screen opens as forced.
            case "real_name_must":
                // 强制实名
                view.showRealName(accountInfo, true);
                break;
            // Same 24-hour rule as mobile, but inside the window the real-name screen opens
            // instead of the login finishing.
            case "mobile&real_name":
                // 绑定手机号 & 实名认证
                // 判断是否勾选了24小时内不提醒
                if (ConfigManager.getInstance().getBoolean(
                        SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_no_remind_again", "string")), false)) {
                    //勾选了24小时内不提醒
                    long nowTime = System.currentTimeMillis();
                    long saveTime = ConfigManager.getInstance().getLong("key_no_remind_again_time");
                    if (nowTime - saveTime >= 86400000L) {
                        //已过了24小时，再次提示绑定手机号
                        view.showBindPhone(accountInfo, action);
                    } else {
                        //跳过绑定手机号，直接实名认证
                        view.showRealName(accountInfo, false);
                    }
                } else {
                    view.showBindPhone(accountInfo, action);
                }
                break;
            // Whenever binding is forced, the bind screen opens first and gets the full action
            // string, real-name part included.
            case "mobile_must&real_name":
                // 强制绑定手机号 & 实名认证
                view.showBindPhone(accountInfo, action);
                break;
            case "mobile_must&real_name_must":
                // 强制绑定手机号 & 强制实名认证
                view.showBindPhone(accountInfo, action);
                break;
            // Inside the 24-hour window this case skips binding and opens the forced real-name
            // screen.
            case "mobile&real_name_must":
                // 绑定手机号 & 强制实名认证
                // 判断是否勾选了24小时内不提醒
                if (ConfigManager.getInstance().getBoolean(
                        SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_no_remind_again", "string")), false)) {
                    // 勾选了24小时内不提醒
                    long nowTime = System.currentTimeMillis();
                    long saveTime = ConfigManager.getInstance().getLong("key_no_remind_again_time");
                    if (nowTime - saveTime >= 86400000L) {
                        // 已过了24小时，再次提示绑定手机号
                        view.showBindPhone(accountInfo, action);
                    } else {
                        // 跳过绑定手机号，直接强制实名认证
                        view.showRealName(accountInfo, true);
                    }
                } else {
                    view.showBindPhone(accountInfo, action);
                }
                break;
            default:
                // Reached with an empty action, so no follow-up screen opens.
                view.onLoginSuccess(true, accountInfo, "");
                break;
        }
    }

    /**
     * 登录成功后保存登录状态
     */
    private void saveLoginState(String uid, String userName, String password, String token,
                                String phoneNum) {
        // 登录成功，保存token
        AppConfig.token = token;
        // The token and user name go into the static AppConfig fields before the account is
        // cached.
        AppConfig.userName = userName;
        // The password goes through CryptoUtil.encrypt before caching. The login type uses the
        // same phone-code string as the AccountInfo built in login.
        api.cacheAccount(uid, userName, CryptoUtil.encrypt(password), token,
                SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_phone_verification_code",
                        "string")), phoneNum);
    }

    /**
     * SDK的登录结果回调
     */
    private void notifyLoginListener(AccountInfo accountInfo) {
        // With no callback registered, nothing is sent. Otherwise only the uid and token are
        // passed on.
        if (WyGameHandler.sLoginCallBack != null) {
            LoginInfo loginAccount = new LoginInfo(accountInfo.getUid(),
                    accountInfo.getToken());
            WyGameHandler.sLoginCallBack.onSuccess(loginAccount);
        }
    }

    /**
     * Nothing runs at start; all work begins from the view's clicks.
     */
    @Override
    public void start() {

    }
}
