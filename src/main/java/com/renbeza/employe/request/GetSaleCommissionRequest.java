/*
 * Turns the reply for one page of sale commission records into a handler message carrying the page
 * number from the request parameters. Code 101 reports failure with the server's solution text.
 * Code 100 reads count and either converts results into GoodsSiteselfOrder objects or reports an
 * empty page with a fixed notice. Other codes and a missing code send nothing, and JSON errors
 * become PARSE_EXCEPTION with the server_error string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSaleCommissionRequest extends BaseRequest {

    public GetSaleCommissionRequest(Context context, Handler handler, String url, Map<String, String> map) {
        super(context, handler, url, map);
    }


    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        // -1 remains when pageNo is missing, because containsKey skips the parse, or unparseable,
        // because the empty catch keeps the default.
        int PageNo = -1;
        if (map.containsKey("pageNo")) {
            try {
                PageNo = Integer.parseInt(map.get("pageNo"));
            } catch (Exception e) {

            }

        }
        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");

                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_SALE_COMMISSION_FAIL, PageNo, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    // A negative count under code 100 is treated as a failure and sends the
                    // solution text, which must then be present or the catch below runs.
                    if (jsonObject.getLong("count") > 0) {
                        ArrayList<GoodsSiteselfOrder> GoodsSiteselfOrderArray = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<GoodsSiteselfOrder>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_SALE_COMMISSION_OK, PageNo, GoodsSiteselfOrderArray);
                    } else if (jsonObject.getLong("count") == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.GET_SALE_COMMISSION_NULL, PageNo, "无更多记录");
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_SALE_COMMISSION_FAIL, PageNo, jsonObject.getString("solution"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, PageNo, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
