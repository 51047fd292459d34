/*
 * Decodes the FittingUsed records for one order from the server reply and posts them to the
 * Handler. There is no page number; instead a flag from the parameter map goes with a successful
 * list and defaults to -1 when absent. Code 101 and negative counts report failures, a count of
 * zero reports an empty list, and JSON errors report PARSE_EXCEPTION with the server_error text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.tool.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 根据订单id获取配件使用记录列表
 */
public class GetFittingUsedListByOrderRequest extends BaseRequest {
	/**
	 * Hides the inherited map field and is read only when a non-empty list is posted.
	 */
	HashMap<String, String> map;

	public GetFittingUsedListByOrderRequest(Context context, Handler handler,
			String host, HashMap<String, String> map) {
		super(context, handler, host, map);
		this.map = map;
	}

	void analysisData(JSONObject jsonObject) {
		super.analysisData(jsonObject);
		if (!jsonObject.isNull("code")) {
			try {
				String code = jsonObject.getString("code");
				if ("101".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.GET_FITTINGUSED_BYORDER_FAIL,
							jsonObject.getString("solution"));
				} else if ("100".equals(code)) {
					// 返回码为“100” 则为请求成功
					if (jsonObject.getLong("count") > 0) {
						Type type = new TypeToken<ArrayList<FittingUsed>>() {
						}.getType();
						ArrayList<FittingUsed> list = gson.fromJson(
								jsonObject.getString("results"), type);
						int flag = -1;
						// Integer.valueOf has no guard here, so a non-numeric flag throws
						// NumberFormatException, which the JSONException catch does not handle.
						if (map.containsKey("flag"))
							flag = Integer.valueOf(map.get("flag"));
						// The message carries the flag and the decoded list.
						CommonUtil.sendMessage(handler, FusionCode.GET_FITTINGUSED_BYORDER_OK, flag, list);
					} else if (jsonObject.getLong("count") == 0)
						CommonUtil.sendMessage(handler, FusionCode.GET_FITTINGUSED_BYORDER_NULL, "暂无更多配件");
					else
						CommonUtil.sendMessage(handler, FusionCode.GET_FITTINGUSED_FAIL, CommonUtil
								.getResouceStr(context, R.string.server_error));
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
