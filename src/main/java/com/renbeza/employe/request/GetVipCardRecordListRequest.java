/*
 * Parses VIP card record lists into VipCardRecord objects and returns them to the Handler together
 * with the record type the request asked for. Code "100" sends the list as OK when count is
 * positive. It sends a no-more-records text as NULL for zero and as FAIL for a negative count,
 * each tagged with the type. Codes "101" and any other forward "solution" as FAIL without the
 * type. A JSONException becomes PARSE_EXCEPTION with the server-error string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.VipCardRecord;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVipCardRecordListRequest extends BaseRequest {
    /**
     * Holds the request parameters so analysisData can send the requested "type" back with each
     * result.
     */
    HashMap<String, String> map;

    public GetVipCardRecordListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String jcode = jsonObject.getString("code");
                if ("101".equals(jcode)) {
                    String solution = jsonObject.getString("solution");
                    CommonUtil.sendMessage(handler, FusionCode.GET_VIP_CARD_RECORD_LIST_FAIL, solution);
                } else if ("100".equals(jcode)) {
                    // The "type" parameter must be a decimal integer string, so "2" becomes 2. A
                    // missing or non-numeric value throws NumberFormatException, which the
                    // JSONException catch below does not handle.
                    int type = Integer.valueOf(map.get("type"));
                    long count = jsonObject.getLong("count");
                    if (count > 0) {
                        String resultsStr = jsonObject.getString("results");
                        ArrayList<VipCardRecord> vipCardRecordArrayList = gson.fromJson(resultsStr, new TypeToken<ArrayList<VipCardRecord>>() {
                        }.getType());
                        // The type travels with the list so the receiver gets back the value this
                        // request was made with.
                        CommonUtil.sendMessage(handler, FusionCode.GET_VIP_CARD_RECORD_LIST_OK, type, vipCardRecordArrayList);
                    } else if (count == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.GET_VIP_CARD_RECORD_LIST_NULL, type, "暂无更多记录");
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_VIP_CARD_RECORD_LIST_FAIL, type, "暂无更多记录");
                    }
                } else {
                    String solution = jsonObject.getString("solution");
                    // Failure messages for "101" and unknown codes carry only the solution text
                    // and no type argument.
                    CommonUtil.sendMessage(handler, FusionCode.GET_VIP_CARD_RECORD_LIST_FAIL, solution);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
