/*
 * Parses a vehicle list reply into VehicleInfo objects and reports it to the Handler. Code "100"
 * sends the list when count is positive and a fixed no-more-vehicles text otherwise. That text is
 * sent as NULL for zero and as FAIL for a negative count. Every other code forwards the server's
 * "solution" text as GET_VEHICLE_INFO_LIST_FAIL. A JSONException from any missing key is reported
 * as PARSE_EXCEPTION with the server-error string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.VehicleInfo;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVehicleInfoListRequest extends BaseRequest {
    HashMap<String, String> map;

    public GetVehicleInfoListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String jcode = jsonObject.getString("code");
                if ("101".equals(jcode)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_VEHICLE_INFO_LIST_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(jcode)) {
                    // The count picks the branch: 5 sends the parsed list, 0 sends the
                    // no-more-vehicles text as NULL, and -1 sends that same text as FAIL.
                    long count = jsonObject.getLong("count");
                    if (count > 0) {
                        String resultsStr = jsonObject.getString("results");
                        ArrayList<VehicleInfo> vehicleInfoArrayList = gson.fromJson(resultsStr, new TypeToken<ArrayList<VehicleInfo>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_VEHICLE_INFO_LIST_OK, vehicleInfoArrayList);
                    } else if (count == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.GET_VEHICLE_INFO_LIST_NULL, "暂无更多车辆信息");
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_VEHICLE_INFO_LIST_FAIL, "暂无更多车辆信息");
                    }
                } else {
                    // Unknown codes are treated like "101". If "solution" is also missing,
                    // getString throws and the catch reports PARSE_EXCEPTION instead.
                    CommonUtil.sendMessage(handler, FusionCode.GET_VEHICLE_INFO_LIST_FAIL, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
