/*
 * Parses the reply listing service push entries. When code is 100 it sends ServicePushDetail
 * objects to the handler if count is positive, or an empty-list notice if count is 0. Any code
 * other than 100 is a failure carrying the server's solution text. The parameter map is passed to
 * the base class and is also kept in a field declared in this class.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.ServicePushDetail;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServicePushListRequest extends BaseRequest {

    HashMap<String, String> map;
    public GetServicePushListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }



    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");

                // Under code 100 a negative count matches neither branch and sends no message.
                if ("100".equals(code)) {
                     if (jsonObject.getLong("count") > 0) {
                        ArrayList<ServicePushDetail> servicePushLists = gson.fromJson(jsonObject.getString("results"),
                                new TypeToken<ArrayList<ServicePushDetail>>() {
                                }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.SERVICE_PUSH_LIST_OK, servicePushLists);
                    } else if (jsonObject.getLong("count") == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.SERVICE_PUSH_LIST_NULL, "暂无更多记录");
                    }
                }
                else {
                    // Every non-100 code, including 101, takes this branch. A reply without
                    // solution throws and is reported as PARSE_EXCEPTION instead.
                    CommonUtil.sendMessage(handler, FusionCode.SERVICE_PUSH_LIST_FAIL, jsonObject.getString("solution"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
