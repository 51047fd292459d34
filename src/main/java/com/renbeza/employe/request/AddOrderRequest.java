/*
 * Submits an order through BaseRequest with an extra version parameter and maps the response code
 * to an ADD_ORDER OK or FAIL message for the handler.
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

public class AddOrderRequest extends BaseRequest{


    /**
     * After the base constructor runs, version=1 is put into the inherited map field, so the
     * parameters hold it from then on.
     */
    public AddOrderRequest(Context context, Handler handler, String actionUrl, Map map) {
        super(context, handler, actionUrl, map);
        //添加 version
        this.map.put("version","1");
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (jsonObject.isNull("code")) {
            return;
        }
        try {
            String code = jsonObject.getString("code");
            // Code 101 and any unknown code both send ADD_ORDER_FAIL, so only 100 counts as
            // success.
            if ("101".equals(code)) {
                CommonUtil.sendMessage(handler, FusionCode.ADD_ORDER_FAIL, jsonObject.getString("solution"));
            }else if("100".equals(code)){
                CommonUtil.sendMessage(handler, FusionCode.ADD_ORDER_OK, jsonObject.getString("solution"));
            }else{
                CommonUtil.sendMessage(handler, FusionCode.ADD_ORDER_FAIL, jsonObject.getString("solution"));
            }
        } catch (JSONException e) {
            // A missing solution or code value ends here as PARSE_EXCEPTION with the server-error
            // text.
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
