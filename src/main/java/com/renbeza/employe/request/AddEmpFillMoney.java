/*
 * Submits a fill-money request through BaseRequest and reports the result to the handler as an OK
 * or Fail message carrying the server's solution text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEmpFillMoney extends BaseRequest{

    public AddEmpFillMoney(Context context, Handler handler, String actionUrl, Map<String, String> map) {
        super(context, handler, actionUrl, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);

        if (jsonObject.isNull("code")) {
            return;
        }

        try {
            String code= jsonObject.getString("code");
            // Code 100 is success; any other code, for example 101, is reported as failure with
            // the same solution field.
            if ("100".equals(code)){
                CommonUtil.sendMessage(handler,FusionCode.Add_EmpFill_Money_OK,jsonObject.getString("solution"));
            }else {
                CommonUtil.sendMessage(handler,FusionCode.Add_EmpFill_Money_Fail,jsonObject.getString("solution"));
            }
            return;
        } catch (JSONException e) {
            // A missing solution field lands here and sends a failure with empty text, not a
            // parse-error message.
            e.printStackTrace();
            CommonUtil.sendMessage(handler,FusionCode.Add_EmpFill_Money_Fail,"");
        }
    }
}
