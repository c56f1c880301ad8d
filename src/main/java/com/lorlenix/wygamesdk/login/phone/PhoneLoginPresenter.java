/*
 * Declares the three actions a phone and SMS-code login screen asks its presenter for.
 */
package com.lorlenix.wygamesdk.login.phone;

/**
 * Descrip: 手机验证码登录的P
 */
public interface PhoneLoginPresenter {
    void start();

    /**
     * 用手机号和验证码登录
     */
    void login();

    /**
     * 获取验证码
     */
    void requestVerificationCode();
}
