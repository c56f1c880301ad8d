package com.lorlenix.wygamesdk.login.wyaccount;

/**
 * 账号登录/注册的 P 接口
 */
public interface LoginPresenterContract {
    void start();

    /**
     * 提交：true 登录，false 注册
     */
    void submit(boolean isLogin);

    /**
     * 校验输入，通过时回调 view.onInputValid()
     */
    void validateInput();
}
