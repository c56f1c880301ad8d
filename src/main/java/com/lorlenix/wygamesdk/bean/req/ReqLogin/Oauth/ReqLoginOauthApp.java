/*
 * Holds one value set only in the constructor; no code here reads it back.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

/**
 * 联运应用：client_key
 */
public class ReqLoginOauthApp {
    private String client_key;

    public ReqLoginOauthApp(String clientKey) {
        this.client_key = clientKey;
    }
}
