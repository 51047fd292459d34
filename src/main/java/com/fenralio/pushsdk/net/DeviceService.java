/*
 * Retrofit endpoints, relative to HttpClient's base URL, for device registration, online-status
 * sync and token update. The register and token calls take a prebuilt JSON RequestBody.
 * syncConnectStatus sends form fields.
 */
package com.fenralio.pushsdk.net;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DeviceService {
    @Headers({"Content-Type:application/json", "Accept:application/json"})
    @POST("device/register")
    Call<ResponseBody> getRegistrationId(@Body RequestBody body);

    @FormUrlEncoded
    @POST("api/device/set/in_offline")
    Call<ResponseBody> syncConnectStatus(@Field("registrationId") String registrationId, @Field("online") int status);

    @Headers({"Content-Type:application/json", "Accept:application/json"})
    @POST("device/token")
    Call<ResponseBody> updateToken(@Body RequestBody body);

}
