/*
 * Reports whether an order was received by copying the server's solution text into the inherited
 * map. That map is posted with ORDER_RECEIVE_OK for "100" or ORDER_RECEIVE_FAIL for "101". Other
 * codes send nothing.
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

public class OrderReceiveRequest extends BaseRequest {

    public OrderReceiveRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        try {
            if (!jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");

                if ("101".equals(code)) {
                    // The solution entry is written into the map field of the base class, so the
                    // message carries that map with the server text under "solution"; a later
                    // reply on the same object overwrites the entry.
                    map.put("solution", jsonObject.getString("solution"));
                    CommonUtil.sendMessage(handler, FusionCode.ORDER_RECEIVE_FAIL, map);
                } else if ("100".equals(code)) {
                    map.put("solution", jsonObject.getString("solution"));
                    CommonUtil.sendMessage(handler, FusionCode.ORDER_RECEIVE_OK, map);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }

}
