/*
 * Fetches a payroll statistic summary and reports it to the Handler. Code "100" deserializes the
 * "result" field into one SitePayrollStatistic and sends it under PAYROLL_STATISTIC_OK. Any other
 * code sends the server's "solution" text under PAYROLL_STATISTIC_FAIL. A missing field raises
 * JSONException, which sends PARSE_EXCEPTION with the server_error string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.SitePayrollStatistic;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPayrollStatisticRequest  extends BaseRequest {
    public GetPayrollStatisticRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject data) {
        super.analysisData(data);
        // Replies that lack a code, or carry a JSON-null one, produce no message.
        if (!data.isNull("code")) {
            try {
                String code = data.getString("code");

                if ("100".equals(code)) {
                    SitePayrollStatistic sitePayrollStatistic = gson.fromJson(data.getString("result"),SitePayrollStatistic.class);
                    CommonUtil.sendMessage(handler, FusionCode.PAYROLL_STATISTIC_OK,  sitePayrollStatistic);
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.PAYROLL_STATISTIC_FAIL, data.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
