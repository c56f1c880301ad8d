/*
 * Callback that receives the LoginInfo of a newly created account.
 */
package com.lorlenix.wygamesdk.result;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;

/**
 * 新账号注册（首次登录创建账号）的通知
 */
public interface RegisterAccountListener {
    void onRegister(LoginInfo loginInfo);
}
