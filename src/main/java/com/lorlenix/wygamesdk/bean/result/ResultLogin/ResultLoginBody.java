/*
 * Adds the logged-in user and the list of post-login actions to the common status. wxKeyLogin
 * treats a null user as a failed login.
 */
package com.lorlenix.wygamesdk.bean.result.ResultLogin;

import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;

import java.util.List;

/**
 * 登录 / 注册返回：status 为 "ok"、"relogin" 或 "fail"
 */
public class ResultLoginBody extends ResultPublicBody {
    private ResultLoginUser user;
    private List<ResulLoginActions> actions;

    public ResultLoginUser getUser() {
        return user;
    }

    public List<ResulLoginActions> getActions() {
        return actions;
    }
}
