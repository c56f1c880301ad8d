/*
 * Sends the SDK's JSON requests (login, registration, orders, real-name checks, reporting and
 * others) to server endpoints through one shared Retrofit service. getInstance builds a single
 * OkHttp client with 8-second timeouts, adds a platform-backed TLS setup on API 19 and below, and
 * binds Retrofit to a base URL picked from a stored index. Most request methods follow the same
 * path: find the endpoint with getReqUrl (the AppConfig value first, then the ConfigManager key),
 * turn the JSON into bytes, and send them with a second value derived from those bytes. The work
 * runs on the RxJava io scheduler and the results are delivered on the Android main thread. If no
 * endpoint is found, the request is not sent, and a toast or a log line is written instead.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.lorlenix.google.gson.Gson;
import com.lorlenix.google.gson.GsonBuilder;
import com.lorlenix.io.reactivex.Observer;
import com.lorlenix.io.reactivex.android.schedulers.AndroidSchedulers;
import com.lorlenix.io.reactivex.schedulers.Schedulers;
import com.lorlenix.me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import com.lorlenix.wygamesdk.bean.result.ResultCheckUserPhoneBody;
import com.lorlenix.wygamesdk.bean.result.ResultContent;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.AppConfig;
import com.lorlenix.wygamesdk.request.RequestService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import wyretrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import wyretrofit2.converter.gson.GsonConverterFactory;

/**
 * <pre>
 *     desc   : 网络请求工具类
 * </pre>
 */
public class RetrofitUtils {

    /**
     * ConfigManager key that holds the position in BaseUrlLists of the base URL to use, stored as
     * a decimal string.
     */
    public static final String BASE_URL_INDEX = "base_url_index";
    /**
     * Base URL candidates, and BASE_URL indexes into this list in order. Every entry ends in "/",
     * which Retrofit requires of a base URL, so any new entry must end in "/" too. Index 0 is the
     * default when no index has been stored.
     */
    public static List<String> BaseUrlLists = new ArrayList<>(Arrays.asList("https://svc.alpha.example/" , "https://svc.beta.example/",
            "https://node1.alpha.example/" , "https://node2.alpha.example/" , "https://node3.alpha.example/" , "https://node4.alpha.example/" , "https://node5.alpha.example/",
            "https://node1.beta.example/" , "https://node2.beta.example/" , "https://node3.beta.example/" , "https://node4.beta.example/" , "https://node5.beta.example/",
            "https://node1.gamma.example/" , "https://node2.gamma.example/" , "https://node3.gamma.example/" , "https://node4.gamma.example/" , "https://node5.gamma.example/"));
    /**
     * Read once, when the class is initialised, so changing the stored index later has no effect
     * until the process restarts. The stored value must parse as an integer from 0 to 16. A
     * non-numeric value throws NumberFormatException and an out-of-range one throws
     * IndexOutOfBoundsException, and either one makes class initialisation fail. Example: a stored
     * "2" selects the third entry.
     */
    public static final String BASE_URL = BaseUrlLists.get(Integer.parseInt(ConfigManager.getInstance().getString(BASE_URL_INDEX, "0")));
    public static String url = "";
    /**
     * Timeout in milliseconds used for the read, write and connect timeouts alike.
     */
    private static final int TIME_OUT = 8000;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile RetrofitUtils sInstance = null;
    /**
     * Built once in the constructor. It supplies the base URL, the client, the lenient Gson
     * converter and the RxJava2 call adapter for mService.
     */
    private Retrofit mRetrofit;
    /**
     * Retrofit proxy that every request method sends through. Most of its methods take the full
     * endpoint URL as their first argument.
     */
    private RequestService mService;

