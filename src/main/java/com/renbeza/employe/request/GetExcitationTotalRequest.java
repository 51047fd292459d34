/*
 * Turns the reply to a monthly incentive summary request into a handler message. The "curType"
 * value parsed from the request map in the constructor is attached to the success message together
 * with the ExcitationTotal object. "101" and every other non-"100" code send the server's
 * "solution" as a failure, while a null result or unreadable JSON sends the server_error string as
 * a parse exception.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.ExcitationTotal;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取激励信息总览
 */
public class GetExcitationTotalRequest extends BaseRequest{
	/**
	 * Stays 1 when "curType" is absent, not a String, or not a number, because the parse exception
	 * is caught and only printed.
	 */
	private int curType=1;
	public GetExcitationTotalRequest(Context context, Handler handler,
			String url, Map map) {
		super(context, handler, url, map);
		if(map.containsKey("curType")){
			try{
				curType= Integer.parseInt((String)map.get("curType"));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	void analysisData(JSONObject result) {
		super.analysisData(result);
		// Without a "code" value no message is sent.
		if (result.isNull("code") == false) {
			try {
				String code = result.getString("code");
				if ("101".equals(code)) {
					String solution = result.getString("solution");
					CommonUtil.sendMessage(handler,
							FusionCode.GET_EXCITATION_TOTAL_OF_MONTH_FAIL, solution);
				} else if ("100".equals(code)) {
					if (result.isNull("result") == false) {
						String strResult = result.getString("result");
						ExcitationTotal obj = gson.fromJson(strResult, ExcitationTotal.class);
						CommonUtil.sendMessage(handler, FusionCode.GET_EXCITATION_TOTAL_OF_MONTH_OK,curType, obj);
					} else {
						CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
								CommonUtil.getResouceStr(context,
										R.string.server_error));
					}
				}else{
					String solution = result.getString("solution");
					CommonUtil.sendMessage(handler, FusionCode.GET_EXCITATION_TOTAL_OF_MONTH_FAIL,solution);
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
