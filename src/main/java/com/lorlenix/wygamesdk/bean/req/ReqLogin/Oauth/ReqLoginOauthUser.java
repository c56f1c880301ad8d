/*
 * Places the extend object beside open_id and access_token. All three are set once in the
 * constructor and have no getters.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

/**
 * 联运平台用户：open_id, access_token, extend
 */
public class ReqLoginOauthUser {
    private String open_id;
    private String access_token;
    private ReqLoginOauthUserExtend extend;

    public ReqLoginOauthUser(String openId, String accessToken, ReqLoginOauthUserExtend extend) {
        this.open_id = openId;
        this.access_token = accessToken;
        this.extend = extend;
    }
}
