/*
 * Parses the list of VIP cards offered for an order into VipCardDetail objects and sends the
 * outcome to the Handler. Code "100" with a positive count sends the parsed list as
 * GET_VIP_CARD_LIST_OK. Any other count sends a fixed no-data text under the FAIL code. Codes
 * "101" and anything else forward the server's "solution" text as FAIL. A missing key raises
 * JSONException and ends as PARSE_EXCEPTION with the server-error string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.VipCardDetail;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVipCardListForOrderUseRequest extends BaseRequest {
    HashMap<String, String> map;

    public GetVipCardListForOrderUseRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }

    /**
     * Runs after the request has completed; the base class is given the reply before any message
     * is sent from here.
     */
    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String jcode = jsonObject.getString("code");
                if ("101".equals(jcode)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_VIP_CARD_LIST_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(jcode)) {
                    long count = jsonObject.getLong("count");
                    if (count > 0) {
                        String resultsStr = jsonObject.getString("results");
                        // The anonymous TypeToken subclass carries the generic
                        // ArrayList<VipCardDetail> type, which a class literal cannot, so Gson
                        // creates VipCardDetail elements.
                        ArrayList<VipCardDetail> vipCardDetailArrayList = gson.fromJson(resultsStr, new TypeToken<ArrayList<VipCardDetail>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_VIP_CARD_LIST_OK, vipCardDetailArrayList);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_VIP_CARD_LIST_FAIL, "暂无数据");
                    }
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_VIP_CARD_LIST_FAIL, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
