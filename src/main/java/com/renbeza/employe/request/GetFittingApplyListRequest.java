/*
 * Parses the paged fitting-apply list reply, tagging every message, including failures and parse
 * exceptions, with the page number taken from the inherited request map. On success it also passes
 * the total count, so the receiver gets page, count and list together. Codes other than "100" and
 * "101", or no code, send nothing.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配件申请记录列表
 */
public class GetFittingApplyListRequest extends BaseRequest {
	public GetFittingApplyListRequest(Context context, Handler handler,
			String url, HashMap<String, String> map) {
		super(context, handler, url, map);
	}

	@Override
	void analysisData(JSONObject result) {
		super.analysisData(result);
		// -1 marks a missing or non-numeric "pageNo"; "4" becomes 4.
		int pageNo = -1;
		if (map.containsKey("pageNo")) {
			try {
				pageNo = Integer.parseInt(map.get("pageNo"));
			} catch (Exception e) {
			}
		}

		if (result.isNull("code") == false) {
			try {
				String code = result.getString("code");
				if ("101".equals(code)) {
					String solution = result.getString("solution");
					CommonUtil.sendMessage(handler,
							FusionCode.GET_FITTINGAPPLY_FAIL, pageNo,solution);
				} else if ("100".equals(code)) {
					if (result.getLong("count") > 0L) {
						Object re = gson.fromJson(result.getString("results"),
								new TypeToken<ArrayList<FittingApply>>() {
								}.getType());
						ArrayList<FittingApply> us = (ArrayList) re;
						// The long count is narrowed to int; a count of 25 is sent as 25 beside
						// the page and the list.
						CommonUtil.sendMessage(handler,
								FusionCode.GET_FITTINGAPPLY_OK, pageNo,(int)result.getLong("count"),us);
					} else if (result.getLong("count") == 0L) {// 没有更多讯息
						CommonUtil.sendMessage(handler,
								FusionCode.GET_FITTINGAPPLY_NULL, pageNo,"暂无更多配件");
					} else {
						CommonUtil.sendMessage(handler,
								FusionCode.GET_FITTINGAPPLY_FAIL, pageNo,
								CommonUtil.getResouceStr(context,
										R.string.server_error));
					}
				}
			} catch (JSONException e) {
				// Also reached when "solution", "count" or "results" is absent.
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,pageNo,
						CommonUtil.getResouceStr(context,
								R.string.server_error));
			}
		}
	}

}
