/*
 * Generic callback carrying either a typed result or a failure message.
 */
package com.lorlenix.wygamesdk.result;

/**
 * SDK 接口结果回调
 */
public interface IResult<T> {
    void onSuccess(T result);

    void onFail(String msg);
}
