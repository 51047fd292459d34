/*
 * Loads a page of company notices and reports it to the handler, keeping the parameter map so the
 * reply can be tagged with the page it answers. For code 100 the page number is read from the map.
 * A positive count then sends the parsed CompanyNotice list and a zero count sends an empty-page
 * notice, both with that page number. Any other code sends a failure with the server's solution.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.CompanyNotice;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCompanyNoticeListRequest extends BaseRequest {

    HashMap<String, String> map;

    public GetCompanyNoticeListRequest(Context context, Handler handler, String URL, HashMap<String, String> map) {
        super(context, handler, URL, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            String code;
            try {
                code = jsonObject.getString("code");
                if ("100".equals(code)) {
                    // Falls back to 0 when pageNo is missing or non-numeric, because
                    // Integer.valueOf throws NumberFormatException in either case and the catch
                    // swallows it.
                    int pageId = 0;
                    try {
                        pageId = Integer.valueOf(map.get("pageNo"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonObject.getLong("count") > 0) {
                        ArrayList<CompanyNotice> companyNotices = gson.fromJson(jsonObject.getString("results"),
                                new TypeToken<ArrayList<CompanyNotice>>() {
                                }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.COMPANY_NOTICE_LIST_OK, pageId, companyNotices);
                    } else if (jsonObject.getLong("count") == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.COMPANY_NOTICE_LIST_NULL, pageId, "暂无更多记录");
                    }
                } else {//其它异常
                    CommonUtil.sendMessage(handler, FusionCode.COMPANY_NOTICE_LIST_FAIL, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
