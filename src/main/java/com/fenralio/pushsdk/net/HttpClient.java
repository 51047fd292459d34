/*
 * Builds a new Retrofit instance on each call, rooted at PushConstant.BACKEND_URL.
 */
package com.fenralio.pushsdk.net;

import com.fenralio.pushsdk.constant.PushConstant;

import retrofit2.Retrofit;

public class HttpClient {
    public static Retrofit getClient() {
        return new Retrofit.Builder().baseUrl(PushConstant.BACKEND_URL)
                .build();
    }
}
