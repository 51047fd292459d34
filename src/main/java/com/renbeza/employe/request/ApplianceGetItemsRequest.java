/*
 * Fetches card items through BaseRequest and sends the handler a non-empty MASCardItems list. If
 * the list is empty or the code is not 100, it sends a FAIL message with text instead.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.MASCardItems;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplianceGetItemsRequest extends BaseRequest {
    /**
     * Own typed reference to the parameter map, set in the constructor.
     */
    HashMap<String, String> map;

    public ApplianceGetItemsRequest(Context context, Handler handler, String actionUrl, HashMap<String, String> map) {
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
            if ("100".equals(code)) {
                // This response keeps its list under results, plural, not the result key used by
                // the other requests here.
                String results = jsonObject.getString("results");
                ArrayList<MASCardItems> tempData = gson.fromJson(results, new TypeToken<ArrayList<MASCardItems>>() {
                }.getType());
                // A null or empty list counts as failure with a fixed message, so the OK message
                // always carries at least one item.
                if (tempData != null && tempData.size() > 0) {

                    CommonUtil.sendMessage(handler, FusionCode.GET_ITEMS_OK, tempData);
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_ITEMS_FAIL, "未获取到服务卡信息！");
                }
            } else {
                CommonUtil.sendMessage(handler, FusionCode.GET_ITEMS_FAIL, jsonObject.getString("solution"));
            }
        } catch (JSONException e) {
            // A missing results or solution field is reported as PARSE_EXCEPTION with the
            // localized server-error text.
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
