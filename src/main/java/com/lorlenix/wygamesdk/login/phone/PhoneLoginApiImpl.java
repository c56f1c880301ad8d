/*
 * Turns the phone-login requests into calls on the shared RetrofitUtils client, and stores
 * accounts through AccountCache. DeviceInfoUtil builds the request parameters. The caller's
 * Observer gets the raw response body, so all parsing is left to the presenter.
 */
package com.lorlenix.wygamesdk.login.phone;

import android.support.annotation.NonNull;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.wygamesdk.db.AccountCache;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.DeviceInfoUtil;
import com.lorlenix.wygamesdk.utils.SdkUtils;

import okhttp3.ResponseBody;

/**
 * Descrip: 手机验证码登录的接口的实现
 */
public class PhoneLoginApiImpl implements PhoneLoginApi {

    @Override
    public void sendVerificationCode(String phoneNum, Observer<ResponseBody> observer) {
        // The SMS request sends the phone number together with the verification-code-login purpose
        // string read from resources.
        RetrofitUtils.getInstance().getVerificationCode(
                DeviceInfoUtil.getInstance().buildSmsParams(phoneNum,
                        SdkUtils.getStringById(SdkUtils.getResourceId("wy_verification_code_login",
                                "string"))), observer);
    }


    @Override
    public void loginByCode(String phoneNum, String code, Observer<ResponseBody> observer) {
        // Only the login-type, phone and code slots of buildLoginParam are filled. The same
        // login-type string is also passed to login as its own argument.
        RetrofitUtils.getInstance().login(
                DeviceInfoUtil.getInstance()
                        .buildLoginParam("", "", "", "", SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_phone_verification_code",
                                "string")), "", phoneNum, code, "", null),
                SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_phone_verification_code",
                        "string")), observer);
    }

    @Override
    public void cacheAccount(@NonNull String uid, @NonNull String userName, @NonNull String password,
                             @NonNull String token, @NonNull String loginType,
                             @NonNull String phone) {
        // Stores the values exactly as given. The presenter encrypts the password before it calls
        // this.
        AccountCache.saveAccount(uid, userName, password, token, loginType, phone);
    }
}
