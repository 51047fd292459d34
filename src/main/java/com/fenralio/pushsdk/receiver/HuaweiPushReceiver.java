/*
 * Receives the token from the HMS push service through the onToken callback and hands it, with the
 * context, to HuaweiTokenManager for upload.
 */
package com.fenralio.pushsdk.receiver;

import android.content.Context;

import com.fenralio.pushsdk.manager.HuaweiTokenManager;
import com.huawei.hms.support.api.push.PushReceiver;

/**
 * 描述：华为推送接收器：HMS 下发的 token 交给 HuaweiTokenManager 上传到推送后台
 */
public class HuaweiPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token) {
        HuaweiTokenManager.getManager().upload(context, token);
    }
}
