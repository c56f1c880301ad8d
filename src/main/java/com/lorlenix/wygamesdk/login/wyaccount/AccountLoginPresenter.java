/*
 * Drives the account login and registration form: submit reads the account and password from the
 * view, passes the password through CryptoUtil.encrypt, and sends both to the repository's login
 * or register call. On an "ok" reply that carries a user, both paths build an AccountInfo, run
 * handleLoginActions to pick the next screen from the server's action list, then call reportLogin
 * to store the session in AppConfig and hand the result to the repository. Every failure path
 * shows a message and then hides the loading indicator, and each success path hides it inside
 * handleLoginActions. validateInput checks the raw fields separately and calls onInputValid only
 * when they pass.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.text.TextUtils;

import com.lorlenix.io.reactivex.annotations.NonNull;
import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.CryptoUtil;
import com.lorlenix.wygamesdk.utils.ConfigManager;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.SdkUtils;

import java.util.List;

import okhttp3.ResponseBody;

public class AccountLoginPresenter implements LoginPresenterContract {

    private LoginViewContract view;
    private LoginRepository model;

    public AccountLoginPresenter(LoginViewContract view, LoginRepository model) {
        this.view = view;
        this.model = model;
        // Registers this presenter with the view so the view can call submit and validateInput. It
        // is done last, so both fields are already set if the view calls back at once.
        view.setPresenter(this);
    }


    @Override
    public void start() {

    }

    @Override
    public void submit(final boolean isLogin) {
        final String account = view.getAccount();
        // The encrypted value, not the typed text, is what the repository receives and what
        // AccountInfo and reportLogin store.
        final String password = CryptoUtil.encrypt(view.getPassword());
        // true sends a login request and false a registration. Both handle the reply the same way,
        // apart from the registration hook and the message texts.
        if (isLogin){
            model.login(account, password, new WyObserver<ResponseBody>("") {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }
                @Override
                public void onNext(@NonNull ResponseBody value) {
                    // Runs the base WyObserver handling before getBody is read below.
                    super.onNext(value);
                    try {
                        // A null body, a status other than "ok", a missing user or any exception
                        // each ends in a message plus hideLoading. Only the full success path
                        // reaches handleLoginActions.
                        final ResultLoginBody resLoginBody = getBody(ResultLoginBody.class);
                        if (resLoginBody != null){
                            // On a status other than "ok", the server's errmsg is logged and shown
                            // to the user as is.
                            if (resLoginBody.getStatus().equals("ok")){
                                if (resLoginBody.getUser() != null){
                                    // The login-type label comes from the string resource
                                    // wy_login_type_wk_account, the extra field is empty, and the
                                    // timestamp is the local time this reply was handled.
                                    AccountInfo accountInfo = new AccountInfo(resLoginBody.getUser().getId(),account,password,resLoginBody.getUser().getToken(), SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_wk_account", "string")),"",System.currentTimeMillis());
                                    // handleLoginActions routes the view first. After it returns,
                                    // reportLogin saves the token and user name and notifies the
                                    // repository.
                                    handleLoginActions(accountInfo,resLoginBody);
                                    reportLogin(resLoginBody.getUser().getId(),account,password,resLoginBody.getUser().getToken(),"");
                                }else {
                                    view.showMsg(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail_please_check_network", "string")));
                                    view.hideLoading();
                                }
                            }else {
                                LogUtil.log(resLoginBody.getErrmsg());
                                view.showMsg(resLoginBody.getErrmsg());
                                view.hideLoading();
                            }
                        }else {
                            view.showMsg(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail_please_check_network", "string")));
                            view.hideLoading();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        view.showMsg(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail_please_check_network", "string")));
                        view.hideLoading();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Request failures land here and get the generic network message.
                    super.onError(e);
                    view.showMsg(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_fail_please_check_network", "string")));
                    view.hideLoading();

                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }

            });
        }else {
            model.register(account, password, new WyObserver<ResponseBody>("") {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }
                @Override
                public void onNext(@NonNull ResponseBody value) {
                    super.onNext(value);
                    try {
                        final ResultLoginBody resLoginBody =  getBody(ResultLoginBody.class);
                        if (resLoginBody != null){
                            if (resLoginBody.getStatus().equals("ok")){
                                if (resLoginBody.getUser() != null){
                                    // A created value of "1" marks a newly made account. It is
                                    // reported through FusionUtil, and if a register listener is
                                    // set it receives the uid and token before the normal login
                                    // handling below.
                                    if (resLoginBody.getUser().getCreated().equals("1")){
                                        FusionUtil.getInstance().fusionRegister("WyAccount",resLoginBody.getUser().getId());
                                        if (WyGame.sRegisterAccountListener != null){
                                            LoginInfo loginInfo = new LoginInfo(resLoginBody.getUser().getId(),resLoginBody.getUser().getToken());
                                            WyGame.sRegisterAccountListener.onRegister(loginInfo);
                                        }
                                    }
                                    // From here registration continues exactly like a login, so
                                    // the new account is signed in.
                                    AccountInfo accountInfo = new AccountInfo(resLoginBody.getUser().getId(),account,password,resLoginBody.getUser().getToken(), SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_wk_account", "string")),"",System.currentTimeMillis());
                                    handleLoginActions(accountInfo,resLoginBody);
                                    reportLogin(resLoginBody.getUser().getId(),account,password,resLoginBody.getUser().getToken(),"");
                                }else {
                                    view.showMsg(SdkUtils.getStringById(SdkUtils.getResourceId("wy_register_exception", "string")));
                                    view.hideLoading();
                                }
                            }else {
                                view.showMsg(resLoginBody.getErrmsg());
                                view.hideLoading();
                                LogUtil.log(resLoginBody.getErrmsg());
                            }
                        }else {
                            view.showMsg(SdkUtils.getStringById(SdkUtils.getResourceId("wy_register_exception", "string")));
                            view.hideLoading();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        view.showMsg(SdkUtils.getStringById(SdkUtils.getResourceId("wy_register_exception", "string")));
                        view.hideLoading();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    super.onError(e);
                    // Registration uses wy_register_fail for request errors and
                    // wy_register_exception for bad or empty replies.
                    view.showMsg(SdkUtils.getStringById(SdkUtils.getResourceId("wy_register_fail", "string")));
                    view.hideLoading();

                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }

            });
        }
    }

    // 处理登录的actions
    private void handleLoginActions(AccountInfo accountInfo, ResultLoginBody body){
        List<ResulLoginActions> actions = body.getActions();
        String actionKey = "";
        // Set when any action has type "subscribe". It is written to AppConfig.hasSubscribe even
        // when the list is null or empty, which resets it to false.
        boolean hasSubscribe=false;
        // Builds actionKey from the mobile and real_name actions, and each takes its "_must" form
        // when force is "1". For example, a mobile action with force "1" and a real_name action
        // with force "0" give "mobile_must&real_name". A later action of the same type overwrites
        // an earlier one.
        if (actions != null && actions.size() > 0){
            String mobile = "";
            String realName = "";
            for (ResulLoginActions action : actions) {
                if (action.getType().equals("subscribe")){
                    hasSubscribe = true;
                }
                if (action.getType().equals("mobile")) {
                    mobile = "mobile";
                    if (action.getForce().equals("1")){
                        mobile = "mobile_must";
                    }
                }else if (action.getType().equals("real_name")){
                    realName = "real_name";
                    if (action.getForce().equals("1")){
                        realName = "real_name_must";
                    }
                }
                // The key is rebuilt on every pass from the values gathered so far. After the loop
                // it reflects every action seen, in any order.
                if (!mobile.equals("") && !realName.equals("")){
                    actionKey = mobile + "&" +realName;
                }else if (!mobile.equals("") || !realName.equals("")){
                    actionKey = mobile + realName;
                }
            }
        }
        AppConfig.hasSubscribe = hasSubscribe;
        //登录成功
        if (WyGameHandler.notifyOnLogin){
            notifyLoginSuccess(accountInfo);
        }
        if (!actionKey.equals("")){
            view.hideLoading();
            switch (actionKey){
                case "mobile"://显示验证绑定页面
                    // The optional binding page is skipped only if the no-remind flag is set and
                    // less than 24*3600000 ms (24 hours) has passed since
                    // key_no_remind_again_time. Skipping breaks out of the switch to
                    // onLoginComplete.
                    if (!ConfigManager.getInstance().getBoolean(SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_no_remind_again", "string")),false) || ((System.currentTimeMillis() - ConfigManager.getInstance().getLong("key_no_remind_again_time")) >= 24*3600000)){
                        view.showVerifyPage(accountInfo,"mobile");
                        return;
                    }
                    break;
                case "real_name":
                    view.showRealNameVerify(accountInfo,false);
                    return;
                case "mobile_must"://显示必须验证绑定页面
                    view.showVerifyPage(accountInfo,"mobile_must");
                    return;
                case "real_name_must":
                    view.showRealNameVerify(accountInfo,true);
                    return;
                case "mobile&real_name":
                    // Uses the same 24-hour check. When the binding prompt is suppressed, the
                    // optional real-name page is shown instead.
                    if (!ConfigManager.getInstance().getBoolean(SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_no_remind_again", "string")),false) || ((System.currentTimeMillis() - ConfigManager.getInstance().getLong("key_no_remind_again_time")) >= 24*3600000)){
                        view.showVerifyPage(accountInfo,"mobile&real_name");
                        return;
                    }
                    view.showRealNameVerify(accountInfo,false);
                    return;
                case "mobile&real_name_must":
                    // When the binding prompt is suppressed here, the real-name page is still
                    // shown in its required form.
                    if (!ConfigManager.getInstance().getBoolean(SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_no_remind_again", "string")),false) || ((System.currentTimeMillis() - ConfigManager.getInstance().getLong("key_no_remind_again_time")) >= 24*3600000)){
                        view.showVerifyPage(accountInfo,"mobile&real_name_must");
                        return;
                    }
                    view.showRealNameVerify(accountInfo,true);
                    return;
                // A forced binding is shown with no remind check, and the page receives the full
                // key including the real-name part.
                case "mobile_must&real_name":
                    view.showVerifyPage(accountInfo,"mobile_must&real_name");
                    return;
                case "mobile_must&real_name_must":
                    view.showVerifyPage(accountInfo,"mobile_must&real_name_must");
                    return;
                // Any other key falls through to a normal completion.
                default:
                    break;
            }
            // Reached only from the suppressed "mobile" case or an unknown key. Every other case
            // returns after showing its page.
            view.onLoginComplete(true,accountInfo,"");
        }else {
            view.hideLoading();
            // With no mobile or real_name action, the login finishes at once.
            view.onLoginComplete(true,accountInfo,"");
        }

    }

    // 记录账号和令牌并交给model处理
    private void reportLogin(String uid, String account, String password, String token, String phone){
        // Stores the token and account name as the current session in AppConfig. It then passes
        // the same data, plus the login-type label, to the repository.
        AppConfig.token=token;
        AppConfig.userName=account;
        model.onLoginResult(uid,account,password,token, SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_wk_account", "string")),phone);
    }

    /**
     * 登录成功 回调 cp
     */
    private void notifyLoginSuccess(AccountInfo accountInfo) {
        // Skipped silently when no login callback is registered. Only the uid and token are passed
        // on.
        if (null != WyGameHandler.sLoginCallBack) {
            LoginInfo loginInfo = new LoginInfo(accountInfo.getUid(),accountInfo.getToken());
            WyGameHandler.sLoginCallBack.onSuccess(loginInfo);
        }
    }

    // 验证输入信息
    @Override
    public void validateInput() {
        String account = view.getAccount();
        String password = view.getPassword();
        // Checks stop at the first failure, so only one message is shown: first the account format
        // via SdkUtils.matchesRegex, then an empty password, then a length below the
        // wy_pwd_min_length integer resource.
        if (!SdkUtils.matchesRegex(account)){
            view.showMsg(SdkUtils.getStringById(SdkUtils.getResourceId("wy_please_enter_correct_account", "string")));
        }else if (TextUtils.isEmpty(password)){
            view.showMsg(SdkUtils.getStringById(SdkUtils.getResourceId("wy_please_enter_the_pwd", "string")));
        }else if(password.length()<SdkUtils.getInteger(SdkUtils.getResourceId("wy_pwd_min_length", "integer"))){
            view.showMsg(SdkUtils.getStringById(SdkUtils.getResourceId("wy_pwd_length", "string")));
        }else {
            view.onInputValid();
        }
    }
}
