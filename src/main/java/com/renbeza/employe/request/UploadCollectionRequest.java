/*
 * Turns the reply to a collection upload into UPDATE_COLLECTION_OK for code "100". "101" and any
 * other code produce UPDATE_COLLECTION_FAIL. Both carry the server's "solution" string. A JSON
 * error, such as a missing "solution", sends PARSE_EXCEPTION with the localized server-error text
 * instead.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCollectionRequest extends BaseRequest {
    public UploadCollectionRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
        // Without this check, an absent code would throw and be reported as PARSE_EXCEPTION. With
        // it, replies that lack a code send no message.
        if (!response.isNull("code")) {
            try {
                String code = response.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_COLLECTION_FAIL, response.getString("solution"));
                } else if ("100".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_COLLECTION_OK, response.getString("solution"));
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.UPDATE_COLLECTION_FAIL, response.getString("solution"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
