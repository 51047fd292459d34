/*
 * Asks the server for a barcode count and forwards the outcome as text. Code "100" sends
 * GET_BARCODE_COUNT_OK, whose payload is the "solution" string itself, not a parsed number. Code
 * "101" and every other code send GET_BARCODE_COUNT_FAIL with that same field.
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

public class GetBarcodeCountRequest extends BaseRequest {
    public GetBarcodeCountRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String state = jsonObject.getString("code");
                if ("101".equals(state)) {//获取数量失败

                    CommonUtil.sendMessage(handler, FusionCode.GET_BARCODE_COUNT_FAIL, jsonObject.getString("solution"));

                } else if ("100".equals(state)) {//获取数量成功

                    // The count arrives only inside "solution" because no "count" or "result"
                    // field is read, so the receiver must parse the string if it needs a number.
                    CommonUtil.sendMessage(handler, FusionCode.GET_BARCODE_COUNT_OK, jsonObject.getString("solution"));


                } else {

                    CommonUtil.sendMessage(handler, FusionCode.GET_BARCODE_COUNT_FAIL, jsonObject.getString("solution"));

                }

            } catch (JSONException e) {
                e.printStackTrace();


                // A missing "code"-dependent "solution" field ends here and is reported as
                // PARSE_EXCEPTION.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));

            }
        }
    }
}
