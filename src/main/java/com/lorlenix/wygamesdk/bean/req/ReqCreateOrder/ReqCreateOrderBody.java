/*
 * Groups an order request, the user data sent with it and a timestamp string into one body object;
 * the parts are set independently and any left unset stays null.
 */
package com.lorlenix.wygamesdk.bean.req.ReqCreateOrder;

import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;

public class ReqCreateOrderBody {


    private ReqCreateOrder order;
    private ReqBodyUser user;
    private String timestamp;


    public ReqCreateOrder getOrder() {
        return order;
    }

    public void setOrder(ReqCreateOrder order) {
        this.order = order;
    }

    public ReqBodyUser getUser() {
        return user;
    }

    public void setUser(ReqBodyUser user) {
        this.user = user;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
