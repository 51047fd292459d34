/*
 * Reads a single integer amount from the reply and posts it to the Handler. Code "100" posts
 * SITE_GET_OCR_AMOUNT_OK with the amount boxed as an Integer. Any other code posts
 * SITE_GET_OCR_AMOUNT_FAIL with the server's solution.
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

public class GetOcrAmountRequest extends BaseRequest {

    public GetOcrAmountRequest(Context context, Handler handler, String url, Map<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * 解析返回的json数据
     *
     * @param rootJo
     */
    void analysisData(JSONObject rootJo) {
        super.analysisData(rootJo);

        if (rootJo.isNull("code")) return;
        try {

            String code = rootJo.getString("code");
            if ("100".equals(code)) {//成功
                // The amount defaults to 0. When result is missing or not numeric, the inner catch
                // only logs, and OK is still posted with 0. For example, result "7" gives 7, but
                // "abc" gives 0.
                int amount = 0;
                try {
                    amount = rootJo.getInt("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CommonUtil.sendMessage(handler, FusionCode.SITE_GET_OCR_AMOUNT_OK, Integer.valueOf(amount));
            } else {
                CommonUtil.sendMessage(handler, FusionCode.SITE_GET_OCR_AMOUNT_FAIL, rootJo.getString("solution"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
