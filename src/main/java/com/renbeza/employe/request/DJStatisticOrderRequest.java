/*
 * Parses reservation-order status counts into a DJStatisticOrderByStatus for the handler. Code
 * "101" sends a failure with the server's "solution" text, "100" sends the parsed counts, and JSON
 * read errors send a parse exception.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJStatisticOrderByStatus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 预约单状态数统计
**/
public class DJStatisticOrderRequest extends BaseRequest {
	
	public DJStatisticOrderRequest(Context context, Handler handler, String urlPath,
			Map<String, String> keyValuePair) {
		super(context, handler, urlPath,keyValuePair);
	}
	
	@Override
	void analysisData(JSONObject jsonObject) {
		super.analysisData(jsonObject);
		try {
			if(jsonObject.isNull("code")){
				return;
			}
			String code = jsonObject.getString("code");
            // Only "101" and "100" are handled. Any other code sends no message, so the caller
            // gets no callback for it.
            if  ("101".equals(code)) {
                CommonUtil.sendMessage(handler, FusionCode.DJ_ORDER_STATISTIC_FAIL, jsonObject.getString("solution"));
            } else if ("100".equals(code)) {
            // There is no isNull check here. A missing "result" throws from getString and is
            // reported through the catch.
            String data=jsonObject.getString("result");
            DJStatisticOrderByStatus statistic=gson.fromJson(data, DJStatisticOrderByStatus.class);
			CommonUtil.sendMessage(handler,
					FusionCode.DJ_ORDER_STATISTIC_OK, statistic);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtil.sendMessage(handler,
					FusionCode.PARSE_EXCEPTION,
							CommonUtil.getResouceStr(context,R.string.server_error));
		}
	}

}
