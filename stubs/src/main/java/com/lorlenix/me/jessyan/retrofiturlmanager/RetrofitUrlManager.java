/*
 * Stand-in for RetrofitUrlManager (me.jessyan.retrofiturlmanager, relocated under com.lorlenix by the SDK), which no
 * registry here serves. Only what RetrofitUtils calls: getInstance() and with(OkHttpClient.Builder). The interceptor
 * it adds sends a request that names a registered domain (header "Domain-Name") to that domain's scheme, host and
 * port; with no domain registered, or no such header, requests go where they are addressed.
 */
package com.lorlenix.me.jessyan.retrofiturlmanager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RetrofitUrlManager {
    /** Request header that names the domain a request should be sent to. */
    public static final String DOMAIN_NAME_HEADER = "Domain-Name";

    private static volatile RetrofitUrlManager sInstance;
    private final Map<String, HttpUrl> mDomains = new ConcurrentHashMap<>();

    private final Interceptor mInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(redirect(chain.request()));
        }
    };

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitUrlManager.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitUrlManager();
                }
            }
        }
        return sInstance;
    }

    /** Adds the redirecting interceptor and returns the same builder. */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(mInterceptor);
    }

    /** Registers (or replaces) the address a domain name points to, e.g. putDomain("platform", "http://127.0.0.1:8080/"). */
    public void putDomain(String domainName, String url) {
        mDomains.put(domainName, HttpUrl.get(url));
    }

    private Request redirect(Request request) {
        String domainName = request.header(DOMAIN_NAME_HEADER);
        if (domainName == null) {
            return request;
        }
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_NAME_HEADER);
        HttpUrl target = mDomains.get(domainName);
        if (target != null) {
            builder.url(request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build());
        }
        return builder.build();
    }
}
