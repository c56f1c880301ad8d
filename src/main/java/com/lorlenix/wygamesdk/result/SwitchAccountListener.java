/*
 * Callback that receives the LoginInfo of the account switched to.
 */
package com.lorlenix.wygamesdk.result;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;

/**
 * 切换账号完成的通知：新登录的账号
 */
public interface SwitchAccountListener {
    void onSwitchAccount(LoginInfo loginInfo);
}
