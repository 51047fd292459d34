/*
 * Handles a scanned QR lookup that returns a service push record. On code 100 the result JSON is
 * deserialized with the inherited gson into a ServicePush, which is sent as
 * CHECK_SERVICE_PUSH_QR_OK. Any other code sends CHECK_SERVICE_PUSH_QR_FAIL with solution, and a
 * missing field sends PARSE_EXCEPTION.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.ServicePush;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码返回叫修推送对象
 */
public class CheckServicePushQrRequest extends BaseRequest
{
    public CheckServicePushQrRequest(Context context, Handler handler, String url, Map params)
    {
        super(context, handler, url, params);
    }
    
    @Override
    void analysisData(JSONObject response)
    {
        super.analysisData(response);
        if (!response.isNull("code"))
        {
            try
            {
                String code = response.getString("code");
                // Every code except "100" goes to the FAIL branch, so unknown codes are not
                // reported as parse errors.
                if ("100".equals(code))
                {
                    // 检查成功
                    ServicePush servicePush = gson.fromJson(response.getString("result"),
                            ServicePush.class);
                    // The OK payload is a ServicePush object, while FAIL and PARSE_EXCEPTION carry
                    // Strings.
                    CommonUtil.sendMessage(handler, FusionCode.CHECK_SERVICE_PUSH_QR_OK, servicePush);
                }
                else
                {
                    // 检查失败
                    CommonUtil.sendMessage(handler, FusionCode.CHECK_SERVICE_PUSH_QR_FAIL, response.getString("solution"));
                }
            }
            catch (JSONException e)
            {
                // Only JSONException from a missing result or solution is caught here. A Gson
                // syntax error in result is unchecked and propagates out of analysisData.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
                        CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
