/*
 * Parses the server reply to a staff fitting-information request and hands the handler either the
 * whole FittingUse object (code "100"), the server's "solution" text (code "101"), or the
 * server_error resource string when the JSON cannot be read. Any other code, or a missing one,
 * produces no message.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取人员配件信息
 */
public class GetEmployeFittingInfoRequest extends BaseRequest{

	public GetEmployeFittingInfoRequest(Context context, Handler handler,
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
							FusionCode.GET_EMPLOYE_FITTINGINFO_FAIL, solution);
				} else if ("100".equals(code)) {
					// getString throws JSONException when "result" is absent, so that case reaches
					// the catch below and is reported as a parse exception.
					if (result.getString("result") != null) {
						String strResult = result.getString("result");
						FittingUse obj = gson.fromJson(strResult, FittingUse.class);
						CommonUtil.sendMessage(handler,
								FusionCode.GET_EMPLOYE_FITTINGINFO_OK, obj);
					} else {
						CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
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
