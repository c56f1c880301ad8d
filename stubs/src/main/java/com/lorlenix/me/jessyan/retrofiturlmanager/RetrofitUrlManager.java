/*
 * Stand-in for RetrofitUrlManager (me.jessyan.retrofiturlmanager, relocated under com.lorlenix by the SDK), which no
 * registry here serves. Only what RetrofitUtils calls: getInstance() and with(OkHttpClient.Builder). The SDK registers
 * no domain to redirect to, so with() hands the builder back as it is and requests go where they are addressed.
 */
package com.lorlenix.me.jessyan.retrofiturlmanager;

import okhttp3.OkHttpClient;

public class RetrofitUrlManager {
    private static volatile RetrofitUrlManager sInstance;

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

    /** Returns the builder, ready for the client RetrofitUtils builds from it. */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder;
    }
}
