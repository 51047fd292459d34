/*
 * Fetches a single valid VIP card and reports it to the Handler after the base class has seen the
 * reply. Code "101" forwards the "solution" text as GET_VALID_VIP_CARD_FAIL. Code "100" with a
 * non-null "result" is turned by Gson into a VipCard and sent as OK. A null or missing result, any
 * other code, or a JSONException is reported as PARSE_EXCEPTION. That message carries the
 * server-error string, or for unknown codes the solution text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.VipCard;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVipCardRequest extends BaseRequest {

    public GetVipCardRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String jcode = jsonObject.getString("code");
                if ("101".equals(jcode)) {
                    String solutionStr = jsonObject.getString("solution");
                    CommonUtil.sendMessage(handler, FusionCode.GET_VALID_VIP_CARD_FAIL, solutionStr);
                } else if ("100".equals(jcode)) {
                    // isNull covers both an absent key and JSON null, so neither reaches Gson and
                    // both yield the server-error message.
                    if (!jsonObject.isNull("result")) {
                        String resultStr = jsonObject.getString("result");
                        VipCard vipCard = gson.fromJson(resultStr, VipCard.class);
                        CommonUtil.sendMessage(handler, FusionCode.GET_VALID_VIP_CARD_OK, vipCard);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                } else {
                    // Unlike "101", other codes report their solution text under PARSE_EXCEPTION
                    // instead of the FAIL code.
                    String solution = jsonObject.getString("solution");
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, solution);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
