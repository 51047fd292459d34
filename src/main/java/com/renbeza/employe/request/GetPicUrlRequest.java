/*
 * Reads a picture URL from the reply's "pic_url" field and sends it to the Handler under
 * GET_PIC_URL_OK. It checks no "code" field and is built without a parameter map.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPicUrlRequest extends BaseRequest {
    public GetPicUrlRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    @Override
    void analysisData(JSONObject data) {
        super.analysisData(data);
        try {
            // On Android's org.json, getString throws when "pic_url" is absent, so that case
            // reaches the catch and sends GET_PIC_URL_FAIL with the server_error string.
            if (data != null && data.getString("pic_url") != null) {
                String picUrl = data.getString("pic_url");
                CommonUtil.sendMessage(handler, FusionCode.GET_PIC_URL_OK, picUrl);
            } else {
                CommonUtil.sendMessage(handler, FusionCode.GET_PIC_URL_FAIL, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.GET_PIC_URL_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
