/*
 * Holds the RealNameInfo parsed from the response's real_name field, alongside the common status
 * and errmsg.
 */
package com.lorlenix.wygamesdk.bean.result.ResultRealName;

import com.lorlenix.wygamesdk.bean.cp.RealNameInfo;
import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;

/**
 * 实名认证返回
 */
public class ResultRealNameBody extends ResultPublicBody {
    private RealNameInfo real_name;

    public RealNameInfo getReal_name() {
        return real_name;
    }
}
