/*
 * Carries the init response. api_list gives each endpoint's URL; the other fields hold service
 * contacts, page URLs, float-ball and red-dot images and offsets, the MQTT broker, the WeChat app
 * id, the channel and the one-click settings. WyGameHandler.saveInitBody copies every value into
 * AppConfig and also persists the endpoint and float-ball image URLs through ConfigManager. There
 * are only getters, so values arrive by parsing, and fields missing from the JSON stay null or 0.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit;

import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;

/**
 * 初始化返回：接口地址列表与各项配置（字段名即返回的 JSON 键）
 */
public class ResultInitBody extends ResultPublicBody {
    /**
     * When this is null, saveInitBody leaves the earlier endpoint URLs unchanged in both AppConfig
     * and the configuration.
     */
    private ResultInitApiList api_list;
    private String customer_qq;
    private String customer_phone;
    private String customer_service_url;
    private String h5_game_url;
    private String package_id;
    private String campaign_id;
    private String user_agreement_url;
    private String user_center_url;
    private String float_image_url;
    private String float_hide_left_image_url;
    private String float_hide_right_image_url;
    private String red_dot_image_url;
    /**
     * These offsets are copied unchanged into AppConfig.redDotOffsetX and redDotOffsetY and are 0
     * when absent.
     */
    private int red_dot_offset_x;
    private int red_dot_offset_y;
    private String mqtt_broker;
    private String wx_app_id;
    /**
     * An empty or missing value becomes "0" in FusionUtil.channelNum.
     */
    private String channel_num;
    /** "1" 开启一键登录 */
    private String one_click;
    private String one_click_key;
    private String auth_sdk_info;
    private String server_version;
    /**
     * A missing value is stored in AppConfig.runEnv as "" rather than null.
     */
    private String run_env;
    private String product_id;
    private String version_id;

    public ResultInitApiList getApi_list() {
        return api_list;
    }

    public String getCustomer_qq() {
        return customer_qq;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public String getCustomer_service_url() {
        return customer_service_url;
    }

    public String getH5_game_url() {
        return h5_game_url;
    }

    public String getPackage_id() {
        return package_id;
    }

    public String getCampaign_id() {
        return campaign_id;
    }

    public String getUser_agreement_url() {
        return user_agreement_url;
    }

    public String getUser_center_url() {
        return user_center_url;
    }

    public String getFloat_image_url() {
        return float_image_url;
    }

    public String getFloat_hide_left_image_url() {
        return float_hide_left_image_url;
    }

    public String getFloat_hide_right_image_url() {
        return float_hide_right_image_url;
    }

    public String getRed_dot_image_url() {
        return red_dot_image_url;
    }

    public int getRed_dot_offset_x() {
        return red_dot_offset_x;
    }

    public int getRed_dot_offset_y() {
        return red_dot_offset_y;
    }

    public String getMqtt_broker() {
        return mqtt_broker;
    }

    public String getWx_app_id() {
        return wx_app_id;
    }

    public String getChannel_num() {
        return channel_num;
    }

    public String getOne_click() {
        return one_click;
    }

    public String getOne_click_key() {
        return one_click_key;
    }

    public String getAuth_sdk_info() {
        return auth_sdk_info;
    }

    public String getServer_version() {
        return server_version;
    }

    public String getRun_env() {
        return run_env;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getVersion_id() {
        return version_id;
    }
}
