package com.lorlenix.wygamesdk.bean.result;

/**
 * 查询用户绑定手机的返回数据：phone 为已绑定的手机号，未绑定时为空
 */
public class ResultCheckUserPhoneBody {
    private String phone;

    public String getPhone() {
        return phone;
    }
}
