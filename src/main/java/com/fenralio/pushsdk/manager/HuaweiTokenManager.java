/*
 * Keeps the latest token in a singleton and posts it, with the registration id and app id from
 * PushConfig, as JSON to device/token. upload stores the token and sends it at once if a
 * registration id exists. Otherwise PushConfig.setRegistrationId later calls setToken, which sends
 * the stored token. A failed request is reported through PushManager with FAIL_UPLOAD_HW_TOKEN.
 */
package com.fenralio.pushsdk.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.fenralio.pushsdk.PushManager;
import com.fenralio.pushsdk.FenraLio;
import com.fenralio.pushsdk.config.PushConfig;
import com.fenralio.pushsdk.constant.PushConstant;
import com.fenralio.pushsdk.net.DeviceService;
import com.fenralio.pushsdk.net.HttpClient;
import com.fenralio.pushsdk.util.PushLog;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HuaweiTokenManager implements ITokenManager {

    private static final String TAG = HuaweiTokenManager.class.getSimpleName();
    private static final HuaweiTokenManager manager = new HuaweiTokenManager();
    private String huaweiToken;

    private HuaweiTokenManager(){

    }
    public static HuaweiTokenManager getManager(){
        return manager;
    }


    /**
     * 上传token
     * @param token
     */
    @Override
    public void upload(Context context, String token) {
        // The token is stored before the checks, so a token that arrives before any registration
        // id is kept for setToken to send later.
        this.huaweiToken = token;
        if(TextUtils.isEmpty(huaweiToken)){
            PushLog.w("token 不能为空");
            return;
        }
        if(TextUtils.isEmpty(PushConfig.getInstance().getRegistrationId())){
            PushLog.w("registrationId不能为空");
            return;
        }

        updateToken(context);
    }

    @Override
    public void setToken(Context context, String token) {
        // Here the token argument is the registration id passed in by PushConfig. The send happens
        // only when both it and a previously uploaded token are non-empty.
        if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(huaweiToken)){
            updateToken(context);
        }
    }

    private void updateToken(final Context context){
        DeviceService service = HttpClient.getClient().create(DeviceService.class);
        JSONObject data = new JSONObject();
        data.put("registrationId", PushConfig.getInstance().getRegistrationId());
        data.put("token", huaweiToken);
        data.put("appId", PushConfig.getInstance().getSfAppId());
        // The call is enqueued and runs asynchronously. Retrofit calls onResponse for any HTTP
        // status, so an error reply is only logged; only transport failures reach onFailure.
        service.updateToken(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toJSONString())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                PushLog.d(response.message());
                Log.i(TAG, "onResponse: " + response.message());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                PushManager.I().uploadException(FenraLio.mApplication.get(), PushConstant.ErrorCode.FAIL_UPLOAD_HW_TOKEN, t.getMessage());
            }
        });
    }

}
