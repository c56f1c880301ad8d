/*
 * View side of account login: the presenter reads input through it, reports messages, routes to
 * the bind-phone or real-name page or to the final result, and calls onInputValid once validation
 * passes.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

/**
 * 账号登录/注册的 View 接口
 */
public interface LoginViewContract extends BaseView<LoginPresenterContract> {
    String getAccount();

    String getPassword();

    void showMsg(String msg);

    void hideLoading();

    /**
     * 显示绑定手机页面，mode 为登录返回的动作（如 mobile、mobile_must&real_name）
     */
    void showVerifyPage(AccountInfo accountInfo, String mode);

    void showRealNameVerify(AccountInfo accountInfo, boolean isCoerce);

    void onLoginComplete(boolean isSuccess, AccountInfo accountInfo, String msg);

    void onInputValid();
}
