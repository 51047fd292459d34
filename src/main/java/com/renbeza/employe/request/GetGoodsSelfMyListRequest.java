/*
 * Parses a paged list of GoodsEmployeOwn stock records from the server reply and posts the result
 * to the Handler with the page number. The page number comes from the inherited parameter map and
 * defaults to -1 when absent. Code 101 forwards the solution text. Code 100 splits on count into a
 * success with page and list, an empty-list message for zero, or a failure with the server_error
 * text for a negative count.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.GoodsEmployeOwn;
import com.renbeza.employe.tool.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取商品库存列表
 * @ClassName: GetGoodsSelfMyListRequest 
 */
public class GetGoodsSelfMyListRequest extends BaseRequest {

	public GetGoodsSelfMyListRequest(Context context, Handler handler,
			String host, HashMap<String, String> map) {
		super(context, handler, host, map);
		// Assigns the constructor argument to the inherited map field again.
		this.map = map;
	}

	void analysisData(JSONObject jsonObject) {
		super.analysisData(jsonObject);
		int pageNo = -1;
		// The parse has no guard, so a non-numeric pageNo throws NumberFormatException out of
		// analysisData instead of falling back to -1.
		if (map.containsKey("pageNo"))
			pageNo = Integer.parseInt(map.get("pageNo"));
		if (!jsonObject.isNull("code")) {// 有返回码
			try {
				String code = jsonObject.getString("code");
				if ("101".equals(code)) // 101 是错误码
					CommonUtil.sendMessage(handler, FusionCode.GET_GOODS_SELF_MYLIST_FAIL, pageNo,
							jsonObject.getString("solution"));
				else if ("100".equals(code)) {// 100是正确码
					if (jsonObject.getLong("count") > 0) {
						// TypeToken keeps ArrayList<GoodsEmployeOwn> at run time, so Gson decodes
						// each element as a stock record.
						Type type = new TypeToken<ArrayList<GoodsEmployeOwn>>() {
						}.getType();
						ArrayList<GoodsEmployeOwn> list = gson.fromJson(
								jsonObject.getString("results"), type);
						CommonUtil.sendMessage(handler, FusionCode.GET_GOODS_SELF_MYLIST_OK, pageNo, list);
					} else if (jsonObject.getLong("count") == 0)
						CommonUtil
								.sendMessage(handler, FusionCode.GET_GOODS_SELF_MYLIST_NULL, pageNo, "暂无更多商品库存");
					else
						CommonUtil.sendMessage(handler, FusionCode.GET_GOODS_SELF_MYLIST_FAIL, pageNo,
								CommonUtil.getResouceStr(context,
										R.string.server_error));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Unlike the other branches of this method, parse failures are sent without the
				// page number.
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil
						.getResouceStr(context, R.string.server_error));
			}
		}
	}

}
