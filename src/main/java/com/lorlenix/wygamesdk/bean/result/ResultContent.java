package com.lorlenix.wygamesdk.bean.result;

/**
 * 带数据的通用返回；只作为 RetrofitUtils.checkUserPhone / getUserAppsInfo 回调的类型参数
 */
public class ResultContent<T> {
}
