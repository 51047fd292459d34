/*
 * The SDK's own broadcast receiver. Only the notification-removed action is handled, and it logs
 * the id extra to the push log file.
 */
package com.fenralio.pushsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenralio.pushsdk.constant.PushConstant;
import com.fenralio.pushsdk.util.PushLog;

/**
 * 描述：推送SDK内部广播接收器（通知被用户清除）
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored; a missing id extra is logged as null.
        if (PushConstant.ACTION_MESSAGE_REMOVE.equals(intent.getAction())) {
            PushLog.write("通知被清除, id=" + intent.getStringExtra("id"));
        }
    }
}
