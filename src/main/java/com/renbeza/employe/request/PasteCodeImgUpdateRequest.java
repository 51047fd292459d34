/*
 * Reports the outcome of updating a pasted code image. On "100", it adds the server's solution
 * text to the request map and posts that map. Any other code posts only the solution text as a
 * failure.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PasteCodeImgUpdateRequest extends BaseRequest {
    /**
     * The same map object the caller supplied, so the "solution" entry added on success is visible
     * to anyone still holding that map.
     */
    HashMap<String, String> map;

    public PasteCodeImgUpdateRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        try {
            if (!jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");
                if ("100".equals(code)) {
                    map.put("solution", jsonObject.getString("solution"));
                    CommonUtil.sendMessage(handler, FusionCode.PASTE_CODE_IMG_UPDATE_OK, map);
                } else {
                    // The failure payload is a plain string while success sends a map, so the
                    // receiver must cast differently for each message code.
                    CommonUtil.sendMessage(handler, FusionCode.PASTE_CODE_IMG_UPDATE_FAIL, jsonObject.getString("solution"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
