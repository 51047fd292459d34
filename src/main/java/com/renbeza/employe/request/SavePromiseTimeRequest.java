/*
 * Handles the reply to saving an estimated repair time. The constructor keeps the caller's
 * parameter map. On code "100" the server's "solution" is added to that map and the whole map is
 * sent with SAVE_PROMISETIME_OK, so the handler sees the submitted values alongside the reply.
 * Code "101" sends SAVE_PROMISETIME_FAIL with the solution text, and other codes send nothing.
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

//保存预计维修实现时间的请求类
public class SavePromiseTimeRequest extends BaseRequest {
    public SavePromiseTimeRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
        // Stored so analysisData can write "solution" back into the caller's own map object.
        this.map = map;
    }
    Map<String, String> map;
    @Override
    void analysisData(JSONObject obj) {
        super.analysisData(obj);

        if (!obj.isNull("code")) {
            try {
                String code = obj.getString("code");

                if ("101".equals(code)) {
                	CommonUtil.sendMessage(handler, FusionCode.SAVE_PROMISETIME_FAIL, obj.getString("solution"));
                } else if ("100".equals(code)) {
                    // A "solution" already present in the map is overwritten by the server's
                    // value.
                    map.put("solution", obj.getString("solution"));
                    CommonUtil.sendMessage(handler, FusionCode.SAVE_PROMISETIME_OK,map);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
