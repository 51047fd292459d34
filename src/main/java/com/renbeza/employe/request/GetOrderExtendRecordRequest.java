/*
 * Parses the reply for an order's extend record and passes the outcome to the Handler. When "code"
 * is "100", the "result" text is deserialized with the base gson into one OrderExtendRecord and
 * sent as the OK payload. "101" and any other code send the server's "solution" text under the
 * FAIL code. The catch takes any Exception, so a malformed record from gson also ends as the
 * error_parse message.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.OrderExtendRecord;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONObject;

public class GetOrderExtendRecordRequest extends BaseRequest {

    public GetOrderExtendRecordRequest(Context context, Handler handler, String url, Map<String, String> map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject data) {
        super.analysisData(data);
        // Replies without a code, or with a JSON-null one, produce no message.
        if (!data.isNull("code")){
            try {
                String code = data.getString("code");
                if ("101".equals(code)) {
                    //失败
                    CommonUtil.sendMessage(handler, FusionCode.GET_ORDER_EXTEND_RECORD_FAIL, data.getString("solution"));
                } else if ("100".equals(code)) {
                    if (data.getString("result") != null){
                        String result = data.getString("result");
                        // The record is a nested JSON object; Android's getString returns its JSON
                        // text, which gson then reads into the model.
                        OrderExtendRecord orderExtendRecord = gson.fromJson(result,OrderExtendRecord.class);
                        CommonUtil.sendMessage(handler,FusionCode.GET_ORDER_EXTEND_RECORD_OK,orderExtendRecord);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.error_parse));
                    }
                } else {
                    CommonUtil.sendMessage(handler,FusionCode.GET_ORDER_EXTEND_RECORD_FAIL,data.getString("solution"));
                }
            } catch (Exception e) {
                // Exceptions, such as a missing "result" or "solution", are logged and the
                // handler receives a parse error message.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.error_parse));
            }
        }
    }
}
