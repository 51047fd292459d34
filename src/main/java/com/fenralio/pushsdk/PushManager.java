/*
 * Singleton that starts the push service for the app. start reads the registration ID saved in
 * SharedPreferences or, if there is none, posts device details to the backend to get one.
 * onRegistered then stores the ID in the config, broadcasts it to the app's receiver and creates
 * the socket-level push manager. The instance lock guards mPushManager and mRegistering across
 * start, the registration callbacks and stopPushService, so a second connection is never created
 * while one exists. Failures go to the push log, and uploadException uploads the log file.
 */
package com.fenralio.pushsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenralio.pushsdk.config.PushConfig;
import com.fenralio.pushsdk.constant.PushConstant;
import com.fenralio.pushsdk.net.DeviceService;
import com.fenralio.pushsdk.net.HttpClient;
import com.fenralio.pushsdk.net.LogService;
import com.fenralio.pushsdk.netty.IPushManager;
import com.fenralio.pushsdk.util.PushLog;
import com.fenralio.pushsdk.util.SpUtils;
import com.fenralio.pushsdk.util.SystemUtils;

import java.io.File;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：推送服务管理（单例）：注册设备，把注册ID交给应用，并连接推送服务器
 */
public class PushManager {

    /**
     * Created eagerly when the class loads, so I() needs no locking.
     */
    private static final PushManager mInstance = new PushManager();
    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType TEXT_TYPE = MediaType.parse("text/plain;charset=utf-8");

    /**
     * Socket-level connection manager. It is null until registration succeeds and again after
     * stopPushService, which lets start run again.
     */
    private IPushManager mPushManager;
    /**
     * True while the registration request is in flight, so a second start call returns instead of
     * sending a duplicate request.
     */
    private boolean mRegistering;

    private PushManager() {
    }

    public static PushManager I() {
        return mInstance;
    }

    /**
     * 启动推送服务：已保存注册ID时直接连接，否则先向推送后台注册设备
     */
    public synchronized void start() {
        // Works on the Application stored by FenraLio.init; the weak reference yields null before
        // init.
        final Context context = FenraLio.mApplication.get();
        if (context == null) {
            PushLog.w("推送SDK未初始化，请先调用 FenraLio.init");
            return;
        }
        if (mPushManager != null || mRegistering) return;

        // A saved ID skips the network round trip; it is written on the first successful
        // registration below.
        String registrationId = SpUtils.get(context, "RegistrationId", "");
        if (!TextUtils.isEmpty(registrationId)) {
            onRegistered(context, registrationId);
            return;
        }

        mRegistering = true;
        JSONObject data = new JSONObject();
        data.put("appId", PushConfig.getInstance().getSfAppId());
        data.put("deviceId", getDeviceId(context));
        data.put("packageName", context.getPackageName());
        data.put("brand", SystemUtils.getBrand());
        data.put("model", Build.MODEL);
        DeviceService service = HttpClient.getClient().create(DeviceService.class);
        // enqueue sends the request off the calling thread and invokes these callbacks later,
        // after start has returned and released the lock.
        service.getRegistrationId(RequestBody.create(JSON_TYPE, data.toJSONString())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Stays null when the response is unsuccessful, has no body, fails to parse or
                // lacks the registrationId field, and each of these counts as a failed
                // registration below.
                String registrationId = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        registrationId = JSON.parseObject(response.body().string()).getString("registrationId");
                    }
                } catch (Exception e) {
                    PushLog.e("设备注册返回解析失败", e);
                }
                // Re-takes the instance lock because this callback can run while start is called
                // again elsewhere.
                synchronized (PushManager.this) {
                    mRegistering = false;
                    if (TextUtils.isEmpty(registrationId)) {
                        // The response code in the message tells an HTTP error apart from a 200
                        // whose body was empty or unreadable.
                        uploadException(context, PushConstant.ErrorCode.FAIL_REGISTRATION_DEVICE, "设备注册失败:" + response.code());
                        return;
                    }
                    SpUtils.put(context, "RegistrationId", registrationId);
                    onRegistered(context, registrationId);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The flag is cleared so a later start can retry; the upload that follows needs no
                // lock.
                synchronized (PushManager.this) {
                    mRegistering = false;
                }
                uploadException(context, PushConstant.ErrorCode.FAIL_REGISTRATION_DEVICE, t.getMessage());
            }
        });
    }

    /**
     * 注册成功：保存注册ID，广播给应用，连接推送服务器
     */
    private void onRegistered(Context context, String registrationId) {
        PushLog.i("设备注册ID:" + registrationId);
        // The ID reaches the config, the app broadcast and the connection, in that order.
        PushConfig.getInstance().setRegistrationId(context, registrationId);

        Intent intent = new Intent(PushConstant.ACTION_REGISTRATION_ID);
        // The explicit component sends the broadcast only to that receiver class in the host app's
        // own package.
        intent.setComponent(new ComponentName(context.getPackageName(), "com.renbeza.employe.receiver.MyReceiver"));
        intent.putExtra(PushConstant.REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);

        // Keeps an existing connection when registration is reported again.
        if (mPushManager == null) {
            mPushManager = new com.fenralio.pushsdk.netty.PushManager(context, registrationId);
            mPushManager.init();
        }
    }

    /**
     * 停止推送服务
     */
    public synchronized void stopPushService() {
        // Destroys and clears the connection so a following start builds a fresh one; a second
        // call does nothing.
        if (mPushManager != null) {
            mPushManager.destroy();
            mPushManager = null;
        }
    }

    /**
     * 上传异常：写入推送日志并把日志文件上传到推送后台
     */
    public void uploadException(Context context, int code, String message) {
        // The log line is written even when context is null, before the early return.
        PushLog.write(String.format("推送异常[%d]:%s", code, message));
        if (context == null) return;
        File file = PushLog.getLogFile(context);
        // The file exists only after PushLog.write has appended to it, which needs FenraLio.init
        // to have run.
        if (!file.exists()) return;
        LogService service = HttpClient.getClient().create(LogService.class);
        // Sent as multipart: the package name, the text code + ":" + message, and the log file
        // under form field "file".
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(TEXT_TYPE, file));
        service.uploadLog(RequestBody.create(TEXT_TYPE, context.getPackageName()),
                RequestBody.create(TEXT_TYPE, code + ":" + message), part).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                PushLog.d("异常日志上传:" + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                PushLog.w("异常日志上传失败:" + t.getMessage());
            }
        });
    }

    /**
     * 设备标识：ANDROID_ID，取不到时用保存的随机ID
     */
    private String getDeviceId(Context context) {
        // Uses ANDROID_ID first. An empty result falls back to a random UUID generated once and
        // kept under DeviceId, so the ID stays the same across launches until app data is cleared.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SpUtils.get(context, "DeviceId", "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                SpUtils.put(context, "DeviceId", deviceId);
            }
        }
        return deviceId;
    }
}
