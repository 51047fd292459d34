/*
 * Parses a paged list of GoodsSiteself records from the server reply and posts the result to the
 * Handler, tagged with the page number from the parameter map. Code 101 forwards the server's
 * solution text. Code 100 splits on count: positive posts the page and the decoded list, zero
 * posts the empty-list text, and negative posts the server_error text as a failure.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.GoodsSiteself;
import com.renbeza.employe.tool.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取商品列表
 * @ClassName: GetGoodsSelfListRequest 
 */
public class GetGoodsSelfListRequest extends BaseRequest {

	public GetGoodsSelfListRequest(Context context, Handler handler,
			String host, HashMap<String, String> map) {
		super(context, handler, host, map);
	}

	void analysisData(JSONObject jsonObject) {
		super.analysisData(jsonObject);
		// Defaults to -1 when pageNo is missing or unparsable; for example "1" gives 1 and "a"
		// gives -1.
		int pageNo = -1;
		if (map.containsKey("pageNo")) {
			try {
				pageNo = Integer.parseInt(map.get("pageNo"));
			} catch (Exception e) {
				pageNo = -1;
			}
		}
		if (!jsonObject.isNull("code")) {// 有返回码
			try {
				String code = jsonObject.getString("code");
				if ("101".equals(code)) // 101 是错误码
					CommonUtil.sendMessage(handler, FusionCode.GET_GOODS_SELF_LIST_FAIL, pageNo,
							jsonObject.getString("solution"));
				else if ("100".equals(code)) {// 100是正确码
					if (jsonObject.getLong("count") > 0) {
						// The anonymous TypeToken subclass keeps ArrayList<GoodsSiteself> at run
						// time for Gson.
						Type type = new TypeToken<ArrayList<GoodsSiteself>>() {
						}.getType();
						ArrayList<GoodsSiteself> list = gson.fromJson(
								jsonObject.getString("results"), type);
						// The success message carries the page and the list, with no count.
						CommonUtil.sendMessage(handler, FusionCode.GET_GOODS_SELF_LIST_OK, pageNo, list);
					} else if (jsonObject.getLong("count") == 0)
						CommonUtil
								.sendMessage(handler, FusionCode.GET_GOODS_SELF_LIST_NULL, pageNo, "暂无更多商品");
					else
						CommonUtil.sendMessage(handler, FusionCode.GET_GOODS_SELF_LIST_FAIL, pageNo,
								CommonUtil.getResouceStr(context,
										R.string.server_error));
				}

			} catch (JSONException e) {
				// This catch prints no stack trace; it only posts PARSE_EXCEPTION with the page
				// number and the server_error text.
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, pageNo,
						CommonUtil.getResouceStr(context,
								R.string.server_error));
			}
		}
	}

}
