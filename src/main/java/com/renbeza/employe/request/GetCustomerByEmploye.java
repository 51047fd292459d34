/*
 * Looks up customers and reports them to the handler as a list of DataSources entries. Code 100
 * parses results without checking a count. Code 101 and any other code send the server's solution
 * as a failure. An unreadable reply sends the error_parse string under the same failure code.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.youfuShare.addappliances.DataSources;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 查询客户
 */
public class GetCustomerByEmploye extends BaseRequest {

    public GetCustomerByEmploye(Context context, Handler handler, String URL, Map<String, String> map) {
        super(context, handler, URL, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            String code;
            try {
                code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.Get_Customer_ByEmploye_Fail, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    // With no count check, an empty results array arrives as an empty list under
                    // the OK code, while a missing results field throws JSONException into the
                    // catch.
                    ArrayList<DataSources> results = gson.fromJson(jsonObject.getString("results"),
                            new TypeToken<ArrayList<DataSources>>() {
                            }.getType());
                    CommonUtil.sendMessage(handler, FusionCode.Get_Customer_ByEmploye_OK, results);
                 } else {//其它异常
                    CommonUtil.sendMessage(handler, FusionCode.Get_Customer_ByEmploye_Fail, jsonObject.getString("solution"));
                }
             }  catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.Get_Customer_ByEmploye_Fail, context.getString(R.string.error_parse));
             }
        }
    }
}
