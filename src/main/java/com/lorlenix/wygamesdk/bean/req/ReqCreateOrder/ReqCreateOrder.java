/*
 * Carries the fields of an order-creation request as mutable strings: amount, item name and id,
 * the caller's own order id and extra info, role level, name and id, server and source. Each field
 * has a plain getter and setter with no checks or conversion.
 */
package com.lorlenix.wygamesdk.bean.req.ReqCreateOrder;

public class ReqCreateOrder {

    /**
     * The amount is a String, so no numeric parsing or range check happens here; a value such as
     * "6.00" and a value such as "abc" are stored alike.
     */
    private String amount;
    private String item;
    /**
     * Field names are snake_case; if a serializer maps this class by field name, renaming one
     * changes the key it reads or writes.
     */
    private String item_id;
    private String cp_order_id;
    private String cp_extra_info;
    private String role_level;
    private String role_name;
    private String role_id;
    private String server;
    private String src;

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

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public String getCp_extra_info() {
        return cp_extra_info;
    }

    public void setCp_extra_info(String cp_extra_info) {
        this.cp_extra_info = cp_extra_info;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
