/*
 * Fetches the brand list and sends it as an ArrayList of Brand on GET_BRAND_OK. Code "101" sends
 * GET_BRAND_FAIL with the server's "solution". On code "100", a positive "count" decodes
 * "results", while a zero or negative count also sends GET_BRAND_FAIL, with the server_error text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Brand;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBrandRequest extends BaseRequest {
    public GetBrandRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String state = jsonObject.getString("code");
                if ("101".equals(state)) {//获取列表失败

                    CommonUtil.sendMessage(handler, FusionCode.GET_BRAND_FAIL, jsonObject.getString("solution"));

                } else if ("100".equals(state)) {//获取列表成功

                    // No page number travels with this result, and an empty brand list counts as a
                    // failure rather than as an empty reply.
                    if (jsonObject.getLong("count") > 0) {
                        // The TypeToken keeps the element type so gson builds Brand objects.
                        ArrayList<Brand> results = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<Brand>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_BRAND_OK, results);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_BRAND_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();


                // A missing or non-numeric "count", or a missing "results", is reported as
                // PARSE_EXCEPTION.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));

            }
        }
    }
}
