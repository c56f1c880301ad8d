/*
 * A mutable holder the game fills with one payment: buyer uid, amount, item name and id, its own
 * order id and extra info, and the paying role's level, name, id and server. WyGameHandler.pay
 * passes it to DeviceInfoUtil.buildCreateOrderParam, and fusionSdkPayInit passes it to
 * Api.fusionPay. Nothing here checks the values, and unset fields stay null.
 */
package com.lorlenix.wygamesdk.bean.cp;

/**
 * 游戏传入的支付信息（金额等均按文本原样发送）
 */
public class PaymentInfo {
    private String uid;
    /**
     * A text amount such as "6.00", sent without any conversion.
     */
    private String amount;
    private String item;
    private String itemId;
    /**
     * The game's own order id; the example derives it from the clock so each payment gets a new
     * one.
     */
    private String cpOrderId;
    private String cpExtraInfo;
    private String roleLevel;
    private String roleName;
    private String roleId;
    private String server;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpExtraInfo() {
        return cpExtraInfo;
    }

    public void setCpExtraInfo(String cpExtraInfo) {
        this.cpExtraInfo = cpExtraInfo;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
