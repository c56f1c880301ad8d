/*
 * The user record from a login. wxKeyLogin caches its id, name and token, plus the password after
 * CryptoUtil encrypts it, in AccountCache.
 */
package com.lorlenix.wygamesdk.bean.result.ResultLogin;

/**
 * 登录返回的用户
 */
public class ResultLoginUser {
    private String id;
    private String name;
    private String password;
    private String token;
    /** "1" 表示本次新建的账号 */
    private String created;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getCreated() {
        return created;
    }
}
