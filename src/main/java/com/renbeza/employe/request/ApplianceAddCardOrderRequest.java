/*
 * Creates a card order through BaseRequest; on success the handler gets the created order parsed
 * from the result field, and otherwise the server's solution text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.MASCardItemsOrder;
import com.renbeza.employe.tool.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplianceAddCardOrderRequest extends BaseRequest {
    /**
     * Own typed reference to the parameter map, set in the constructor.
     */
    HashMap<String, String> map;

    public ApplianceAddCardOrderRequest(Context context, Handler handler, String actionUrl, HashMap<String, String> map) {
        super(context, handler, actionUrl, map);
        this.map = map;
    }


    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (jsonObject.isNull("code")) {
            return;
        }
        try {
            String code = jsonObject.getString("code");
            // Code 100 parses result into a single MASCardItemsOrder with the inherited gson; any
            // other code sends ADD_CARD_ORDER_FAIL with the solution text.
            if ("100".equals(code)) {
                String data = jsonObject.getString("result");
                MASCardItemsOrder tempData = gson.fromJson(data, MASCardItemsOrder.class);

                CommonUtil.sendMessage(handler, FusionCode.ADD_CARD_ORDER_OK, tempData);
            } else {
                CommonUtil.sendMessage(handler, FusionCode.ADD_CARD_ORDER_FAIL, jsonObject.getString("solution"));
            }
        } catch (JSONException e) {
            // A missing result or solution field is reported as PARSE_EXCEPTION with the
            // server-error text.
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
