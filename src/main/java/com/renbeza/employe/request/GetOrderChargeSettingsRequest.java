/*
 * Reads an OrderExtend object from the reply and posts it to the Handler. Code "100" deserializes
 * result with Gson and posts GET_ORDER_CHARGE_SETTINGS_OK. Code "101" and any code other than
 * "100" post GET_ORDER_CHARGE_SETTINGS_FAIL with the server's solution.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.OrderExtend;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONObject;

public class GetOrderChargeSettingsRequest extends BaseRequest{

    public GetOrderChargeSettingsRequest(Context context,Handler handler,String url,Map<String,String> map){
        super(context,handler,url,map);
    }

    void analysisData(JSONObject rootJO) {
        super.analysisData(rootJO);

        // Without a code, the reply is dropped and no message is posted.
        if(rootJO.isNull("code")) return;

        try{
            String code=rootJO.getString("code");

            if("101".equals(code)){
                CommonUtil.sendMessage(handler,FusionCode.GET_ORDER_CHARGE_SETTINGS_FAIL,rootJO.getString("solution"));

            }else if("100".equals(code)){
                if (rootJO.getString("result")!=null){

                    String result=rootJO.getString("result");

                    OrderExtend orderExtend=gson.fromJson(result,OrderExtend.class);

                    CommonUtil.sendMessage(handler,FusionCode.GET_ORDER_CHARGE_SETTINGS_OK,orderExtend );

                }else {
                    CommonUtil.sendMessage(handler,FusionCode.PARSE_EXCEPTION,CommonUtil.getResouceStr(context, R.string.error_parse));
                }

            }else {
                CommonUtil.sendMessage(handler,FusionCode.GET_ORDER_CHARGE_SETTINGS_FAIL,rootJO.getString("solution"));
            }

        }catch (Exception e){
            e.printStackTrace();
            CommonUtil.sendMessage(handler,FusionCode.PARSE_EXCEPTION,CommonUtil.getResouceStr(context, R.string.error_parse));
        }
    }
}
