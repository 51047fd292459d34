/*
 * Reports the reply to a VIP card use. On "100", the server's "solution" is put into the inherited
 * map and that map is sent as USE_VIP_CARD_OK, so the receiver gets the map's existing entries
 * plus the reply text. "101" and any other non-null code send USE_VIP_CARD_FAIL with the
 * "solution" string. A JSON error sends PARSE_EXCEPTION with the localized server-error text.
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

public class UseVipCardRequest extends BaseRequest {
    public UseVipCardRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
        if (!response.isNull("code")) {
            try {
                String code = response.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.USE_VIP_CARD_FAIL, response.getString("solution"));
                } else if ("100".equals(code)) {
                    map.put("solution", response.getString("solution"));

                    CommonUtil.sendMessage(handler, FusionCode.USE_VIP_CARD_OK, map);
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.USE_VIP_CARD_FAIL, response.getString("solution"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));

            }
        }
    }
}
