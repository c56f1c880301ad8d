package com.lorlenix.wygamesdk.bean.result;

/**
 * 查询用户绑定手机的返回数据；只作为 RetrofitUtils.checkUserPhone 回调的类型参数
 */
public class ResultCheckUserPhoneBody {
}
