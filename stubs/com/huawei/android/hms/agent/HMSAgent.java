// Stand-in for the Huawei HMSAgent push helper (needs HMS Core on a Huawei device): only the members this app calls.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.StandardCharsets;

/**
 * HMS Core is absent unless the system property "hms.token" is set: then connect succeeds and getToken
 * hands that token to the app's receivers as HMS does, in a REGISTRATION broadcast to the app's package.
 * Without it every call reports that the client is not connected.
 */
public final class HMSAgent {
    public static final int HMSAGENT_SUCCESS = 0;
    public static final int APICLIENT_NOT_CONNECTED = -1005;

    private static Context context;

    private HMSAgent() {
    }

    public static void connect(Activity activity, ConnectHandler callback) {
        context = activity.getApplicationContext();
        if (callback != null) {
            callback.onConnect(System.getProperty("hms.token") != null ? HMSAGENT_SUCCESS : APICLIENT_NOT_CONNECTED);
        }
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            String token = System.getProperty("hms.token");
            if (token == null || context == null) {
                if (handler != null) {
                    handler.onResult(APICLIENT_NOT_CONNECTED, null);
                }
                return;
            }
            if (handler != null) {
                handler.onResult(HMSAGENT_SUCCESS, null);
            }
            Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION);
            intent.setPackage(context.getPackageName());
            intent.putExtra("device_token", token.getBytes(StandardCharsets.UTF_8));
            context.sendBroadcast(intent);
        }
    }
}
