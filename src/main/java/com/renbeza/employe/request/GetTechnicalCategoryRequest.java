/*
 * Reads the technical data categories as a plain list of strings from results and sends it to the
 * handler with GET_TECHNICAL_CATEGORY_OK. Every code other than 100 reports
 * GET_TECHNICAL_CATEGORY_FAIL with the server's solution text. JSON errors report PARSE_EXCEPTION
 * with the server_error string. Unlike the other list requests it does not read count, so an empty
 * results array is sent as a successful empty list.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTechnicalCategoryRequest extends BaseRequest {

    public GetTechnicalCategoryRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }


    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);

        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");

                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_TECHNICAL_CATEGORY_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    // A missing results key throws from getString and is reported through the
                    // catch below.
                    if (jsonObject.getString("results") != null) {
                        ArrayList<String> categorys = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<String>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_TECHNICAL_CATEGORY_OK, categorys);
                    }

                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_TECHNICAL_CATEGORY_FAIL, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
