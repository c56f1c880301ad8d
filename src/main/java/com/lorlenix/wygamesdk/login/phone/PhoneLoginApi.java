package com.lorlenix.wygamesdk.login.phone;

import android.support.annotation.NonNull;

import com.lorlenix.io.reactivex.Observer;

import okhttp3.ResponseBody;

/**
 * Descrip: 手机验证码登录的接口
 */
public interface PhoneLoginApi {
    /**
     * 发送验证码的接口
     */
    void sendVerificationCode(String phoneNum, Observer<ResponseBody> observer);

    /**
     * 通过手机验证码登录的接口
     */
    void loginByCode(String phoneNum, String code, Observer<ResponseBody> observer);

    /**
     * 缓存账号信息
     */
    void cacheAccount(@NonNull String uid, @NonNull String userName, @NonNull String password,
                      @NonNull String token, @NonNull String loginType,
                      @NonNull String phone);
}
