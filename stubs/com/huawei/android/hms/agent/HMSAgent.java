// Stand-in for the Huawei HMSAgent push helper (needs HMS Core on a Huawei device): only the members this app calls.
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

/** HMS Core is never present here, so every call reports that the client is not connected. */
public final class HMSAgent {
    public static final int APICLIENT_NOT_CONNECTED = -1005;

    private HMSAgent() {
    }

    public static void connect(Activity activity, ConnectHandler callback) {
        if (callback != null) {
            callback.onConnect(APICLIENT_NOT_CONNECTED);
        }
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(APICLIENT_NOT_CONNECTED, null);
            }
        }
    }
}
