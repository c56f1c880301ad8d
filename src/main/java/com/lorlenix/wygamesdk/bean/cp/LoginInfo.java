/*
 * The login result handed to the game: uid, token and a text of follow-up actions. The
 * two-argument constructor sets the actions to "".
 */
package com.lorlenix.wygamesdk.bean.cp;

/**
 * 返回给游戏的登录结果
 */
public class LoginInfo {
    private String uid;
    private String token;
    /** 登录后待处理的动作，如 "mobile_must&real_name"，没有时为 "" */
    private String actions;

    public LoginInfo(String uid, String token) {
        this(uid, token, "");
    }

    public LoginInfo(String uid, String token, String actions) {
        this.uid = uid;
        this.token = token;
        this.actions = actions;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getActions() {
        return actions;
    }

    @Override
    public String toString() {
        // The token is left out, so printing or logging this object does not show it.
        return "LoginInfo{uid='" + uid + "', actions='" + actions + "'}";
    }
}
