/*
 * Caches the order-return list for the current employee and does not notify the Handler. On code
 * "100" with a positive count, the raw "results" JSON text is stored in SharePref under
 * "orderReturn" followed by the employee's id. Other codes, a zero or negative count and JSON
 * errors leave the stored value unchanged and send no message.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.sf.common.util.SharePref;
import com.renbeza.employe.fusion.FusionField;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderReturnRequest extends BaseRequest {

    public GetOrderReturnRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject data) {
        super.analysisData(data);
        if (!data.isNull("code")) {
            try {
                String code = data.getString("code");
                if ("100".equals(code)) {//成功

                    if (data.getLong("count") > 0) {
                        SharePref.getInstance().putString(String.format("orderReturn%s", FusionField.getCurrentEmploye(context).getId()), data.getString("results"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
