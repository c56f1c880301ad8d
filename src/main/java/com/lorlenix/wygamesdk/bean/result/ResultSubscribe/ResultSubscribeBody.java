/*
 * A subscribe response that adds the topic alongside the common status and errmsg.
 */
package com.lorlenix.wygamesdk.bean.result.ResultSubscribe;

import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;

/**
 * 订阅返回：MQTT 主题
 */
public class ResultSubscribeBody extends ResultPublicBody {
    private String topic;

    public String getTopic() {
        return topic;
    }
}
