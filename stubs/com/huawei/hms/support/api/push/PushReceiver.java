// Stand-in for the HMS push SDK's receiver base class (delivered with HMS Core on Huawei devices): only the
// token delivery this app's push SDK uses.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;

/** Hands the token of a REGISTRATION broadcast (extra "device_token", UTF-8 bytes) to onToken. */
public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            byte[] token = intent.getByteArrayExtra("device_token");
            if (token != null) {
                onToken(context, new String(token, StandardCharsets.UTF_8));
            }
        }
    }

    public void onToken(Context context, String token) {
    }
}
