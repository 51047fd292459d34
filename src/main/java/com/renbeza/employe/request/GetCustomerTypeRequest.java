/*
 * Fetches the available customer types and reports them to the handler. Code 101 sends the
 * server's solution as a failure. Under code 100 a positive count sends the parsed CustomerType
 * list. A zero count sends the failure code with a fixed not-found text, and a negative count
 * sends it with the server_error string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.CustomerType;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerTypeRequest extends BaseRequest {

    public GetCustomerTypeRequest(Context context, Handler handler, String URL, Map map) {
        super(context, handler, URL, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
             String code;
            try {
                // Only 100 and 101 are handled, so any other code sends no message.
                code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_CUSTOMER_TYPE_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {//调用成功
                    if (jsonObject.getLong("count") > 0) {//有用户类型
                        ArrayList<CustomerType> customerTypes = gson.fromJson(jsonObject.getString("results"),
                                new TypeToken<ArrayList<CustomerType>>() {
                                }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_CUSTOMER_TYPE_OK, customerTypes);
                    } else if (jsonObject.getLong("count") == 0) {//暂无用户类型
                        CommonUtil.sendMessage(handler, FusionCode.GET_CUSTOMER_TYPE_FAIL, "未查询到用户类型");
                    } else {//其它异常
                        CommonUtil.sendMessage(handler, FusionCode.GET_CUSTOMER_TYPE_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                }
            } catch (JSONException e) {
                // A missing count or results field lands here and is reported as a parse
                // exception, not under the customer-type failure code.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }

        }
    }
}
