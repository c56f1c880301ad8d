package com.lorlenix.wygamesdk.request;

import com.lorlenix.io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * SDK 接口：请求体为 UTF-8 JSON，sign 头为请求体的摘要（TextHelper.encode）；除 init 外地址都由调用方给出
 */
public interface RequestService {

    /** 初始化，路径相对 RetrofitUtils.BASE_URL */
    @POST("wy/init")
    Observable<ResponseBody> init(@Header("sign") String sign, @Body RequestBody body);

    /** 广告展示上报 */
    @POST
    Observable<ResponseBody> adView(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 绑定手机 */
    @POST
    Observable<ResponseBody> bindPhone(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 加速数据上报 */
    @POST
    Observable<ResponseBody> boostSend(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 找回 / 修改密码 */
    @POST
    Observable<ResponseBody> recoverPwd(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 查询兑币订单 */
    @POST
    Observable<ResponseBody> coinOrderCheck(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 查询订单 */
    @POST
    Observable<ResponseBody> checkOrderState(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 兑币下单 */
    @POST
    Observable<ResponseBody> coinOrder(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 创建订单 */
    @POST
    Observable<ResponseBody> createOrder(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 短信验证码 */
    @POST
    Observable<ResponseBody> getVerificationCode(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 登录（地址按登录类型） */
    @POST
    Observable<ResponseBody> login(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 应用打开 / 关闭上报 */
    @POST
    Observable<ResponseBody> openCloseApp(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 兑币补单 */
    @POST
    Observable<ResponseBody> coinOrderExtra(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 补单 */
    @POST
    Observable<ResponseBody> orderExtra(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 实名认证 */
    @POST
    Observable<ResponseBody> realName(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 重定向初始化 */
    @POST
    Observable<ResponseBody> redirectInit(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 注册 */
    @POST
    Observable<ResponseBody> register(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 应用列表上报（地址由调用方给出） */
    @POST
    Observable<ResponseBody> sendAplist(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 上报角色 */
    @POST
    Observable<ResponseBody> sendRoleInfo(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 订阅 */
    @POST
    Observable<ResponseBody> subscribe(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 测试日志上报 */
    @POST
    Observable<ResponseBody> testReport(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    /** 微信绑定 */
    @POST
    Observable<ResponseBody> wxBind(@Url String url, @Header("sign") String sign, @Body RequestBody body);
}
