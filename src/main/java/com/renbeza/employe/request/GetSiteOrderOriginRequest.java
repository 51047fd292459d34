/*
 * Loads the list of order sources for a site and sends SiteOrderOrigin objects to the handler.
 * Code 101 is reported as GET_SITEORDERORIGIN_FAIL with the solution text. Under code 100, count 0
 * fails with a fixed not-found text and a negative count fails with the server_error string. Codes
 * other than 100 and 101 send nothing, and JSON errors send PARSE_EXCEPTION.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.SiteOrderOrigin;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSiteOrderOriginRequest extends BaseRequest {

    public GetSiteOrderOriginRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }


    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);

        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");

                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_SITEORDERORIGIN_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    // count must be present as a number, because getLong throws for a missing key
                    // and the catch below turns that into PARSE_EXCEPTION.
                    if (jsonObject.getLong("count") > 0) {
                        ArrayList<SiteOrderOrigin> siteOrderOrigins = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<SiteOrderOrigin>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_SITEORDERORIGIN_OK, siteOrderOrigins);
                    } else if (jsonObject.getLong("count") == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.GET_SITEORDERORIGIN_FAIL, "未查询到信息来源");
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_SITEORDERORIGIN_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                }
            } catch (JSONException e) {
                // Only JSONException is caught here, so a Gson error while parsing results is not
                // turned into a message by this block.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
