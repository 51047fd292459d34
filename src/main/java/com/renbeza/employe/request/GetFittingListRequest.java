/*
 * Parses the server reply for a paged list of fittings and reports the result to a Handler through
 * CommonUtil.sendMessage. Each message is tagged with a page number that the constructor reads
 * once from the request parameters. analysisData runs after BaseRequest's own handling and
 * branches on the reply's code field. Code 101 forwards the server's solution text as a failure,
 * and code 100 decodes the results array with Gson when count is positive.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Fitting;
import com.renbeza.employe.tool.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取配件列表
 */
public class GetFittingListRequest extends BaseRequest {
	/**
	 * Stays 0 when the parameters have no pageNo key and becomes -1 when the value does not parse;
	 * for example "3" gives 3 and "abc" gives -1.
	 */
	private int pageNo;
	HashMap<String, String> map;

	public GetFittingListRequest(Context context, Handler handler, String host,
			HashMap<String, String> map) {
		super(context, handler, host, map);
		// Stores the map in this class's own field, which hides the inherited field of the same
		// name.
		this.map = map;
		if (map.containsKey("pageNo")) {
			try {
				pageNo = Integer.parseInt(map.get("pageNo"));
			} catch (Exception e) {
				pageNo = -1;
			}
		}
	}

	void analysisData(JSONObject jsonObject) {
		super.analysisData(jsonObject);
		// A reply with no code, or with a code other than 100 or 101, makes this method send no
		// message.
		if (!jsonObject.isNull("code")) {
			try {
				String code = jsonObject.getString("code");
				if ("101".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.GET_FITTING_FAIL, pageNo,
							jsonObject.getString("solution"));
				} else if ("100".equals(code)) {
					// 返回码为“100” 则为请求成功
					if (jsonObject.getLong("count") > 0) {
						// The anonymous TypeToken subclass keeps the element type
						// ArrayList<Fitting> at run time, so Gson builds Fitting objects instead
						// of generic maps.
						Type type = new TypeToken<ArrayList<Fitting>>() {
						}.getType();
						ArrayList<Fitting> list = gson.fromJson(
								jsonObject.getString("results"), type);
						CommonUtil.sendMessage(handler, FusionCode.GET_FITTING_OK, pageNo, list);
					} else if (jsonObject.getLong("count") == 0)
						CommonUtil
								.sendMessage(handler, FusionCode.GET_FITTING_NULL, pageNo, "暂无更多配件");
					else
						CommonUtil.sendMessage(handler, FusionCode.GET_FITTING_FAIL, pageNo,
								CommonUtil.getResouceStr(context,
										R.string.server_error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse failures here are sent without the page number, unlike the other branches.
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
						CommonUtil.getResouceStr(context,
								R.string.server_error));
			}
		}
	}
}
