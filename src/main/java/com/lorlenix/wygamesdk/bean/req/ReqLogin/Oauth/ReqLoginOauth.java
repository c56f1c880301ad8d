/*
 * The request body for a third-party authorized login. All three parts are set once through the
 * constructor, and there are no getters.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

/**
 * 联运登录的第三方授权信息：{app:{client_key}, user:{open_id, access_token, extend}, platform}
 */
public class ReqLoginOauth {
    private ReqLoginOauthApp app;
    private ReqLoginOauthUser user;
    /** 用户所用第三方账号的来源（统计表中的 src） */
    private String platform;

    public ReqLoginOauth(ReqLoginOauthApp app, ReqLoginOauthUser user, String platform) {
        this.app = app;
        this.user = user;
        this.platform = platform;
    }
}
