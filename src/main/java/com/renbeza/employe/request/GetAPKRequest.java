/*
 * Checks the server for app version information and passes it on as an APK object. Code "100"
 * decodes the "result" field into APK and sends GET_APK_OK. Code "101" and every other code send
 * GET_APK_FAIL with the server's "solution", so only parse problems produce PARSE_EXCEPTION.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.APK;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAPKRequest extends BaseRequest {
    public GetAPKRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String state = jsonObject.getString("code");
                if ("101".equals(state)) {//失败
                    CommonUtil.sendMessage(handler, FusionCode.GET_APK_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(state)) {//成功
                    // An absent "result" key makes getString throw, so that reply is reported
                    // through the catch below with the server_error text.
                    if (jsonObject.getString("result") != null) {
                        String result = jsonObject.getString("result");
                        // Gson maps the "result" object onto APK by matching field names.
                        APK apk = gson.fromJson(result, APK.class);
                        CommonUtil.sendMessage(handler, FusionCode.GET_APK_OK, apk);
                    } else {
                        // The fixed text says that the version check failed because the service is
                        // busy.
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, "服务忙，版本检测失败");
                    }

                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_APK_FAIL, jsonObject.getString("solution"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A reply lacking "code"-dependent fields such as "solution" or "result" ends
                // here.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
