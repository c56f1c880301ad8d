/*
 * WyGameHandler.pay needs both id and pay_url to be non-empty. The id then becomes resumeState,
 * and onResume treats only the state "paid" as success.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

/**
 * 订单：pay_url 为支付页面，state 为 "paid" 或 "unpaid"
 */
public class ResultCreateOrderInfo {
    private String id;
    private String pay_url;
    private String state;

    public String getId() {
        return id;
    }

    public String getPay_url() {
        return pay_url;
    }

    public String getState() {
        return state;
    }
}
