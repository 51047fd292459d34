/*
 * Parses the reply to a store parameters request and reports it to the Handler: a CommonResponse
 * on success, or the server's solution text otherwise. Every code other than "100" counts as
 * failure, so an unknown server code still reaches the caller.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.CommonResponse;
import com.renbeza.employe.tool.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetYoufuStoreParamsRequest extends BaseRequest {
    /**
     * Holds the same map object that is handed to the base class; the parsing below does not read
     * it.
     */
    HashMap<String, String> map;

    public GetYoufuStoreParamsRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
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
                    // getString throws when "result" is absent, so a "100" reply without a result
                    // ends in the PARSE_EXCEPTION branch rather than producing a null response.
                    String s = jsonObject.getString("result");
                    CommonResponse response = gson.fromJson(s, CommonResponse.class);
                    CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_STORE_PARAMS_OK, response);
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_YOUFU_STORE_PARAMS_FAIL,
                            jsonObject.getString("solution"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }

}
