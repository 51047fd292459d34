/*
 * Fetches promise-limit entries and sends them to the Handler together with a tag read from the
 * request map. Code "101" sends the server's "solution" as a failure. Code "100" with a positive
 * count deserializes "results" into PromiseLimit objects, while a zero or negative count sends
 * GET_PROMISELIMIT_FAIL with the server_error string. Other codes send nothing.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.PromiseLimit;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class GetPromiseLimitRequest extends BaseRequest {


    public GetPromiseLimitRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject data) {
        super.analysisData(data);
        if (!data.isNull("code")) {
            try {
                String code = data.getString("code");
                if ("101".equals(code)) {//失败
                    CommonUtil.sendMessage(handler, FusionCode.GET_PROMISELIMIT_FAIL, data.getString("solution"));
                } else if ("100".equals(code)) {//成功

                    if (data.getLong("count") > 0) {
                        // Defaults to 0 when the map has no "tag". A non-numeric tag throws
                        // NumberFormatException, which the broad catch turns into PARSE_EXCEPTION.
                        int tag = 0;
                        if (map.get("tag") != null) {
                            tag = Integer.valueOf(map.get("tag"));
                        }
                        ArrayList<PromiseLimit> promiseLimits = gson.fromJson(data.getString("results"),
                                new TypeToken<ArrayList<PromiseLimit>>() {
                                }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_PROMISELIMIT_OK, tag, promiseLimits);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_PROMISELIMIT_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }

                }
            } catch (Exception e) {
                // Catching Exception also covers gson failures while parsing "results".
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }

}
