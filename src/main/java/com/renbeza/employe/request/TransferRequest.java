/*
 * Maps the server's reply to a transfer into DISPATCH_OK or DISPATCH_FAIL messages, each carrying
 * the server's "solution" text. Only "100" counts as success. "101" and every other non-null code
 * are reported as failure. If "code" or "solution" can't be read, PARSE_EXCEPTION with the
 * localized server-error string is sent instead.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferRequest extends BaseRequest {

    public TransferRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
        if (!response.isNull("code")) {
            try {
                String code = response.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.DISPATCH_FAIL, response.getString("solution"));
                } else if ("100".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.DISPATCH_OK, response.getString("solution"));
                } else {
                    // Unknown codes are handled like "101", so the caller still receives the
                    // server's explanation.
                    CommonUtil.sendMessage(handler, FusionCode.DISPATCH_FAIL, response.getString("solution"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));

            }
        }
    }
}
