/*
 * Adds an order to the common status and errmsg; WyGameHandler.pay and onResume check getOrder for
 * null before using it.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;

/**
 * 创建订单 / 查询订单的返回
 */
public class ResultCreateOrderBody extends ResultPublicBody {
    private ResultCreateOrderInfo order;

    public ResultCreateOrderInfo getOrder() {
        return order;
    }
}
