/*
 * Turns the server's reply to a driver-list request into one handler message: code "101" or any
 * code other than "100" forwards the server's "solution" text as a failure, "100" with a positive
 * count delivers the parsed drivers, a zero count sends an empty-list notice, and any JSON read
 * error becomes a parse-exception message carrying the server_error resource string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.VehicleDriver;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配送人员列表
 */
public class GetDriverListRequest extends BaseRequest {
	HashMap<String, String> map=null;
	
	public GetDriverListRequest(Context context, Handler handler,
			String url, HashMap<String, String> map) {
		super(context, handler, url, map);
		this.map=map;
	}

	@Override
	void analysisData(JSONObject result) {
		super.analysisData(result);

		// No message is sent when "code" is absent or JSON null, and also when code is "100" but
		// count is negative.
		if (result.isNull("code") == false) {
			try {
				String code = result.getString("code");
				if ("101".equals(code)) {
					String solution = result.getString("solution");
					CommonUtil.sendMessage(handler, FusionCode.GET_DRIVER_LIST_FAIL, solution);
					
				} else if ("100".equals(code)) {
					if (result.getLong("count") > 0L) {
						// The anonymous TypeToken keeps the generic element type, so Gson builds
						// VehicleDriver objects inside the ArrayList rather than generic maps.
						Object obj = gson.fromJson(result.getString("results"), 
								new TypeToken<ArrayList<VehicleDriver>>() {
						}.getType());							
						ArrayList<VehicleDriver> us = (ArrayList) obj;
						CommonUtil.sendMessage(handler, FusionCode.GET_DRIVER_LIST_OK, us);
					}else if(result.getLong("count")==0L){//没有更多讯息
						CommonUtil.sendMessage(handler, FusionCode.GET_DRIVER_LIST_NULL, "暂无更多配送人员信息");
					}
				}else{
					String solution = result.getString("solution");
					CommonUtil.sendMessage(handler, FusionCode.GET_DRIVER_LIST_FAIL, solution);
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}
}
