/*
 * Loads one page of stock in/out records and reports it to the handler. The constructor reads
 * "pageNo" from the parameter map so that every result message carries the page it answers.
 * analysisData then branches on the reply's "count". A positive count parses "results" with Gson
 * into GoodsEmployeOwndetail objects, zero sends a no-more-records notice, and a negative count
 * reports server_error.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.GoodsEmployeOwndetail;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RestitutionRecordRequest extends BaseRequest {

	/**
	 * Stays 0 when "pageNo" is missing or not numeric. For example, "2" gives 2, while "" or an
	 * absent key leaves 0.
	 */
	private int pageNo = 0;
	public RestitutionRecordRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
		try {
			pageNo = Integer.valueOf((String) map.get("pageNo"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	void analysisData(JSONObject obj) {
		super.analysisData(obj);
		if (!obj.isNull("code")) {
			try {
				String code = obj.getString("code");
				if ("101".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.RESTITUTION_RECORD_FAIL, obj.getString("solution"));
				} else if ("100".equals(code)) {
					// count is read as a long. A missing "count" throws JSONException and ends in
					// PARSE_EXCEPTION.
					if (obj.getLong("count") > 0) {
						// The anonymous TypeToken subclass keeps the generic element type at
						// runtime, so Gson builds GoodsEmployeOwndetail objects.
						ArrayList<GoodsEmployeOwndetail> list = gson.fromJson(obj.getString("results"), new TypeToken<ArrayList<GoodsEmployeOwndetail>>() {
						}.getType());
						CommonUtil.sendMessage(handler, FusionCode.RESTITUTION_RECORD_OK,pageNo, list);
					} else if (obj.getLong("count") == 0) {
						CommonUtil.sendMessage(handler, FusionCode.RESTITUTION_RECORD_NULL,pageNo, "暂无更多出入库记录");
					} else {
						CommonUtil.sendMessage(handler, FusionCode.RESTITUTION_RECORD_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}

}
