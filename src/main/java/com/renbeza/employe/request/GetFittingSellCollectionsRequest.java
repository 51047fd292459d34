/*
 * Turns the server reply for fitting rental and sale income statistics into one Collection object
 * and posts it to the Handler. After BaseRequest handles the reply, code 101 posts the solution
 * text as a failure and code 100 decodes the result field with Gson. Any other code posts the
 * solution text under PARSE_EXCEPTION, and JSON errors fall back to the server_error resource
 * string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Collection;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取配件租售收支统计
 * @ClassName: GetFittingSellCollectionsRequest 
 */
public class GetFittingSellCollectionsRequest extends BaseRequest {

	public GetFittingSellCollectionsRequest(Context context, Handler handler,
			String host, Map map) {
		super(context, handler, host, map);
	}

	void analysisData(JSONObject jsonObject) {
		super.analysisData(jsonObject);
		if (!jsonObject.isNull("code")) {// 有返回码
			try {
				String code = jsonObject.getString("code");
				if ("101".equals(code))// 101 是错误码
					CommonUtil.sendMessage(handler, FusionCode.GET_FITTING_SELL_COLLECTIONS_FAIL,
							jsonObject.getString("solution"));
				else if ("100".equals(code)) {// 100是正确码
					// getString throws JSONException when the result key is missing, so that case
					// ends in the catch below.
					if (jsonObject.getString("result") != null) {
						String result = jsonObject.getString("result");
						// The result value is read as a string and decoded again by Gson, so it
						// must hold the JSON for a single Collection.
						Collection collection = gson.fromJson(result,
								Collection.class);
						CommonUtil.sendMessage(handler, FusionCode.GET_FITTING_SELL_COLLECTIONS_OK, collection);
					} else {
						CommonUtil
								.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil
										.getResouceStr(context,
												R.string.server_error));
					}
				} else
					CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
							jsonObject.getString("solution"));

			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
						CommonUtil.getResouceStr(context,
								R.string.server_error));
			}
		}

	}

}
