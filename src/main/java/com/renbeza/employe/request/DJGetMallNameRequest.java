/*
 * Loads the names of the malls where machines were bought, as a list of strings, and sends one of
 * three handler messages. A positive count sends the list, zero sends a separate empty-result code
 * with a fixed notice, and other cases send a failure code. JSON read errors go out as a parse
 * exception.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DJ 购机商场名称列表（djCommon.getMall）。The empty case uses 900125 so the handler can tell "no malls" apart from failure 100125.
 */
public class DJGetMallNameRequest extends BaseRequest {

    public DJGetMallNameRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    /**
     * A positive count sends the names as 100124, a zero count 900125, and code 101, other codes or a
     * negative count 100125.
     */
    @Override
    void analysisData(JSONObject result) {
        super.analysisData(result);
        if (result.isNull("code")) {
            return;
        }
        try {
            String code = result.getString("code");
            if ("100".equals(code)) {
                // A missing or non-numeric "count" throws JSONException and ends in the
                // parse-exception message, not the list failure.
                long count = result.getLong("count");
                if (count > 0L) {
                    ArrayList<String> list = gson.fromJson(result.getString("results"),
                            new TypeToken<ArrayList<String>>() {
                            }.getType());
                    CommonUtil.sendMessage(handler, FusionCode.GET_MALL_NAME_LIST_OK, list);
                } else if (count == 0L) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_MALL_NAME_LIST_NULL, "暂无购机商场");
                } else {
                    // A negative count is reported with the local server_error text, not the
                    // server's solution.
                    CommonUtil.sendMessage(handler, FusionCode.GET_MALL_NAME_LIST_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } else {
                CommonUtil.sendMessage(handler, FusionCode.GET_MALL_NAME_LIST_FAIL, result.getString("solution"));
            }
        } catch (JSONException e) {
            // Also reached when a failing code arrives without "solution".
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
