/*
 * The uid and token pair that names the logged-in user in a request; both are set only in the
 * constructor, and there are no setters.
 */
package com.lorlenix.wygamesdk.bean.req.ReqPublicBody;

/**
 * 请求中的登录用户（uid, token）
 */
public class ReqBodyUser {
    private String uid;
    private String token;

    public ReqBodyUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
