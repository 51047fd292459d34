/*
 * Creates an order through the server and returns it as an object. Code "100" parses the JSON
 * under "result" (singular, unlike the list requests' "results") into a SpdbCreateOrder with Gson
 * and sends it with SPDB_CREATE_ORDER_OK. Code "101" and every other code send
 * SPDB_CREATE_ORDER_FAIL with the server's "solution".
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.SpdbCreateOrder;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浦发银行创建订单
 */
public class SpdbCreateOrderRequest extends BaseRequest {

    public SpdbCreateOrderRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject obj) {
        super.analysisData(obj);
        if(!obj.isNull("code")){
            try {
                String code = obj.getString("code");
                if("101".equals(code)){
                    CommonUtil.sendMessage(handler, FusionCode.SPDB_CREATE_ORDER_FAIL,obj.getString("solution"));
                }else if("100".equals(code)){
                    SpdbCreateOrder order=gson.fromJson(obj.getString("result"),SpdbCreateOrder.class);
                    CommonUtil.sendMessage(handler, FusionCode.SPDB_CREATE_ORDER_OK,order);
                }else{
                    CommonUtil.sendMessage(handler,FusionCode.SPDB_CREATE_ORDER_FAIL,obj.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error is reported as an order failure with the error_parse resource
                // string rather than as PARSE_EXCEPTION. This way the handler only needs the two
                // SPDB_CREATE_ORDER codes.
                CommonUtil.sendMessage(handler,FusionCode.SPDB_CREATE_ORDER_FAIL,context.getString(R.string.error_parse));
            }
        }
    }
}
