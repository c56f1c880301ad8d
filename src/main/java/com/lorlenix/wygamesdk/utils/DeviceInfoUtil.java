/*
 * Builds the JSON strings sent with each SDK request. common() seeds every body with the shared
 * fields from AppConfig, DeviceIdUtil and the clock. Each build method then adds or overwrites
 * keys on that object before serializing it. Bean objects become JSON through one Gson instance
 * with snake_case naming, and most string arguments are mapped from null to "" so their keys are
 * always present. The init request also embeds getDeviceInfo, which gathers hardware, display,
 * network and locale details from the current context.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lorlenix.google.gson.FieldNamingPolicy;
import com.lorlenix.google.gson.Gson;
import com.lorlenix.google.gson.GsonBuilder;
import com.lorlenix.google.gson.JsonElement;
import com.lorlenix.google.gson.JsonObject;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.req.ReqCreateOrder.ReqCreateOrder;
import com.lorlenix.wygamesdk.bean.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.wygamesdk.bean.req.ReqInit.ReqInitExtend;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.wygamesdk.bean.req.ReqPublicBody.ReqBodyUser;
import com.lorlenix.wygamesdk.config.AppConfig;

import java.util.Locale;
import java.util.Map;

/**
 * 组装各接口的请求 JSON（snake_case 键）。每个请求都带公共字段 app_id、package_id、sdk_version、device_id、
 * timestamp，登录后还带 user {uid, token}
 */
