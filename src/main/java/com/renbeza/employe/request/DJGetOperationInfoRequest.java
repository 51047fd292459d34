/*
 * Fetches the processing history of a single order and sends it to the handler as one
 * DJOperationInfo object, or sends the server's failure text when the code is not "100".
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJOperationInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DJ 工单处理过程（djOrder.getOperationInfo）
 */
public class DJGetOperationInfoRequest extends BaseRequest {

    public DJGetOperationInfoRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * Code 100 sends the parsed "result" as 200008; any other code sends the server's solution as
     * 200009.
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
                // "result" holds a JSON object that Gson maps onto DJOperationInfo. If the key is
                // absent, getString throws and the parse-exception message is sent instead of a
                // success.
                DJOperationInfo info = gson.fromJson(result.getString("result"), DJOperationInfo.class);
                CommonUtil.sendMessage(handler, FusionCode.DJ_OPERATION_INFO_OK, info);
            } else {
                CommonUtil.sendMessage(handler, FusionCode.DJ_OPERATION_INFO_FAIL, result.getString("solution"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Also covers a failing code whose reply lacks "solution".
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
