/*
 * Reads a site's sign-in rule from the result object and sends it to the handler as a
 * SiteSignRule. The rule is parsed in two passes: Gson first maps result onto SiteSignRule, then
 * the value returned by getSignTimes is parsed again into a list of SignTime entries and stored
 * with setList. Code 101 reports GET_SIGNRULE_FAIL with the solution text. Any other non-100 code
 * reports PARSE_EXCEPTION with that text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.SiteSignRule;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSignRuleRequest extends BaseRequest {

    public GetSignRuleRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }


    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);

        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");

                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_SIGNRULE_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    // A code 100 reply whose result is missing or JSON null is reported as a
                    // server error rather than as a rule failure.
                    if (!jsonObject.isNull("result")) {
                        String signRule = jsonObject.getString("result");
                        SiteSignRule siteSignRule = gson.fromJson(signRule, SiteSignRule.class);
                        // When signTimes is absent the rule is still sent, and setList is not
                        // called by this code.
                        if (siteSignRule.getSignTimes() != null) {
                            ArrayList<SiteSignRule.SignTime> signTimes = gson.fromJson(siteSignRule.getSignTimes(), new TypeToken<ArrayList<SiteSignRule.SignTime>>() {
                            }.getType());
                            siteSignRule.setList(signTimes);
                        }
                        CommonUtil.sendMessage(handler, FusionCode.GET_SIGNRULE_OK, siteSignRule);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                    }

                }
                else{
                    // Codes other than 100 and 101 are reported with PARSE_EXCEPTION, but they
                    // carry the server's own solution text instead of the resource string.
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                // A missing solution field throws and lands here.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
