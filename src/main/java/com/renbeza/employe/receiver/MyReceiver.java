/*
 * Handles two push broadcasts, chosen by the intent action. A registration broadcast uploads the
 * registration id to the user.savePush endpoint, together with the current user's id, type 0 and
 * an optional system string. A notification-open broadcast parses the JSON in the custom extra.
 * That JSON either opens a uni-app mini program with site and employee data, or starts an activity
 * built from an intent URI carried in the payload.
 */
package com.renbeza.employe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.UploadPushRequest;
import com.renbeza.employe.tool.CommonUtil;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

import java.util.HashMap;
import java.util.Locale;

/**
 * 自定义接收器
 *
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without an action cannot match either case, so it is dropped before the
        // switch.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case "com.renbeza.push.action.ACTION_REGISTRATION_ID":
                final String registerId = intent.getStringExtra("registration_id");
                String empSid = FusionField.getCurrentUser(context).getId();
                if (!TextUtils.isEmpty(registerId)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", empSid);
                    map.put("type", "0");
                    // The system field is added only when CommonUtil.getEMUI returns a non-empty
                    // value; otherwise the key is absent from the uploaded map.
                    if (!TextUtils.isEmpty(CommonUtil.getEMUI())) {
                        map.put("system", CommonUtil.getEMUI());
                    }
                    map.put("sfRegisId", registerId);
                    // No handler is passed and no reference to the request is kept, so this
                    // receiver does not act on the upload's result.
                    new UploadPushRequest(context, null, ServerInfo.actionUrl("user.savePush"), map);
                }
                break;

            case "com.renbeza.push.action.ACTION_NOTIFICATION_OPEN":
                String custom = intent.getStringExtra("custom");
                try {
                    JSONObject jsonObject = JSON.parseObject(custom);
                    // Only a payload whose noticeType equals this literal opens the mini program;
                    // every other payload takes the intent-URI path below.
                    if ("zhonglian".equals(jsonObject.getString("noticeType"))) {//打开uniapp小程序
                        UniMPOpenConfiguration uniMPOpenConfiguration = new UniMPOpenConfiguration();
                        uniMPOpenConfiguration.redirectPath = jsonObject.getString("pageUrl");
                        uniMPOpenConfiguration.extraData.put("darkmode", "light");
                        uniMPOpenConfiguration.extraData.put("siteId", FusionField.getCurrentSite(context).getId());
                        uniMPOpenConfiguration.extraData.put("employeeId", FusionField.getCurrentEmploye(context).getId());
                        uniMPOpenConfiguration.extraData.put("employeeName", FusionField.getCurrentEmploye(context).getName());
                        DCUniMPSDK.getInstance().openUniMP(context,
                                "__UNI__APPID",uniMPOpenConfiguration);
                    }
                    else {
                        String intentUri = jsonObject.getString("intent");
                        String p = jsonObject.getString("p");
                        // Both intent and p must be non-empty; the URI is parsed with the intent
                        // scheme, then given a title and a url made of the fixed page address
                        // followed by p.
                        if (!TextUtils.isEmpty(intentUri) && !TextUtils.isEmpty(p)) {
                            Intent intent2 = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
                            intent2.putExtra("title", context.getString(R.string.service_supervision));
                            intent2.putExtra("url", String.format(Locale.CHINA, "%s%s", "http://service.example/wxweb/news/serviceSupervision?employeId=", p));
                            // Starting an activity from a receiver's context needs a new task,
                            // since there is no calling activity to attach to.
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while parsing or launching, such as a missing field or an
                    // unparsable URI, is logged and the broadcast ends there.
                    Log.e("MyReceiver", "Failed to handle notification open", e);
                }
                break;
        }
    }

}
