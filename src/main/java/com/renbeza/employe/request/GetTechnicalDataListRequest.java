/*
 * Parses one page of technical data entries into TechnicalData objects and sends them to the
 * handler. The page number is read from the request parameters only on code 100 and goes out with
 * the OK and empty-page messages. Failure messages carry no page number. Code 101 and any other
 * non-100 code report failure with the solution text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.TechnicalData;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTechnicalDataListRequest extends BaseRequest {

    public GetTechnicalDataListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);

        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");

                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_TECHNICAL_DATA_LIST_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {

                    // The default here is 1, not -1 as in the other paged requests. A missing or
                    // malformed pageNo therefore reports the reply as page 1; for example, pageNo
                    // "abc" prints the exception and sends page 1.
                    int PageNo = 1;
                    try {
                        PageNo = Integer.parseInt(map.get("pageNo"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonObject.getLong("count") > 0) {
                        ArrayList<TechnicalData> technicalDatas = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<TechnicalData>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_TECHNICAL_DATA_LIST_OK, PageNo, technicalDatas);
                    } else if (jsonObject.getLong("count") == 0) {
                        // An empty page sends an empty string as its payload rather than a notice
                        // text.
                        CommonUtil.sendMessage(handler, FusionCode.GET_TECHNICAL_DATA_LIST_NULL, PageNo, "");
                    } else {
                        // A negative count fails with the server_error string and no page number.
                        CommonUtil.sendMessage(handler, FusionCode.GET_TECHNICAL_DATA_LIST_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_TECHNICAL_DATA_LIST_FAIL, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
