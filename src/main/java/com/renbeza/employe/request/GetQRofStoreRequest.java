/*
 * Reads the reply to a store QR code request and passes the pic field to the handler on code 100,
 * or a fixed failure text on any other code. A missing code sends nothing, and a JSON error sends
 * PARSE_EXCEPTION with the server_error resource string. No page number or request parameters are
 * involved, so the constructor takes only context, handler and url.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQRofStoreRequest extends BaseRequest {

    public GetQRofStoreRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }


    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);

        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");

                if ("100".equals(code)) {
                    // A code 100 reply with no pic field throws from getString and is reported
                    // through the catch below as PARSE_EXCEPTION.
                    if (jsonObject.getString("pic") != null) {
                        String QRurlBean = jsonObject.getString("pic");
                        CommonUtil.sendMessage(handler, FusionCode.GET_QR_OF_STORE_OK, QRurlBean);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_QR_OF_STORE_FAIL, "获取失败");
                    }
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_QR_OF_STORE_FAIL, "获取失败");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
