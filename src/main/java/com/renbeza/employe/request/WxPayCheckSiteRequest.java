package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.sf.common.util.SharePref;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验网点是否已开通微信支付（wxPay.checkSite）
 */
public class WxPayCheckSiteRequest extends BaseRequest {

    public WxPayCheckSiteRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject obj) {
        super.analysisData(obj);
        if (!obj.isNull("code")) {
            try {
                String code = obj.getString("code");
                // Stores true only for "100"; any other code stores false. The collection screens
                // read "openWxPay" to choose how WeChat payments are taken.
                SharePref.getInstance().putBoolean("openWxPay", "100".equals(code));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
