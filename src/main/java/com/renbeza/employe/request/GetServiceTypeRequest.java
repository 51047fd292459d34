/*
 * Fetches the list of service types and reports it to the handler without a page number. Code 101
 * sends the server's solution text as a failure. Code 100 converts results into ServiceType
 * objects when count is positive and otherwise also reports failure. Codes other than 100 and 101,
 * and a reply without code, send nothing.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.ServiceType;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServiceTypeRequest extends BaseRequest {

    public GetServiceTypeRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }


    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);

        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");

                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_SERVICETYPE_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    // count 0 and a negative count both end as GET_SERVICETYPE_FAIL. The first
                    // carries a fixed not-found text and the second the server_error resource
                    // string.
                    if (jsonObject.getLong("count") > 0) {
                        ArrayList<ServiceType> serviceTypes = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<ServiceType>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_SERVICETYPE_OK, serviceTypes);
                    } else if (jsonObject.getLong("count") == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.GET_SERVICETYPE_FAIL, "未查询到服务类型");
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_SERVICETYPE_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                }
            } catch (JSONException e) {
                // JSON errors such as a missing count or results field send PARSE_EXCEPTION with
                // the server_error string, and the error is printed first.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
