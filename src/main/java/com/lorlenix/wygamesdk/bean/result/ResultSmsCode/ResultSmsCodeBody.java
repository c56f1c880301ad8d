package com.lorlenix.wygamesdk.bean.result.ResultSmsCode;

import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;

/**
 * 发送短信验证码的返回（status, errmsg）
 */
public class ResultSmsCodeBody extends ResultPublicBody {
}
