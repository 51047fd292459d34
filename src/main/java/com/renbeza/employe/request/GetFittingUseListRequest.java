/*
 * Parses a paged list of FittingUse records from the server reply and posts the result to the
 * Handler, tagged with the page number. The page number comes from the inherited parameter map on
 * every call to analysisData. Code 101 forwards the solution text as a failure. Code 100 splits on
 * count: positive gives the page, count and list; zero gives the empty-list text; negative gives
 * the server_error text as a failure.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.tool.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取我的配件养护列表
 */
public class GetFittingUseListRequest extends BaseRequest {

	public GetFittingUseListRequest(Context context, Handler handler,
									String host, HashMap<String, String> map) {
		super(context, handler, host, map);
	}

	void analysisData(JSONObject jsonObject) {
		super.analysisData(jsonObject);
		// Defaults to -1 when pageNo is absent or unparsable; for example "5" gives 5 and "x"
		// gives -1.
		int pageNo = -1;
		if (map.containsKey("pageNo")) {
			try {
				pageNo = Integer.parseInt(map.get("pageNo"));
			} catch (Exception e) {
				pageNo = -1;
			}
		}
		if (!jsonObject.isNull("code")) {
			try {
				String code = jsonObject.getString("code");
				if ("101".equals(code)) {
					CommonUtil.sendMessage(handler, FusionCode.GET_FITTINGUSE_FAIL, pageNo,
							jsonObject.getString("solution"));
				} else if ("100".equals(code)) {
					// 返回码为“100” 则为请求成功
					if (jsonObject.getLong("count") > 0) {
						// The anonymous TypeToken subclass keeps ArrayList<FittingUse> at run
						// time, so Gson creates FittingUse elements.
						Type type = new TypeToken<ArrayList<FittingUse>>() {
						}.getType();
						ArrayList<FittingUse> list = gson.fromJson(
								jsonObject.getString("results"), type);
						// The message carries the page, then the count cast down to int, then the
						// list.
						CommonUtil.sendMessage(handler, FusionCode.GET_FITTINGUSE_OK, pageNo, (int)jsonObject.getLong("count"), list);
					} else if (jsonObject.getLong("count") == 0)
						CommonUtil.sendMessage(handler, FusionCode.GET_FITTINGUSE_NULL, pageNo, "暂无更多配件");
					else
						CommonUtil.sendMessage(handler, FusionCode.GET_FITTINGUSE_FAIL, pageNo,
								CommonUtil.getResouceStr(context,
										R.string.server_error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse failures keep the page number together with the server_error text.
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, pageNo,
						CommonUtil.getResouceStr(context,
								R.string.server_error));
			}
		}
	}
}
