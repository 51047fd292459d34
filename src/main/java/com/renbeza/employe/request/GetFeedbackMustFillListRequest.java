/*
 * Fetches the feedback fields that must be filled in and flattens their names into one
 * comma-separated string for the handler. Code "101" forwards the server's "solution", "100" with
 * a non-negative count sends the joined names, and any other code or unreadable JSON sends the
 * server_error string as a parse exception.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.OrderMustFill;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取强制要填入的工单回馈栏位
 */
public class GetFeedbackMustFillListRequest extends BaseRequest {

	public GetFeedbackMustFillListRequest(Context context, Handler handler,
			String url, Map map) {
		super(context, handler, url, map);
	}

	@Override
	void analysisData(JSONObject result) {
		super.analysisData(result);
		if (result.isNull("code") == false) {
			try {
				String code = result.getString("code");
				if ("101".equals(code)) {
					String solution = result.getString("solution");
					CommonUtil.sendMessage(handler,
							FusionCode.GET_FEEDBACK_MUST_FILL_FAIL, solution);
				} else if ("100".equals(code)) {
					// A count of 0 still takes this branch, so an empty list yields an empty
					// string with the OK code; a negative count sends nothing.
					if (result.getInt("count") >=0) {
						Object obj = gson.fromJson(
								result.getString("results"),
								new TypeToken<ArrayList<OrderMustFill>>() {
								}.getType());
						ArrayList<OrderMustFill> us = (ArrayList) obj;
						// 栏位名称以逗号拼接
						String str="";
						// Names "A", "B", "C" build "A", then "A,B", then "A,B,C".
						for(OrderMustFill o:us){
							if("".equals(str)) str=o.getName();
							else str=String.format(Locale.CHINA, "%s,%s",str,o.getName());
						}
						CommonUtil.sendMessage(handler,
								FusionCode.GET_FEEDBACK_MUST_FILL_OK, str);
					}
				} else {
					CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
							CommonUtil.getResouceStr(context,
									R.string.server_error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
						CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}

}
