/*
 * Multipart upload that sends the package name and a remark as text parts plus one file part to
 * the exception log endpoint.
 */
package com.fenralio.pushsdk.net;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface LogService {

    @Multipart
    @POST("api/exception/upload/log_file")
    Call<ResponseBody> uploadLog(@Part("packageName") RequestBody packageName, @Part("remark") RequestBody remark, @Part MultipartBody.Part file);

}
