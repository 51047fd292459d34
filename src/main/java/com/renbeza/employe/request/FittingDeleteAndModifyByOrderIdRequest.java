/*
 * Reports whether deleting or modifying fittings for an order succeeded, as a single handler
 * message. Only code "100" counts as success. Every other code, "101" included, sends
 * FITTING_DELETE_AND_MODIFY_FAIL with an empty string and no server text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONObject;

public class FittingDeleteAndModifyByOrderIdRequest extends BaseRequest {
    public FittingDeleteAndModifyByOrderIdRequest(Context context, Handler handler, String url, Map<String, String> map) {
        super(context, handler, url, map);

    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        // If "code" is missing or JSON null, neither the success nor the failure message is sent.
        if (!jsonObject.isNull("code")) {
            try {
                String state = jsonObject.getString("code");
                if ("100".equals(state)) {//成功
                    CommonUtil.sendMessage(handler, FusionCode.FITTING_DELETE_AND_MODIFY_OK, "");
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.FITTING_DELETE_AND_MODIFY_FAIL, "");
                }
            } catch (Exception e) {
                // This catch takes any Exception and answers with the same fail code rather than
                // PARSE_EXCEPTION. The receiver therefore sees one kind of failure message,
                // carrying the server_error text in this case and an empty text otherwise.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.FITTING_DELETE_AND_MODIFY_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
