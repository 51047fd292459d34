/*
 * Parses the order-feedback list reply for a request whose URL is built from the
 * "order.getFeedback" action, so callers pass only the parameters. Code "100" with a positive
 * count delivers the OrderFeedback list, a zero count sends an empty-records notice, and a
 * negative count sends the server_error string as a failure. "101" and any other code forward the
 * server's "solution" as a failure, and unreadable JSON becomes a parse exception.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.OrderFeedback;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取工单回馈信息
 */
public class GetFeedbackRequest extends BaseRequest{
	
	public GetFeedbackRequest(Context context, Handler handler,
			HashMap<String,String> map) {
		// ServerInfo.actionUrl builds the endpoint, so this class cannot be pointed at another URL
		// through its constructor.
		super(context, handler, ServerInfo.actionUrl("order.getFeedback"), map);
	}
	
	@Override
	void analysisData(JSONObject result) {
		super.analysisData(result);

		if (result.isNull("code") == false) {
			try {
				String code = result.getString("code");
				if ("101".equals(code)) {
					String solution = result.getString("solution");
					CommonUtil.sendMessage(handler, FusionCode.GET_FEEDBACKLIST_FAIL, solution);
					
				} else if ("100".equals(code)) {
					if (result.getLong("count") > 0L) {
						Object obj = gson.fromJson(result.getString("results"), 
								new TypeToken<ArrayList<OrderFeedback>>() {
						}.getType());							
						ArrayList<OrderFeedback> us = (ArrayList) obj;
						CommonUtil.sendMessage(handler, FusionCode.GET_FEEDBACKLIST_OK, us);
					}else if(result.getLong("count")==0L){//没有更多讯息
						CommonUtil.sendMessage(handler, FusionCode.GET_FEEDBACKLIST_NULL, "暂无更多记录");
					}else{
						
						// A negative count is answered with the local server_error text rather
						// than the server's solution.
						CommonUtil.sendMessage(handler, FusionCode.GET_FEEDBACKLIST_FAIL,
								CommonUtil.getResouceStr(context, R.string.server_error));
					}
				}else{
					String solution = result.getString("solution");
					CommonUtil.sendMessage(handler, FusionCode.GET_FEEDBACKLIST_FAIL, solution);
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}

}
