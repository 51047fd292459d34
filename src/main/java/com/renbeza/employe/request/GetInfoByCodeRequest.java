/*
 * Resolves the reply into a Code object and reports it through the Handler. Code "101" posts
 * GET_INFO_BYCODE_FAIL with solution, and "100" with a result posts GET_INFO_BYCODE_OK. Every
 * other outcome posts PARSE_EXCEPTION. The constructor keeps its own reference to the parameter
 * map so that analysisData can copy the request's "code" entry onto the parsed object.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Code;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInfoByCodeRequest extends BaseRequest {

    /**
     * This is the same map that is passed to the base constructor; it is read again after the
     * reply arrives.
     */
    Map<String, String> map;

    public GetInfoByCodeRequest(Context context, Handler handler, String url, Map<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }

    /**
     * 解析返回的json数据
     *
     * @param rootJo
     */
    void analysisData(JSONObject rootJo) {
        super.analysisData(rootJo);

        if (rootJo.isNull("code")) return;
        try {
            String code = rootJo.getString("code");
            if ("101".equals(code)) {//失败
                CommonUtil.sendMessage(handler, FusionCode.GET_INFO_BYCODE_FAIL, rootJo.getString("solution"));
            } else if ("100".equals(code)) {//成功
                if (!rootJo.isNull("result")) {
                    String result = rootJo.getString("result");
                    Code c = gson.fromJson(result, Code.class);
                    // Only a non-blank request code overwrites qrCode. For example, map
                    // {"code":"A1"} sets "A1", while "" or spaces leave whatever Gson filled in.
                    if (StringUtil.isNotBlank(map.get("code"))) c.setQrCode(map.get("code"));
                    CommonUtil.sendMessage(handler, FusionCode.GET_INFO_BYCODE_OK, c);
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } else {
                // This branch passes the raw solution value as an Object, so it is not necessarily
                // a String.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, rootJo.get("solution"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
