/*
 * Fetches the detail lines of a charging standard and reports them, an empty result or a failure.
 * Code "100" branches on "count": a positive count decodes "results" into ChargingStandardDetail
 * items for GET_CHARGING_STANDARD_LIST_OK, and zero sends GET_CHARGING_STANDARD_LIST_NULL with an
 * empty text. A negative count sends GET_CHARGING_STANDARD_LIST_FAIL with server_error. Code "101"
 * and all other codes send the fail message with the server's "solution".
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.ChargingStandardDetail;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChargingStandardDetailListRequest extends BaseRequest {
    /**
     * The parameter map is passed only to the base request, and this class keeps no field for it.
     */
    public GetChargingStandardDetailListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String state = jsonObject.getString("code");
                if ("101".equals(state)) {//获取列表失败
                    CommonUtil.sendMessage(handler, FusionCode.GET_CHARGING_STANDARD_LIST_FAIL, jsonObject.getString("solution"));

                } else if ("100".equals(state)) {//获取列表成功
                    // For example, a count of 3 decodes "results" into three-element lists as the
                    // server sent them, while a count of 0 skips decoding and reports the empty
                    // result.
                    if (jsonObject.getLong("count") > 0) {
                        // The TypeToken tells gson to build ChargingStandardDetail items rather
                        // than generic maps.
                        ArrayList<ChargingStandardDetail> results = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<ChargingStandardDetail>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_CHARGING_STANDARD_LIST_OK, results);
                    } else if (jsonObject.getLong("count") == 0) {

                        CommonUtil.sendMessage(handler, FusionCode.GET_CHARGING_STANDARD_LIST_NULL, "");
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_CHARGING_STANDARD_LIST_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_CHARGING_STANDARD_LIST_FAIL, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();

                // A missing or non-numeric "count", or a missing "results" or "solution", ends
                // here with the server_error text.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));

            }
        }
    }
}
