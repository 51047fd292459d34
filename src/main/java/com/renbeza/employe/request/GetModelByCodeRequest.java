/*
 * Reads a list of BarcodeBcmRel records from the reply and posts them to a Handler. The base
 * handling runs first. Then code "100" with a positive count deserializes results into an
 * ArrayList<BarcodeBcmRel> for GET_MODEL_BY_CODE_OK. Code "101", or "100" with a count of zero or
 * below, posts GET_MODEL_BY_CODE_FAIL with the server's solution.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.BarcodeBcmRel;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetModelByCodeRequest extends BaseRequest {

    public GetModelByCodeRequest(Context context, Handler handler, String url, Map<String, String> map) {
        super(context, handler, url, map);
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
                CommonUtil.sendMessage(handler, FusionCode.GET_MODEL_BY_CODE_FAIL, rootJo.getString("solution"));
            } else if ("100".equals(code)) {//成功
                if (rootJo.getLong("count") > 0) {
                    String results = rootJo.getString("results");
                    ArrayList<BarcodeBcmRel> models = gson.fromJson(results, new TypeToken<ArrayList<BarcodeBcmRel>>() {
                    }.getType());
                    CommonUtil.sendMessage(handler, FusionCode.GET_MODEL_BY_CODE_OK, models);
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_MODEL_BY_CODE_FAIL, rootJo.getString("solution"));
                }
            }
        } catch (JSONException e) {
            // Any JSONException, such as a missing count or results, becomes PARSE_EXCEPTION with
            // the localized server_error text.
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
