package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.tool.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a store QR code address. Success passes the pic string itself, and every other code
 * sends the same fixed failure text.
 */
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
                    if (jsonObject.getString("pic") != null) {
                        String QRurlBean = jsonObject.getString("pic");
                        CommonUtil.sendMessage(handler, 100181, QRurlBean);
                    } else {
                        CommonUtil.sendMessage(handler, 100182, "获取失败");
                    }
                } else {
                    CommonUtil.sendMessage(handler, 100182, "获取失败");
                }

            } catch (JSONException e) {
                // A missing pic field throws here rather than taking the failure branch, so the
                // handler gets the generic server error.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, 999999, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
