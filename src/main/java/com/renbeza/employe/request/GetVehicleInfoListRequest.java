package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.model.VehicleInfo;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads vehicle info. 100173 carries the list, 100175 an empty result, and 100174 a failure.
 */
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
                    CommonUtil.sendMessage(handler, 100174, jsonObject.getString("solution"));
                } else if ("100".equals(jcode)) {
                    long count = jsonObject.getLong("count");
                    if (count > 0) {
                        String resultsStr = jsonObject.getString("results");
                        ArrayList<VehicleInfo> vehicleInfoArrayList = gson.fromJson(resultsStr, new TypeToken<ArrayList<VehicleInfo>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, 100173, vehicleInfoArrayList);
                    } else if (count == 0) {
                        CommonUtil.sendMessage(handler, 100175, "暂无更多车辆信息");
                    } else {
                        CommonUtil.sendMessage(handler, 100174, "暂无更多车辆信息");
                    }
                } else {
                    CommonUtil.sendMessage(handler, 100174, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, 999999, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
