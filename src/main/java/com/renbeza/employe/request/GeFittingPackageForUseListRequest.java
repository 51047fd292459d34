/*
 * Loads one page of fitting packages available for use and delivers it with its page number. On
 * code "100" the page number is read back from the request parameters, then "count" decides the
 * outcome. Above zero, "results" is decoded into a list of FittingPackage and sent as
 * GET_FITTING_PACKAGE_FORUSE_OK. Exactly zero sends GET_FITTING_PACKAGE_NULL with a "no more
 * records" text. Any other code sends message 100227 with the server's "solution".
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.FittingPackage;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GeFittingPackageForUseListRequest extends BaseRequest {
    /**
     * Keeps the caller's parameters so the page number sent in the request can be echoed back with
     * the reply.
     */
    HashMap<String, String> map;

    public GeFittingPackageForUseListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String state = jsonObject.getString("code");
                if ("100".equals(state)) {//成功

                    //当前页
                    int pageNo = 0;
                    // A missing or non-numeric "pageNo" is only logged, and pageNo stays 0. For
                    // example, "2" gives 2, while "abc" or a missing key gives 0.
                    try {
                        pageNo = Integer.valueOf(map.get("pageNo"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (jsonObject.getLong("count") > 0) {
                        // The anonymous TypeToken subclass keeps the ArrayList<FittingPackage>
                        // type at runtime, so gson builds FittingPackage items rather than generic
                        // maps.
                        ArrayList<FittingPackage> results = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<FittingPackage>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_FITTING_PACKAGE_FORUSE_OK, pageNo, results);
                    } else if (jsonObject.getLong("count") == 0) {

                        CommonUtil.sendMessage(handler, FusionCode.GET_FITTING_PACKAGE_NULL, pageNo, "暂无更多记录");
                    }


                } else {
                    CommonUtil.sendMessage(handler, 100227, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing or non-numeric "count", or a missing "results" or "solution", lands
                // here and is reported with the server_error text.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
