/*
 * Posts form parameters to fetch one record and reports it to the Handler. Code "100" sends
 * BUTLER_ORDER_SINGLE_OK with the "result" object parsed by Gson into a CustomerButlerCardOrder,
 * and any other code sends BUTLER_ORDER_SINGLE_FAIL with the "solution" text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.CustomerButlerCardOrder;
import com.renbeza.employe.tool.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ButlerCardOrderSingleRequest extends BaseRequest {

    /**
     * Holds the same map passed to super(); it is assigned once that constructor has queued the
     * request.
     */
    HashMap<String, String> map;
    public ButlerCardOrderSingleRequest(Context context, Handler handler, String url,
                                        HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);

        // A reply whose "code" is missing or null sends nothing to the handler.
        if (!response.isNull("code")) {
            try {
                String code = "100".equals(response.getString("code"))?response.getString("code"):response.getString("code");
                if("100".equals(code)){
                        // Reads the singular "result" field and parses it as one object; a missing
                        // field throws JSONException and becomes PARSE_EXCEPTION.
                        CustomerButlerCardOrder result = gson.fromJson(response.getString("result"),CustomerButlerCardOrder.class );
                        CommonUtil.sendMessage(handler, FusionCode.BUTLER_ORDER_SINGLE_OK, result);
                }else{
                    CommonUtil.sendMessage(handler, FusionCode.BUTLER_ORDER_SINGLE_FAIL,response.getString("solution"));
                }

            } catch (JSONException e) {
                // A missing "result" or "solution" string is reported as PARSE_EXCEPTION with the
                // generic server-error text.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
