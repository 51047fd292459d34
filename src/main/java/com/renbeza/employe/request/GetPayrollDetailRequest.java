/*
 * Fetches one page of payroll detail records and reports it to the Handler with the page number
 * taken from the request map. Code "100" parses "pageNo" and then branches on count: a positive
 * count sends the SitePayrollDetail list under PAYROLL_LIST_OK, and zero sends a no-more-records
 * notice under PAYROLL_LIST_NULL. Every other code sends the server's "solution" under
 * PAYROLL_LIST_FAIL, and JSON errors send PARSE_EXCEPTION.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.SitePayrollDetail;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPayrollDetailRequest extends BaseRequest {

    /**
     * Kept so that the page number sent back can be read from the request parameters.
     */
    HashMap<String , String > map;

    public GetPayrollDetailRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }


    @Override
    void analysisData(JSONObject data) {
        super.analysisData(data);
        if (!data.isNull("code")) {
            try {
                String code = data.getString("code");

                if ("100".equals(code)) {
                    // Falls back to 0 when "pageNo" is missing or not numeric, so the message
                    // still goes out; for example "3" gives 3 and null gives 0.
                    int pageNo = 0;
                    try{
                        pageNo = Integer.valueOf(map.get("pageNo"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if (data.getLong("count") > 0) {


                        ArrayList<SitePayrollDetail> sitePayrollDetails = gson.fromJson(data.getString("results"),
                                new TypeToken<ArrayList<SitePayrollDetail>>() {}.getType());
                        CommonUtil.sendMessage(handler, FusionCode.PAYROLL_LIST_OK,  pageNo ,sitePayrollDetails);
                    } else if (data.getLong("count") == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.PAYROLL_LIST_NULL,  pageNo,"暂无更多记录");
                    }
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.PAYROLL_LIST_FAIL, data.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
