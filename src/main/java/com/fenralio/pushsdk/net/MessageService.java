/*
 * Retrofit message endpoints: batch and single status sync, and fetching unread messages for a
 * package and registration id. Only syncMessageStatus takes a JSON body; the other two send form
 * fields.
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

public interface MessageService {
    /**
     * All message ids travel in one form field, so the caller must join several ids into one
     * string.
     */
    @FormUrlEncoded
    @POST("api/message/update/message_status_list")
    Call<ResponseBody> syncMessageStatusList(@Field("messageIds") String messageIds,
                                              @Field("registrationId") String registrationId,
                                              @Field("status") int status);

    @Headers({"Content-Type:application/json", "Accept:application/json"})
    @POST("push/status/update")
    Call<ResponseBody> syncMessageStatus(@Body RequestBody body);

    @FormUrlEncoded
    @POST("api/message/get/unread_messages")
    Call<ResponseBody> getUnreadMessageList(@Field("package") String packageName,
                                            @Field("registrationId") String registrationId);
}
