/*
 * Fetches one page of parts-return applications and forwards the outcome to the handler, always
 * together with the requested page number. A positive count sends the parsed DJFittingRefund list,
 * zero sends a fixed empty notice, and a negative count or a non-"100" code sends the failure
 * code.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingRefund;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DJ 退件申请列表（djFitting.getFittingRefundList）
 */
public class DJGetFittingRefundListRequest extends BaseRequest {

    public DJGetFittingRefundListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * Every message carries the requested pageNo as arg1 (-1 without one): a positive count sends
     * the list as 200013, a zero count 200014, and code 101, other codes or a negative count 200015.
     */
    @Override
    void analysisData(JSONObject result) {
        super.analysisData(result);
        // Example: "pageNo" = "4" yields 4. No entry, a null value or text such as "p" keeps -1,
        // since any parse exception is ignored here.
        int pageNo = -1;
        if (map != null && map.containsKey("pageNo")) {
            try {
                pageNo = Integer.parseInt(map.get("pageNo"));
            } catch (Exception e) {
            }
        }
        if (result.isNull("code")) {
            return;
        }
        // Because pageNo was settled outside this block, the catch branch reports the same page
        // number as the other branches.
        try {
            String code = result.getString("code");
            if ("100".equals(code)) {
                long count = result.getLong("count");
                if (count > 0L) {
                    ArrayList<DJFittingRefund> list = gson.fromJson(result.getString("results"),
                            new TypeToken<ArrayList<DJFittingRefund>>() {
                            }.getType());
                    CommonUtil.sendMessage(handler, FusionCode.DJ_GET_FITTING_REFUND_LIST_OK, pageNo, list);
                } else if (count == 0L) {
                    CommonUtil.sendMessage(handler, FusionCode.DJ_GET_FITTING_REFUND_LIST_NULL, pageNo, "暂无退件申请");
                } else {
                    // A negative count carries the local server_error text, not the server's
                    // solution.
                    CommonUtil.sendMessage(handler, FusionCode.DJ_GET_FITTING_REFUND_LIST_FAIL, pageNo, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } else {
                CommonUtil.sendMessage(handler, FusionCode.DJ_GET_FITTING_REFUND_LIST_FAIL, pageNo, result.getString("solution"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, pageNo, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
