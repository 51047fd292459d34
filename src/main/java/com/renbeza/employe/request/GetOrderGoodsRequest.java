/*
 * Parses the reply for an order's goods-sales data and reports it to the Handler. Code "100" with
 * a non-null "result" is deserialized into one EmployeOrderGoodsSales and sent under
 * GET_ORDER_GOODS_OK. Code "101" sends the server's "solution" under GET_ORDER_GOODS_FAIL. A null
 * result, any other code and JSON errors all send PARSE_EXCEPTION with the server_error string, so
 * only "101" carries the server's own wording.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.EmployeOrderGoodsSales;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderGoodsRequest extends BaseRequest{

    public GetOrderGoodsRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject data) {
        super.analysisData(data);
        // Without a code field no message is sent.
        if (!data.isNull("code")) {
            try {
                String code = data.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_GOODS_FAIL, data.getString("solution"));
                } else if ("100".equals(code)) {
                    if (!data.isNull("result")){
                        String result = data.getString("result");
                        EmployeOrderGoodsSales employeOrderGoodsSales = gson.fromJson(result, EmployeOrderGoodsSales.class);
                        CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_GOODS_OK, employeOrderGoodsSales);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                } else {
                    // Unlike the "101" branch, unknown codes do not read "solution", so this
                    // branch cannot throw.
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
