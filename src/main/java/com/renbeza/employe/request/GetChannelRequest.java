/*
 * Fetches the appliance channel list and sends it as a list of ApplianceChannel. Only code "100"
 * counts as success. In that case the "results" string is decoded, and a non-empty list goes out
 * as GET_CHANNEL_OK, while a null or empty list sends GET_CHANNEL_FAIL with an empty text. Any
 * other code sends GET_CHANNEL_FAIL with the server's "solution".
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.ApplianceChannel;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChannelRequest extends BaseRequest {
    HashMap<String, String> map;

    public GetChannelRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String state = jsonObject.getString("code");
                if ("100".equals(state)) {//成功
                    // A missing "results" makes getString throw, which the catch below reports as
                    // PARSE_EXCEPTION.
                    String result = jsonObject.getString("results");
                    ArrayList<ApplianceChannel> appliceChannelList = gson.fromJson(result, new TypeToken<ArrayList<ApplianceChannel>>() {
                    }.getType());
                    // No "count" field is read here, so emptiness is judged from the decoded list
                    // itself. For example, "[]" yields size 0 and a fail message.
                    if (appliceChannelList != null && appliceChannelList.size() > 0) {
                        CommonUtil.sendMessage(handler, FusionCode.GET_CHANNEL_OK, appliceChannelList);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_CHANNEL_FAIL, "");
                    }
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_CHANNEL_FAIL, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Both a failed read of "code" or "solution" and a missing "results" are reported
                // with the server_error text.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
