/*
 * Handles the reply to a customer update. The constructor puts "version"="1" into the inherited
 * map once the base constructor has run. On code "100", the server's "solution" is added to that
 * same map and the whole map is sent as UPDATECUSTOMER_OK, so the receiver gets the map's entries
 * plus the reply text. "101" sends UPDATECUSTOMER_FAIL with "solution". Other codes send nothing.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCustomerRequest extends BaseRequest {
    public UpdateCustomerRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
        this.map.put("version", "1");
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
        if (!response.isNull("code")) {
            try {
                String code = response.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.UPDATECUSTOMER_FAIL, response.getString("solution"));
                } else if ("100".equals(code)) {
                    map.put("solution", response.getString("solution"));
                    CommonUtil.sendMessage(handler, FusionCode.UPDATECUSTOMER_OK, map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