public class DeviceInfoUtil {
    /**
     * Double-checked singleton; volatile makes the built instance visible across threads.
     */
    private static volatile DeviceInfoUtil sInstance;
    /**
     * camelCase field names become snake_case, so a field named roleLevel would be written as
     * role_level. Names already written with underscores, such as item_id, pass through unchanged.
     * By Gson's default, null fields are left out.
     */
    private final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    public static DeviceInfoUtil getInstance() {
        if (sInstance == null) {
            synchronized (DeviceInfoUtil.class) {
                if (sInstance == null) {
                    sInstance = new DeviceInfoUtil();
                }
            }
        }
        return sInstance;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Login identity taken from AppConfig, with missing values sent as "".
     */
    private ReqBodyUser user() {
        return new ReqBodyUser(nonNull(AppConfig.uid), nonNull(AppConfig.token));
    }

    private JsonObject common() {
        JsonObject json = new JsonObject();
        json.addProperty("app_id", nonNull(AppConfig.appId));
        json.addProperty("package_id", nonNull(AppConfig.packageId));
        json.addProperty("sdk_version", nonNull(AppConfig.sdkVersion));
        json.addProperty("device_id", DeviceIdUtil.getDeviceId());
        // Sent as a string of milliseconds since the epoch.
        json.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        // user is included only when both uid and token are set, so before login the key is
        // absent.
        if (!TextUtils.isEmpty(AppConfig.uid) && !TextUtils.isEmpty(AppConfig.token)) {
            json.add("user", gson.toJsonTree(user()));
        }
        return json;
    }

    /** 公共字段加上用户（未登录时 uid、token 为 ""） */
    private JsonObject commonWithUser() {
        JsonObject json = common();
        json.add("user", gson.toJsonTree(user()));
        return json;
    }

    public String buildInitParam(String appId, String appKey, boolean isFormalVersion) {
        JsonObject json = common();
        // The argument overrides the app_id that common() took from AppConfig.
        json.addProperty("app_id", nonNull(appId));
        json.addProperty("app_key", nonNull(appKey));
        json.addProperty("formal", isFormalVersion ? "1" : "0");
        json.add("device", gson.toJsonTree(getDeviceInfo()));
        return json.toString();
    }

    public String buildLoginParam(String uid, String token, String account, String pwd, String loginType, String wxCode,
                                  String phone, String smsCode, String oneClickToken, ReqLoginOauth oauth) {
        // Every login field is written, even ones unused by the chosen login_type, as "" when
        // null. oauth is the only optional key.
        JsonObject json = common();
        json.addProperty("login_type", nonNull(loginType));
        json.addProperty("uid", nonNull(uid));
        json.addProperty("token", nonNull(token));
        json.addProperty("account", nonNull(account));
        json.addProperty("password", nonNull(pwd));
        json.addProperty("wx_code", nonNull(wxCode));
        json.addProperty("phone", nonNull(phone));
        json.addProperty("sms_code", nonNull(smsCode));
        json.addProperty("one_click_token", nonNull(oneClickToken));
        if (oauth != null) {
            json.add("oauth", gson.toJsonTree(oauth));
        }
        return json.toString();
    }

    public String buildSmsParams(String phone, String smsType) {
        JsonObject json = common();
        json.addProperty("phone", nonNull(phone));
        json.addProperty("sms_type", nonNull(smsType));
        return json.toString();
    }

    public String buildBindPhoneParam(String phone, String smsCode) {
        JsonObject json = commonWithUser();
        json.addProperty("phone", nonNull(phone));
        json.addProperty("sms_code", nonNull(smsCode));
        return json.toString();
    }

    public String buildRealNameParam(String name, String idNumber) {
        JsonObject json = commonWithUser();
        json.addProperty("name", nonNull(name));
        json.addProperty("id_number", nonNull(idNumber));
        return json.toString();
    }

    /** role：RoleInfo 的字段（uid, role_id, role_name, role_lev, game_server_id, is_create_role, extend） */
    public String buildRoleParam(RoleInfo roleInfo) {
        JsonObject json = commonWithUser();
        json.add("role", gson.toJsonTree(roleInfo));
        return json.toString();
    }

    public String buildAdViewParam(String adType, String activity, String adCode, String adParam, String adSlot) {
        JsonObject json = common();
        json.addProperty("ad_type", nonNull(adType));
        json.addProperty("activity", nonNull(activity));
        json.addProperty("ad_code", nonNull(adCode));
        json.addProperty("ad_param", nonNull(adParam));
        json.addProperty("ad_slot", nonNull(adSlot));
        return json.toString();
    }

    public String buildTestReportParam(String errorCode, String errorMessage) {
        JsonObject json = common();
        json.addProperty("error_code", nonNull(errorCode));
        json.addProperty("error_message", nonNull(errorMessage));
        return json.toString();
    }

    public String buildSubscribeParam() {
        return commonWithUser().toString();
    }

    /** 订单请求：{order: ReqCreateOrder（src 为 param）, user, timestamp} 加公共字段 */
    public String buildCreateOrderParam(String param, PaymentInfo paymentInfo) {
        // paymentInfo must be non-null. Each of its values is copied onto the order bean, and src
        // carries param exactly as given, so a null param leaves src out of the JSON.
        ReqCreateOrder order = new ReqCreateOrder();
        order.setAmount(paymentInfo.getAmount());
        order.setItem(paymentInfo.getItem());
        order.setItem_id(paymentInfo.getItemId());
        order.setCp_order_id(paymentInfo.getCpOrderId());
        order.setCp_extra_info(paymentInfo.getCpExtraInfo());
        order.setRole_level(paymentInfo.getRoleLevel());
        order.setRole_name(paymentInfo.getRoleName());
        order.setRole_id(paymentInfo.getRoleId());
        order.setServer(paymentInfo.getServer());
        order.setSrc(param);
        ReqCreateOrderBody body = new ReqCreateOrderBody();
        body.setOrder(order);
        body.setUser(user());
        body.setTimestamp(String.valueOf(System.currentTimeMillis()));
        JsonObject json = common();
        // Copies the serialized body's top-level keys into the common object. Keys that common()
        // already set, such as user and timestamp, are overwritten, so this request always sends
        // user.
        for (Map.Entry<String, JsonElement> entry : gson.toJsonTree(body).getAsJsonObject().entrySet()) {
            json.add(entry.getKey(), entry.getValue());
        }
        return json.toString();
    }

    public String buildCheckOrderParam(String orderId) {
        JsonObject json = commonWithUser();
        json.addProperty("order_id", nonNull(orderId));
        return json.toString();
    }

    /** 本机设备信息（init 请求的 device）；IMEI、MEID、MAC、位置等系统不再提供或需要额外权限的项为 "" */
    public ReqInitExtend getDeviceInfo() {
        // Requires a non-null context; a null one fails here with a NullPointerException.
        Context context = SdkUtils.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ReqInitExtend info = new ReqInitExtend();
        // Identifiers with no source here are sent as empty strings, so the device object keeps a
        // fixed set of keys.
        info.setImei("");
        info.setImei2("");
        info.setMeid("");
        info.setMeid2("");
        info.setOaid(DeviceIdUtil.getOaid());
        info.setVaid("");
        // adid is the raw ANDROID_ID, while udid below is the persisted id, which can be a UUID
        // when ANDROID_ID was unavailable.
        info.setAdid(nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        info.setUdid(DeviceIdUtil.getDeviceId());
        info.setPhone("");
        info.setName(nonNull(Build.DEVICE));
        info.setOs("android");
        info.setVendor(nonNull(Build.MANUFACTURER));
        info.setModel(nonNull(Build.MODEL));
        info.setProduct(nonNull(Build.PRODUCT));
        info.setHardware(nonNull(Build.HARDWARE));
        // Full-display size in the current orientation, for example "1080x2400" in portrait and
        // "2400x1080" in landscape.
        info.setScreen(DeviceIdUtil.getCurrentScreenWidth() + "x" + DeviceIdUtil.getDisplayHeight());
        // Processors available to the VM, as a string.
        info.setCpu_core(String.valueOf(Runtime.getRuntime().availableProcessors()));
        info.setCpu_arch(nonNull(Build.CPU_ABI));
        info.setSimulator(isSimulator() ? "1" : "0");
        info.setOsv(nonNull(Build.VERSION.RELEASE));
        info.setVersion(versionName(context));
        info.setMac("");
        String network = networkType(context);
        // Derived from the same network lookup, so it is "1" only when the active connection is
        // Wi-Fi.
        info.setWifi("wifi".equals(network) ? "1" : "0");
        info.setBrand(nonNull(Build.BRAND));
        info.setScale(String.valueOf(metrics.density));
        info.setDpi_x(String.valueOf(metrics.xdpi));
        info.setDpi_y(String.valueOf(metrics.ydpi));
        info.setNetwork(network);
        // The Locale's toString form, for example "zh_CN".
        info.setLang(Locale.getDefault().toString());
        // "1" only for landscape; portrait and undefined orientations give "0".
        info.setLandscape(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "1" : "0");
        info.setLatitude("");
        info.setLongitude("");
        return info;
    }

    /**
     * A heuristic over build strings: a match on any listed emulator marker reports the device as
     * a simulator, even a real device carrying such strings.
     */
    private static boolean isSimulator() {
        String fingerprint = nonNull(Build.FINGERPRINT);
        String model = nonNull(Build.MODEL);
        String hardware = nonNull(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator") || model.contains("Emulator")
                || model.contains("Android SDK built for") || hardware.contains("goldfish") || hardware.contains("ranchu");
    }

    private static String versionName(Context context) {
        try {
            // Any failure, including an unknown package, yields "" instead of an exception.
            return nonNull(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    /** "wifi"、"mobile"、"none"；没有网络状态权限时为 "" */
    private static String networkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
            // No connectivity service, no active network, or a network not yet connected all
            // report "none".
            if (networkInfo == null || !networkInfo.isConnected()) {
                return "none";
            }
            // Every connected type other than Wi-Fi, for example Ethernet, is reported as
            // "mobile".
            return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (SecurityException e) {
            return "";
        }
    }
}
