/*
 * Removes the discount attached to an order and tells the handler whether the server accepted the
 * removal, carrying the server's "solution" text either way.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除工单的优服优惠（youfu.deleteDiscountOfOrder）
 */
public class YoufuDeleteDiscountRequest extends BaseRequest {

    public YoufuDeleteDiscountRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * Code 100 sends the server's solution text as 200051; any other code sends it as 200052.
     */
    @Override
    void analysisData(JSONObject json) {
        super.analysisData(json);
        // A reply without "code" sends no message from here.
        if (json.isNull("code")) {
            return;
        }
        try {
            String code = json.getString("code");
            // Only the string "100" counts as success. A numeric 100 matches too, because
            // getString turns it into text.
            if ("100".equals(code)) {
                CommonUtil.sendMessage(handler, FusionCode.DELETE_DISCOUNT_OF_ORDER_OK, json.getString("solution"));
            } else {
                CommonUtil.sendMessage(handler, FusionCode.DELETE_DISCOUNT_OF_ORDER_FAIL, json.getString("solution"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing "solution" on either path ends here, with the local server_error text.
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
