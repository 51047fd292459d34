/*
 * Loads one page of fitting packages and reports it together with the page that was asked for.
 * After the base parsing, code "100" triggers the page lookup and a branch on "count". A positive
 * count decodes "results" into FittingPackage items and sends GET_FITTING_PACKAGE_OK. A zero count
 * sends GET_FITTING_PACKAGE_NULL with a fixed "no more records" string. Other codes send message
 * 100227 carrying the server's "solution".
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

public class GeFittingPackageListRequest extends BaseRequest {
    /**
     * This is held so analysisData can read "pageNo" from the same parameters the request was
     * built with.
     */
    HashMap<String, String> map;

    public GeFittingPackageListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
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
                    // Integer.valueOf throws for a null or non-numeric value, and the catch
                    // swallows it, so a bad "pageNo" still yields a reply tagged page 0.
                    try {
                        pageNo = Integer.valueOf(map.get("pageNo"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Both the list and the empty reply carry pageNo alongside their payload.
                    if (jsonObject.getLong("count") > 0) {
                        ArrayList<FittingPackage> results = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<FittingPackage>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_FITTING_PACKAGE_OK, pageNo, results);
                    } else if (jsonObject.getLong("count") == 0) {

                        CommonUtil.sendMessage(handler, FusionCode.GET_FITTING_PACKAGE_NULL, pageNo, "暂无更多记录");
                    }


                } else {
                    CommonUtil.sendMessage(handler, 100227, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSON read failure, such as a "count" that is not a number, is reported as
                // PARSE_EXCEPTION with the server_error text.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
