/*
 * Model for account login and registration: each request payload comes from
 * DeviceInfoUtil.buildLoginParam with the account, the password and the account type resolved from
 * resource wy_login_type_wk_account. Responses go to the caller's observer. Caching a logged-in
 * account is a separate call that writes to AccountCache without any request.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.wygamesdk.db.AccountCache;
import com.lorlenix.wygamesdk.utils.DeviceInfoUtil;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SdkUtils;

import okhttp3.ResponseBody;

/**
 * 账号登录/注册的 M：请求服务器并缓存登录成功的账号
 */
public class LoginRepository {

    public void login(String account, String password, Observer<ResponseBody> observer) {
        String type = accountType();
        // The type goes into the payload and is also given to RetrofitUtils.login as its own
        // argument.
        RetrofitUtils.getInstance().login(DeviceInfoUtil.getInstance().buildLoginParam("", "", account, password, type,
                "", "", "", "", null), type, observer);
    }

    public void register(String account, String password, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().register(DeviceInfoUtil.getInstance().buildLoginParam("", "", account, password,
                accountType(), "", "", "", "", null), observer);
    }

    public void onLoginResult(String uid, String account, String password, String token, String loginType, String phone) {
        // Persists the account, password, token, login type and phone exactly as given.
        AccountCache.saveAccount(uid, account, password, token, loginType, phone);
    }

    private static String accountType() {
        return SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_type_wk_account", "string"));
    }
}
