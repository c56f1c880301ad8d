/*
 * Profile fields of the third-party user, set once through the constructor in the order nickname,
 * avatar, gender, union id. There are no getters.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

/**
 * 联运平台用户的附加资料
 */
public class ReqLoginOauthUserExtend {
    private String nickname;
    private String avatar;
    private String gender;
    private String union_id;

    public ReqLoginOauthUserExtend(String nickname, String avatar, String gender, String unionId) {
        this.nickname = nickname;
        this.avatar = avatar;
        this.gender = gender;
        this.union_id = unionId;
    }
}
