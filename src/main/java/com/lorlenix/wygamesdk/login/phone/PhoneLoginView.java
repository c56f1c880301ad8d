/*
 * Lists what the phone-login presenter needs from its screen: reading the typed phone and code,
 * showing messages, starting the resend countdown, and opening the bind-phone, real-name or
 * finished-login steps.
 */
package com.lorlenix.wygamesdk.login.phone;

import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

/**
 * Descrip: 手机验证码登录的View
 */
public interface PhoneLoginView extends BaseView<PhoneLoginPresenter> {

    /**
     * 显示绑定手机
     */
    void showBindPhone(AccountInfo accountInfo, String action);

    /**
     * 显示实名认证
     */
    void showRealName(AccountInfo accountInfo, boolean isCoerce);

    /**
     * 登录成功后的处理
     */
    void onLoginSuccess(boolean hasSubscribe, AccountInfo accountInfo, String action);

    /**
     * 验证码发送成功后，开始倒计时
     */
    void startCountDown();

    /**
     * 获取用户输入的手机号
     */
    String getPhone();

    /**
     * 获取用户输入的验证码
     */
    String getCode();

    /**
     * 显示错误提示
     */
    void showError(String errorMsg);

    /**
     * Shows a plain message; the presenter uses it for both notices and server errors.
     */
    void showMsg(String message);
}
