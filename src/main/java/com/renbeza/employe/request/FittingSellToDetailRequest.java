/*
 * Fetches the detail of a sold fitting and hands it to the handler as a FittingUsed object. Code
 * "101" forwards the server's "solution" as GET_FITTING_SELL_TODETAIL_FAIL. Code "100" reads the
 * "result" field, decodes it with the inherited gson and sends GET_FITTING_SELL_TODETAIL_OK with
 * the object. Any other code sends PARSE_EXCEPTION with the server_error text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.tool.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FittingSellToDetailRequest extends BaseRequest {
    Map<String, String> map = new HashMap<>();

    public FittingSellToDetailRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);

    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String state = jsonObject.getString("code");
                if ("101".equals(state)) {//获取详情失败
                    CommonUtil.sendMessage(handler, FusionCode.GET_FITTING_SELL_TODETAIL_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(state)) {//获取详情成功

                    // A missing "result" key makes getString throw JSONException, which the catch
                    // below handles.
                    if (jsonObject.getString("result") != null) {
                        String result = jsonObject.getString("result");
                        // The "result" text is decoded as one object, and gson fills FittingUsed
                        // fields whose names match the JSON keys.
                        FittingUsed fittingUsed = gson.fromJson(result, FittingUsed.class);
                        CommonUtil.sendMessage(handler, FusionCode.GET_FITTING_SELL_TODETAIL_OK, fittingUsed);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                }


            } catch (JSONException e) {
                e.printStackTrace();
                // A failure to read "code", "solution" or "result" ends here, and the same
                // server_error text is reported.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