    /**
     * This trust manager accepts nothing by itself: both checks are handed on to
     * the platform default manager, which throws CertificateException when a chain does not
     * validate.
     */
    final X509TrustManager delegatingTrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Reports no issuers. Chain validation itself is done by the platform manager inside
            // the two check methods.
            return new X509Certificate[0];
        }
    };

    // Platform default trust manager that validates certificate chains
    private static X509TrustManager platformTrustManager() throws CertificateException {
        // A new TrustManagerFactory is built on every check, so each handshake does this lookup
        // again and nothing is cached between calls.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's default trusted
            // certificates.
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager the factory yields, and ignores any others.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapped as CertificateException so that callers from the trust manager's check
            // methods only have to deal with the checked type that X509TrustManager declares.
            throw new CertificateException(e);
        }
        // Reached only when the factory initialised but returned no X509 manager. The handshake
        // then fails instead of going on without a check.
        throw new CertificateException("No default X509TrustManager");
    }

    /**
     * Private, so the only way in is getInstance, which keeps a single client and service for the
     * whole process.
     */
    private RetrofitUtils() {

        // The OkHttp builder is passed through RetrofitUrlManager before anything else, and each
        // later newBuilder call copies the configuration that call adds.
        OkHttpClient client = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder()).build();
        // Sets all three timeouts to TIME_OUT (8000 ms). newBuilder copies the earlier client, so
        // interceptors added before this point are kept.
        client = client.newBuilder().readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS).build();

        // Applies only on API level 19 and below. On newer devices OkHttp's default TLS setup is
        // used unchanged.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // The socket factory and the trust manager passed to OkHttp are the same
            // delegatingTrustManager, so validation still goes through the platform's default
            // trust store.
            client = client.newBuilder().sslSocketFactory(new CompatSSLSocketFactory(delegatingTrustManager), delegatingTrustManager).hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession sslSession) {
                    // Hostname checking is handed to the default verifier of HttpsURLConnection
                    // instead of being decided here.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                }
            }).build();
        }
        // Lenient Gson accepts slightly malformed JSON, such as unquoted names or single-quoted
        // strings, when the converter parses responses.
        Gson gson = new GsonBuilder().setLenient().create();

        // BASE_URL comes from the static index lookup. Methods that pass their own full URL to
        // mService send the request to that URL instead.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client.newBuilder().build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        mService = mRetrofit.create(RequestService.class);
    }

    /**
     * URL-encodes a body as UTF-8. The encoding is built into Java, so the catch only guards the
     * checked exception, and on failure the method returns an empty string.
     */
    private String encoderJson(String body) {
        String bodyData = "";
        try {
            bodyData = URLEncoder.encode(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bodyData;
    }

    /**
     * Double-checked locking: the unsynchronised check skips the lock once the instance exists,
     * and the second check stops two threads that both passed the first one from each building a
     * client.
     */
    public static RetrofitUtils getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitUtils.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitUtils();
                }
            }
        }

        return sInstance;
    }

    /**
     * Returns default_url when it is non-empty. Otherwise it returns the ConfigManager value under
     * key, or "" when that is empty too. Example: if AppConfig.loginUrl is empty and config
     * "BaseUrlLogin" holds a URL, that URL is returned. Every caller treats "" as meaning there is
     * no endpoint.
     */
    private String getReqUrl(String key, String default_url) {
        if (TextUtils.isEmpty(default_url)) {
            // The config value is read twice, once to test it and once to use it. Both reads must
            // return the same value for the test to hold.
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getString(key))) {
                default_url = ConfigManager.getInstance().getString(key);
            } else {
                return "";
            }
        }

        return default_url;
    }

    /**
     * Ad-view reporting. When no URL is found, it only logs and the observer receives no callback.
     */
    public void adView(String json, Observer<ResponseBody> observer) {
        String reqUrl = getReqUrl("BaseUrlAdView", AppConfig.adViewUrl);
        // The JSON is turned into bytes once. The same array is used for the request body and for
        // the encoded value passed as the service's second argument, so the two always describe
        // the same payload.
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        if (!TextUtils.isEmpty(reqUrl)) {
            // subscribeOn(io) runs the call off the main thread, and observeOn(mainThread)
            // delivers onNext and onError on the UI thread, so the observer can update views
            // directly.
            mService.adView(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            LogUtil.error("adView error");
        }
    }

    /**
     * Binds a phone number. A missing endpoint shows a localised toast looked up by resource name,
     * and the observer is never called.
     */
    public void bindPhone(String json, Observer<ResponseBody> observer) {
        String reqUrl = getReqUrl("BaseUrlBindPhone", AppConfig.bindPhoneUrl);
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.bindPhone(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_bind_phone_parameter_error", "string")));
        }
    }

    /**
     * Sends the boost request. If no URL is found, it logs an error and sends nothing.
     */
    public void boostSend(String json, Observer<ResponseBody> observer) {
        String reqUrl = getReqUrl("BaseUrlBoost", AppConfig.boostUrl);
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.boostSend(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            LogUtil.error("boostSend error");
        }
    }

    /**
     * Sends a password change through the service's recoverPwd call, using the
     * BaseUrlChangePassword endpoint.
     */
    public void changePwd(String json, Observer<ResponseBody> observer) {
        String reqUrl = getReqUrl("BaseUrlChangePassword", AppConfig.changePwdUrl);
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.recoverPwd(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_change_pwd_parameter_error", "string")));
        }
    }

    /**
     * 检查订单状态
     *
     * @param json
     */
    public void checkOrderState(String json, Observer<ResponseBody> observer) {
        // The WyGameHandler.useCoinOrder flag chooses between the coin-order check endpoint with
        // its service call and the normal order-check pair. Both branches show the same toast when
        // no URL is found.
        if (WyGameHandler.useCoinOrder) {
            String reqUrl = getReqUrl("BaseUrlCoinOrderCheck", AppConfig.coinOrderCheckUrl);
            byte[] encoded = TextHelper.toBytes(json);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
            if (!TextUtils.isEmpty(reqUrl)) {
                mService.coinOrderCheck(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            } else {
                ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_check_order_fail_parameter_error", "string")));
            }
        } else {
            String reqUrl = getReqUrl("BaseUrlCheckOrder", AppConfig.checkOrderUrl);
            byte[] encoded = TextHelper.toBytes(json);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
            if (!TextUtils.isEmpty(reqUrl)) {
                mService.checkOrderState(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            } else {
                ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_check_order_fail_parameter_error", "string")));
            }
        }
    }

    public void checkUserPhone(String json, Observer<ResultContent<ResultCheckUserPhoneBody>> observer) {
    }

    public void getUserAppsInfo(String json, Observer<ResultContent<JSONObject>> observer) {
    }

    //兑币接口
    public void coinOrder(String json, Observer<ResponseBody> observer) {
        // With useCoinOrder set or not, this method reads the same BaseUrlCoinOrder endpoint and
        // calls coinOrder. The only difference is the log text when no URL is found.
        if (WyGameHandler.useCoinOrder) {
            String reqUrl = getReqUrl("BaseUrlCoinOrder", AppConfig.coinOrderUrl);
            byte[] encoded = TextHelper.toBytes(json);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
            if (!TextUtils.isEmpty(reqUrl)) {
                mService.coinOrder(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            } else {
                LogUtil.error("subscribe error");
            }
        } else {
            String reqUrl = getReqUrl("BaseUrlCoinOrder", AppConfig.coinOrderUrl);
            byte[] encoded = TextHelper.toBytes(json);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
            if (!TextUtils.isEmpty(reqUrl)) {
                mService.coinOrder(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            } else {
                LogUtil.error("coinOrder error");
            }
        }

    }


    /**
     * 创建订单接口
     *
     * @param json 参数
     */
    public void createOrder(String json, Observer<ResponseBody> observer) {
        // When useCoinOrder is set, order creation goes to the coin-order endpoint and its service
        // call, and logs on a missing URL. Otherwise it goes to the create-order endpoint and
        // shows a toast.
        if (WyGameHandler.useCoinOrder) {
            String reqUrl = getReqUrl("BaseUrlCoinOrder", AppConfig.coinOrderUrl);
            byte[] encoded = TextHelper.toBytes(json);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
            if (!TextUtils.isEmpty(reqUrl)) {
                mService.coinOrder(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            } else {
                LogUtil.error("subscribe error");
            }
        } else {
            String reqUrl = getReqUrl("BaseUrlCreateOrder", AppConfig.createOrderUrl);
            byte[] encoded = TextHelper.toBytes(json);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
            if (!TextUtils.isEmpty(reqUrl)) {
                mService.createOrder(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            } else {
                ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_create_order_parameter_error", "string")));
            }
        }
    }

    /**
     * 获取短信验证码
     *
     * @param json 参数
     */
    public void getVerificationCode(String json, Observer<ResponseBody> observer) {
        // Requests an SMS verification code. The endpoint comes from AppConfig.smscodeUrl or the
        // BaseUrlSmscode key.
        String reqUrl = getReqUrl("BaseUrlSmscode", AppConfig.smscodeUrl);
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.getVerificationCode(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_get_code_parameter_error", "string")));
        }
    }

    /**
     * 初始化接口
     *
     * @param json 参数
     */
    public void init(String json, Observer<ResponseBody> observer) {
        // Unlike the other senders, init passes no URL and does no empty check. The endpoint comes
        // from how the service's init method is declared, resolved against BASE_URL, so this
        // request is always sent.
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        mService.init(TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public void login(String json, String type, Observer<ResponseBody> observer) {
        String reqUrl = "";
        // Integer.valueOf throws NumberFormatException for a null or non-numeric type. A number
        // with no matching case leaves reqUrl as "", which leads to the error toast below.
        switch (Integer.valueOf(type)) {
            case 1: {
                reqUrl = getReqUrl("BaseUrlLogin", AppConfig.loginUrl);
                break;
            }
            case 5: {
                reqUrl = getReqUrl("BaseUrlWxLogin", AppConfig.wxLoginUrl);
                break;
            }
            case 0: {
                reqUrl = getReqUrl("BaseUrlGuestLogin", AppConfig.guestLoginUrl);
                break;
            }
            // Token login falls back to the plain login endpoint when neither
            // AppConfig.tokenLoginUrl nor BaseUrlTokenLogin gives a URL. If both are empty, reqUrl
            // stays "".
            case 4: {
                reqUrl = getReqUrl("BaseUrlTokenLogin", AppConfig.tokenLoginUrl);
                if (TextUtils.isEmpty(reqUrl)){
                    // getReqUrl is called once for the test and again for the value. It has no
                    // side effects, so both calls give the same result.
                    if (!TextUtils.isEmpty(getReqUrl("BaseUrlLogin", AppConfig.loginUrl))){
                        reqUrl = getReqUrl("BaseUrlLogin", AppConfig.loginUrl);
                    }
                }
                break;
            }
            case 6:
                reqUrl = getReqUrl("BaseUrlOneClickLogin", AppConfig.oneClickLoginUrl);
                break;
            case 3:
                reqUrl = getReqUrl("BaseUrlMobileLogin", AppConfig.mobileLoginUrl);
                break;
        }
        // Every login type sends the same bytes and the same service call. Only the target URL
        // changes with the type.
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.login(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_login_parameter_error", "string")));
        }
    }

    /**
     * Open/close event reporting. A missing endpoint is only logged.
     */
    public void openCloseApp(String json, Observer<ResponseBody> observer) {
        String reqUrl = getReqUrl("BaseUrlOpenCloseApp", AppConfig.openCloseAppUrl);
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.openCloseApp(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            LogUtil.error("openClose error");
        }
    }

    /**
     * 完成补单接口
     *
     * @param json 参数
     */
    public void orderExtra(String json, Observer<ResponseBody> observer) {
        // useCoinOrder chooses the coin-order extra endpoint or the normal order-extra endpoint.
        // Both branches show the same toast when no URL is found.
        if (WyGameHandler.useCoinOrder) {
            String reqUrl = getReqUrl("BaseUrlCoinOrderExtra", AppConfig.coinOrderExtraUrl);
            byte[] encoded = TextHelper.toBytes(json);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
            if (!TextUtils.isEmpty(reqUrl)) {
                mService.coinOrderExtra(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            } else {
                ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_order_extra_parameter_error", "string")));
            }
        } else {
            String reqUrl = getReqUrl("BaseUrlOrderExtra", AppConfig.orderExtraUrl);
            byte[] encoded = TextHelper.toBytes(json);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
            if (!TextUtils.isEmpty(reqUrl)) {
                mService.orderExtra(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            } else {
                ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_order_extra_parameter_error", "string")));
            }
        }
    }

    /**
     * 实名验证
     *
     * @param json 参数
     */
    public void realName(String json, Observer<ResponseBody> observer) {
        // Real-name verification. It is sent only when AppConfig.realNameUrl or the
        // BaseUrlRealName key gives a URL.
        String reqUrl = getReqUrl("BaseUrlRealName", AppConfig.realNameUrl);
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.realName(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_real_name_fail_parameter_error", "string")));
        }
    }

    /**
     * Password reset through the BaseUrlResetPassword endpoint. changePwd uses the same service
     * method with a different URL.
     */
    public void recoverPwd(String json, Observer<ResponseBody> observer) {
        String reqUrl = getReqUrl("BaseUrlResetPassword", AppConfig.resetPasswordUrl);
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.recoverPwd(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_reset_pwd_parameter_error", "string")));
        }
    }

    /**
     * 重定向初始化接口
     *
     * @param json 参数
     */
    public void redirectInit(String json, Observer<ResponseBody> observer) {
        // The redirect URL is looked up under the lower-case key "wyRedirectUrl", unlike the
        // BaseUrl... keys used by the other methods.
        String reqUrl = getReqUrl("wyRedirectUrl", AppConfig.redirectUrl);
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.redirectInit(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_init_parameter_error", "string")));
        }
    }

    /**
     * Registration request. An empty URL shows the registration error toast and sends nothing.
     */
    public void register(String json, Observer<ResponseBody> observer) {
        String reqUrl = getReqUrl("BaseUrlRegister", AppConfig.registerUrl);
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.register(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_register_fail_parameter_error", "string")));
        }
    }

    /**
     * 上报apl接口
     */
    public void sendAplist(String reqUrl, String json, Observer<ResponseBody> observer) {
        // The caller supplies the URL, so getReqUrl is not used and only emptiness is checked
        // here.
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.sendAplist(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            LogUtil.error("send apl error");
        }
    }

    /**
     * 上报角色接口
     */
    public void sendRoleInfo(String json, Observer<ResponseBody> observer) {
        // Role-info reporting. A missing endpoint is only logged, and the observer receives no
        // callback.
        String reqUrl = getReqUrl("BaseUrlSendRoleInfo", AppConfig.sendRoleInfoUrl);
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.sendRoleInfo(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            LogUtil.error("上报角色信息参数异常");
        }
    }

    /**
     * 提交订阅信息接口
     *
     * @param json 参数
     */
    public void subscribe(String json, Observer<ResponseBody> observer) {
        // Sends subscription info to the BaseUrlSubscribe endpoint, and logs an error when there
        // is none.
        String reqUrl = getReqUrl("BaseUrlSubscribe", AppConfig.subscribeUrl);
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.subscribe(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            LogUtil.error("subscribe error");
        }
    }

    /**
     * Test-log reporting. Its failure toast uses a literal string instead of a string resource.
     */
    public void testReport(String json, Observer<ResponseBody> observer) {
        String reqUrl = getReqUrl("BaseUrlTestReport", AppConfig.testReportUrl);
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.testReport(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            ToastUtils.showLongToast("测试日志上报参数异常");
        }
    }

    /**
     * WeChat account binding. It shows a localised toast when neither AppConfig.wxBindUrl nor
     * BaseUrlWxBind gives a URL.
     */
    public void wxBind(String json, Observer<ResponseBody> observer) {
        String reqUrl = getReqUrl("BaseUrlWxBind", AppConfig.wxBindUrl);
        byte[] encoded = TextHelper.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encoded);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.wxBind(reqUrl, TextHelper.encode(encoded), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            ToastUtils.showLongToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_wx_bind_fail_parameter_error", "string")));
        }
    }

}
