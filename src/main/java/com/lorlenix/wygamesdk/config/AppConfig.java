/*
 * Process-wide SDK settings, held as public static fields with no accessors or locking, so other
 * code writes them and reads them directly. Values come from the init and login responses. Only
 * sdkVersion and runEnv start with a value. Every other String starts as null, every int as 0 and
 * every boolean as false, so readers must allow for missing values until the fields are filled.
 */
package com.lorlenix.wygamesdk.config;

/**
 * SDK 全局配置：初始化、登录返回的数据都保存在这里（均为可写的静态字段）
 */
public class AppConfig {
    // 应用与版本
    public static String appId;
    public static String appKey;
    /**
     * Stays "1.0.0" unless some code assigns it.
     */
    public static String sdkVersion = "1.0.0";
    public static String packageId;
    public static String campaignId;
    public static String productId;
    public static String versionId;
    public static String serverVersion;
    public static String timestamp;
    /** 运行环境，"test" 时显示 testEnvInfo；始终不为 null */
    public static String runEnv = "";
    /**
     * May still be null when runEnv is "test", because nothing here sets it.
     */
    public static String testEnvInfo;
    public static String devicesId;

    // 登录用户
    public static String uid;
    public static String token;
    public static String userName;
    /**
     * Defaults to false until a login response sets it.
     */
    public static boolean hasSubscribe;

    // 客服与页面
    public static String h5GameUrl;
    public static String userAgreementUrl;
    public static String userCenterUrl;
    public static String customerServiceUrl;
    public static String customerQq;
    public static String customerPhone;

    // 悬浮球
    public static String floatImageUrl;
    public static String floatHideLeftImageUrl;
    public static String floatHideRightImageUrl;
    public static String redDotImageUrl;
    /**
     * Both offsets default to 0 until configured.
     */
    public static int redDotOffsetX;
    public static int redDotOffsetY;

    // 订阅、微信、一键登录
    public static String mqttBroker;
    public static String wxAppId;
    /**
     * The login dialog shows its one-click button only when this is true, so the default false
     * hides it.
     */
    public static boolean oneClick;
    public static String oneClickKey;
    public static String authSdkInfo;

    // 渠道参数
    public static String gdtUid;
    public static String gdtAppKey;
    public static String ttAppId;
    public static String ttChannelId;
    public static String bdAppId;
    public static String bdAppKey;
    public static String ucAppId;
    public static String ucAppName;
    public static String ucChannelId;
    public static String parameterOne;
    public static String parameterTwo;
    public static String parameterThree;
    public static String parameterFour;
    public static String parameterFive;

    // 接口地址（init 返回的 api_list，未设置时 RetrofitUtils 回退到配置中的 BaseUrl* 键）
    public static String redirectUrl;
    public static String registerUrl;
    public static String loginUrl;
    public static String guestLoginUrl;
    public static String mobileLoginUrl;
    public static String oneClickLoginUrl;
    public static String tokenLoginUrl;
    public static String wxLoginUrl;
    public static String wxBindUrl;
    public static String smscodeUrl;
    public static String changePwdUrl;
    public static String resetPasswordUrl;
    public static String realNameUrl;
    public static String bindPhoneUrl;
    public static String createOrderUrl;
    public static String orderExtraUrl;
    public static String checkOrderUrl;
    public static String coinOrderUrl;
    public static String coinOrderExtraUrl;
    public static String coinOrderCheckUrl;
    public static String adViewUrl;
    public static String testReportUrl;
    public static String sendRoleInfoUrl;
    public static String subscribeUrl;
    public static String boostUrl;
    public static String openCloseAppUrl;
}
