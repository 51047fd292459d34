/*
 * Fetches the list of PCDInfo entries and reports it to the Handler. Code "101" sends the server's
 * "solution" as a failure. Code "100" sends the parsed list under GET_PCD_OK when the count is
 * positive, a notice under GET_PCD_NULL when it is zero, and the "solution" text when it is
 * negative. Other codes send nothing, and JSON errors send PARSE_EXCEPTION.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.PCDInfo;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取省市区列表
 */

public class GetPCDListRequest extends BaseRequest {
    public GetPCDListRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject data) {
        super.analysisData(data);
        if (!data.isNull("code")) {
            try {
                String code = data.getString("code");
                if ("101".equals(code)) {//失败
                    CommonUtil.sendMessage(handler, FusionCode.GET_PCD_FAIL, data.getString("solution"));
                } else if ("100".equals(code)) {
                    if (data.getLong("count") > 0) {
                        // "results" holds a JSON array as text. The anonymous TypeToken subclass
                        // keeps the ArrayList<PCDInfo> element type, so gson builds PCDInfo
                        // objects rather than generic maps.
                        ArrayList<PCDInfo> pcdInfoList = gson.fromJson(data.getString("results"),
                                new TypeToken<ArrayList<PCDInfo>>() {
                                }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_PCD_OK, pcdInfoList);
                    } else if (data.getLong("count") == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.GET_PCD_NULL, "未查询到省市区信息");
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_PCD_FAIL, data.getString("solution"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
