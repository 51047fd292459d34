/*
 * Parses the reply to a paged fitting-apply record request. The page number is taken from the
 * map's "pageNo" in the constructor and attached to the success and empty-list messages; failures
 * carry no page. Code "101" forwards the server's "solution", a negative count or unreadable JSON
 * sends the server_error string, and any other code, or a missing one, sends nothing.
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
public class GetFittingApplyListByIdRequest extends BaseRequest{
	HashMap<String, String> map = null;
	/**
	 * Left at 0 when "pageNo" is missing or not numeric, because Integer.valueOf throws and the
	 * exception is only printed.
	 */
	int pageNo;

	public GetFittingApplyListByIdRequest(Context context, Handler handler,
			String url, HashMap<String, String> map) {
		super(context, handler, url, map);
		this.map = map;
		try{
			pageNo = Integer.valueOf(map.get("pageNo"));
		}catch(Exception e){
			e.printStackTrace();
		}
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
							FusionCode.GET_FITTINGAPPLY_FAIL, solution);
				} else if ("100".equals(code)) {
					// A count of 12 goes here with the parsed list; 0 goes to the empty-list
					// notice below.
					if (result.getLong("count") > 0L) {
						Object re = gson.fromJson(result.getString("results"),
								new TypeToken<ArrayList<FittingApply>>() {
								}.getType());
						ArrayList<FittingApply> us = (ArrayList) re;
						CommonUtil.sendMessage(handler,
								FusionCode.GET_FITTINGAPPLY_OK, pageNo,us);
					} else if (result.getLong("count") == 0L) {// 没有更多讯息
						CommonUtil.sendMessage(handler,
								FusionCode.GET_FITTINGAPPLY_NULL, pageNo, "暂无更多记录");
					} else {
						CommonUtil.sendMessage(handler,
								FusionCode.GET_FITTINGAPPLY_FAIL,
								CommonUtil.getResouceStr(context,
										R.string.server_error));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
						CommonUtil.getResouceStr(context,
								R.string.server_error));
			}
		}
	}

}
