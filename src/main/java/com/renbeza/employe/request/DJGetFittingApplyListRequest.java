/*
 * Fetches one page of parts applications and reports it to the handler, passing the page number
 * the request asked for with every message, including parse failures, so the receiver can match
 * the answer to its page. A positive count delivers the parsed DJFittingApply list, zero delivers
 * an empty notice, and anything else a failure.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingApply;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DJ 配件申请列表（djFitting.getFittingApplyList / getFittingApplyListByOrderId）
 */
public class DJGetFittingApplyListRequest extends BaseRequest {

    public DJGetFittingApplyListRequest(Context context, Handler handler, String url, HashMap<String, String> map) {
        super(context, handler, url, map);
    }

    /**
     * Every message carries the requested pageNo as arg1 (-1 without one): a positive count sends
     * the list as 200010, a zero count 200011, and code 101, other codes or a negative count 200012.
     */
    @Override
    void analysisData(JSONObject result) {
        super.analysisData(result);
        // -1 stands for no page given. A value such as "2" gives 2, while a missing, null or
        // non-numeric value such as "x" leaves -1 because the parse exception is swallowed.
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
        // pageNo is read before this block so the parse-exception message below can still carry
        // it.
        try {
            String code = result.getString("code");
            if ("100".equals(code)) {
                long count = result.getLong("count");
                if (count > 0L) {
                    ArrayList<DJFittingApply> list = gson.fromJson(result.getString("results"),
                            new TypeToken<ArrayList<DJFittingApply>>() {
                            }.getType());
                    CommonUtil.sendMessage(handler, FusionCode.DJ_GET_FITTING_APPLY_LIST_OK, pageNo, list);
                } else if (count == 0L) {
                    CommonUtil.sendMessage(handler, FusionCode.DJ_GET_FITTING_APPLY_LIST_NULL, pageNo, "暂无配件申请");
                } else {
                    // A negative count is answered with the local server_error text under the
                    // failure code.
                    CommonUtil.sendMessage(handler, FusionCode.DJ_GET_FITTING_APPLY_LIST_FAIL, pageNo, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } else {
                CommonUtil.sendMessage(handler, FusionCode.DJ_GET_FITTING_APPLY_LIST_FAIL, pageNo, result.getString("solution"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, pageNo, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
