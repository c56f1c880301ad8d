package com.lorlenix.wygamesdk.bean.result;

import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;

/**
 * 带数据的通用返回（status, errmsg, data）
 */
public class ResultContent<T> extends ResultPublicBody {
    private T data;

    public T getData() {
        return data;
    }
}
