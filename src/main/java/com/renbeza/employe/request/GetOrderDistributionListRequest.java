/*
 * Parses the server reply to a delivery-list query and reports the outcome to the caller's
 * Handler. After the base analysisData runs, the "code" field picks the branch: "101" and any
 * other code except "100" send the server's "solution" text as a failure. Code "100" with a
 * positive count deserializes "results" into OrderDistribution objects, and a zero count sends an
 * empty-list notice. JSON errors send PARSE_EXCEPTION with the server_error resource string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.OrderDistribution;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询配送列表请求
 */

public class GetOrderDistributionListRequest extends BaseRequest {


    /**
     * The same parameter map that is given to the base constructor, also kept on this class.
     */
    HashMap<String , String> map;
    public GetOrderDistributionListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject data) {
        super.analysisData(data);
        // A missing or JSON-null code matches nothing, so the handler gets no message at all for
        // such a reply.
        if (!data.isNull("code")) {
            try {
                String code = data.getString("code");
                if ("101".equals(code)) {//失败
                    CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_DISTRIBUTION_LIST_FAIL, data.getString("solution"));
                } else if ("100".equals(code)) {//成功
                    // A negative count matches neither branch and sends nothing.
                    if (data.getLong("count") > 0) {
                        ArrayList<OrderDistribution> distributionList = gson.fromJson(data.getString("results"),
                                new TypeToken<ArrayList<OrderDistribution>>() {}.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_DISTRIBUTION_LIST_OK,  distributionList);
                    } else if (data.getLong("count") == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_DISTRIBUTION_LIST_NULL, "暂无更多配送信息");
                    }

                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_DISTRIBUTION_LIST_FAIL, data.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
