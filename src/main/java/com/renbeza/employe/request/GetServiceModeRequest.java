/*
 * Fetches the list of service modes and reports it to the handler without any page number. Code
 * 101 sends the server's solution text as a failure. Code 100 converts results into ServiceMode
 * objects when count is positive and otherwise also reports failure: count 0 gets a fixed
 * not-found text and a negative count gets the server_error string. Other codes and a missing code
 * send nothing.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.ServiceMode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServiceModeRequest extends BaseRequest {

    public GetServiceModeRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }


    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);

        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");

                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_SERVICEMODE_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    // Unlike the paged requests, an empty list counts as a failure here, since
                    // both count 0 and a negative count send GET_SERVICEMODE_FAIL.
                    if (jsonObject.getLong("count") > 0) {
                        ArrayList<ServiceMode> serviceModes = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<ServiceMode>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_SERVICEMODE_OK, serviceModes);
                    } else if (jsonObject.getLong("count") == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.GET_SERVICEMODE_FAIL, "未查询到服务方式");
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_SERVICEMODE_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                }
            } catch (JSONException e) {
                // A missing results or count field, or a 101 reply without solution, ends here as
                // PARSE_EXCEPTION.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
