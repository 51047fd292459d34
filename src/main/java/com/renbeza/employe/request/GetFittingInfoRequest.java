/*
 * Parses a single fitting's details from the reply: "100" with a non-null result sends the Fitting
 * object parsed by Gson, "101" forwards the server's "solution", and a null result or unreadable
 * JSON sends the server_error string as a parse exception. Other codes and a missing code send
 * nothing.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Fitting;
import com.renbeza.employe.tool.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配件讯息
 */
public class GetFittingInfoRequest extends BaseRequest {
	HashMap<String, String> map = null;

	public GetFittingInfoRequest(Context context, Handler handler, String url,
			HashMap<String, String> map) {
		super(context, handler, url, map);
		this.map = map;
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
							FusionCode.GET_FITTING_INFO_FAIL, solution);
				} else if ("100".equals(code)) {
					// A missing or null result is reported as 999999 by the else branch.
					if (!result.isNull("result")) {
						String strResult = result.getString("result");
						// Gson fills the Fitting from the JSON text of "result".
						Fitting fitting=gson.fromJson(strResult, Fitting.class);
						CommonUtil.sendMessage(handler, FusionCode.GET_FITTING_INFO_OK, fitting);
					} else {
						CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
								CommonUtil.getResouceStr(context,
										R.string.server_error));
					}
				}
			} catch (JSONException e) {
				// A missing "solution" under code "101" ends here too, because getString throws.
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
						CommonUtil.getResouceStr(context,
								R.string.server_error));
			}
		}
	}

}
