/*
 * Holds a result section as named string entries, one per field, covering account, login,
 * password, real-name, order, coin-order and a few other entries. Each field has exactly one
 * getter and one setter that read or store it without checks, so an entry that is never set stays
 * null.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

public class ResultInitApiList {

    /**
     * Field names are snake_case; if a serializer fills this class by field name, each name must
     * match its key exactly, and renaming one would leave that entry null.
     */
    private String register;
    private String login;
    private String login_guest;
    private String login_mobile;
    private String login_one_click;
    /**
     * login_token's accessors sit after the role accessors, and login_one_click's are last in the
     * class, rather than beside the other login entries; their position has no effect on behavior.
     */
    private String login_token;
    private String sms_code;
    private String password_change;
    private String password_reset;
    private String real_name;
    /**
     * The order entries come in groups: coin_order has base, _extra and _check forms, and order
     * has base and _extra forms plus a separate order_check. Each is an independent string, and
     * nothing here enforces any link between them.
     */
    private String order_check;
    private String coin_order;
    private String coin_order_extra;
    private String coin_order_check;
    private String adview;
    private String test_report;
    private String mobile;
    private String role;
    private String weixin_auth;
    private String login_weixin;
    private String subscribe;
    private String order;
    private String order_extra;

    /**
     * Getters return the stored reference directly and setters overwrite it, so the last value set
     * wins and null is accepted.
     */
    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getLogin_guest() {
        return login_guest;
    }

    public void setLogin_guest(String login_guest) {
        this.login_guest = login_guest;
    }

    public String getLogin_mobile() {
        return login_mobile;
    }

    public void setLogin_mobile(String login_mobile) {
        this.login_mobile = login_mobile;
    }

    public String getSms_code() {
        return sms_code;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public String getPassword_change() {
        return password_change;
    }

    public void setPassword_change(String password_change) {
        this.password_change = password_change;
    }

    public String getPassword_reset() {
        return password_reset;
    }

    public void setPassword_reset(String password_reset) {
        this.password_reset = password_reset;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getOrder_check() {
        return order_check;
    }

    public void setOrder_check(String order_check) {
        this.order_check = order_check;
    }

    public String getCoin_order() {
        return coin_order;
    }

    public void setCoin_order(String coin_order) {
        this.coin_order = coin_order;
    }

    public String getCoin_order_extra() {
        return coin_order_extra;
    }

    public void setCoin_order_extra(String coin_order_extra) {
        this.coin_order_extra = coin_order_extra;
    }

    public String getCoin_order_check() {
        return coin_order_check;
    }

    public void setCoin_order_check(String coin_order_check) {
        this.coin_order_check = coin_order_check;
    }

    public String getAdview() {
        return adview;
    }

    public void setAdview(String adview) {
        this.adview = adview;
    }

    public String getTest_report() {
        return test_report;
    }

    public void setTest_report(String test_report) {
        this.test_report = test_report;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getWeixin_auth() {
        return weixin_auth;
    }

    public void setWeixin_auth(String weixin_auth) {
        this.weixin_auth = weixin_auth;
    }

    public String getLogin_weixin() {
        return login_weixin;
    }

    public void setLogin_weixin(String login_weixin) {
        this.login_weixin = login_weixin;
    }

    public String getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(String subscribe) {
        this.subscribe = subscribe;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOrder_extra() {
        return order_extra;
    }

    public void setOrder_extra(String order_extra) {
        this.order_extra = order_extra;
    }

    public String getLogin_one_click() {
        return login_one_click;
    }

    public void setLogin_one_click(String login_one_click) {
        this.login_one_click = login_one_click;
    }
}
