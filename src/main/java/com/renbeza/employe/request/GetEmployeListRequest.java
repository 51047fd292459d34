/*
 * Handles the reply to a paged staff-list request, and every message it sends is paired with the
 * page number read from the request's "pageNo" parameter. Code "100" splits on count, "101"
 * forwards the server's "solution" as a failure, any other code forwards the solution as a parse
 * exception, and unreadable JSON sends the server_error string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取人员列表
 */
public class GetEmployeListRequest extends BaseRequest{

	public GetEmployeListRequest(Context context, Handler handler,
			String url, Map<String,String> map) {
		super(context, handler, url, map);
	}
	
	@Override
	void analysisData(JSONObject result) {
		super.analysisData(result);
		// Stays -1 when "pageNo" is missing or not an integer, since parseInt throws and the empty
		// catch keeps the default; "2" yields page 2.
		int page=-1;
		try{
			page=Integer.parseInt(map.get("pageNo"));
		}catch(Exception e){}
		
		if (result.isNull("code") == false) {
			try {
				String code = result.getString("code");
				if ("101".equals(code)) {
					String solution = result.getString("solution");
					CommonUtil.sendMessage(handler,
							FusionCode.GET_EMPLOYELIST_FAIL, page,solution);
				} else if ("100".equals(code)) {
					if(result.getLong("count")>0L){
						Object obj = gson.fromJson(result.getString("results"), 
								new TypeToken<ArrayList<Employe>>() {
						}.getType());							
						ArrayList<Employe> us = (ArrayList) obj;
						CommonUtil.sendMessage(handler, FusionCode.GET_EMPLOYELIST_OK, page,us);
					}else if(result.getLong("count")==0L){
						CommonUtil.sendMessage(handler,
								FusionCode.GET_EMPLOYELIST_NULL, page,
								"暂无更多工程师");
					}else{						
						// A negative count is treated as a failure carrying the server's solution
						// text.
						String solution = result.getString("solution");
						CommonUtil.sendMessage(handler, FusionCode.GET_EMPLOYELIST_FAIL, page,solution);
					}
				}else{
					String solution = result.getString("solution");
					CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,page, solution);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,page,
						CommonUtil.getResouceStr(context,
								R.string.server_error));
			}
		}
	}

}
