package com.lorlenix.wygamesdk.bean.result.ResultLogin;

/**
 * 登录后的动作：type 为 subscribe / mobile / real_name，force 为 "1" 表示强制
 */
public class ResulLoginActions {
    private String type;
    private String force;

    public String getType() {
        return type;
    }

    public String getForce() {
        return force;
    }
}
