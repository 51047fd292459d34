/*
 * Decodes the list of goods categories from the server reply and posts it to the Handler. Code 101
 * posts the server's solution text as a failure. Code 100 with a positive count posts the decoded
 * GoodsCategory list. Other codes post nothing.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.GoodsCategory;
import com.renbeza.employe.tool.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取商品分类
 * @ClassName: GetGoodsCategoryRequest 
 */
public class GetGoodsCategoryRequest extends BaseRequest {

	public GetGoodsCategoryRequest(Context context, Handler handler,
			String host, Map map) {
		super(context, handler, host, map);
	}

	void analysisData(JSONObject jsonObject) {
		super.analysisData(jsonObject);
		if (!jsonObject.isNull("code")) {// 有返回码
			try {
				String code = jsonObject.getString("code");
				if ("101".equals(code)) // 101 是错误码
					CommonUtil.sendMessage(handler, FusionCode.GET_GOODS_CATEGORY_FAIL,
							jsonObject.getString("solution"));
				else if ("100".equals(code)) {// 100是正确码
					// There is no separate empty result: a count of zero and a negative count both
					// go to the failure branch with the server_error text.
					if (jsonObject.getLong("count") > 0) {
						// TypeToken keeps ArrayList<GoodsCategory> at run time for Gson.
						Type type = new TypeToken<ArrayList<GoodsCategory>>() {
						}.getType();
						ArrayList<GoodsCategory> list = gson.fromJson(
								jsonObject.getString("results"), type);
						CommonUtil.sendMessage(handler, FusionCode.GET_GOODS_CATEGORY_OK, list);
					} else
						CommonUtil.sendMessage(handler, FusionCode.GET_GOODS_CATEGORY_FAIL, CommonUtil
								.getResouceStr(context, R.string.server_error));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A missing count or results field lands here and is posted as PARSE_EXCEPTION.
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil
						.getResouceStr(context, R.string.server_error));
			}
		}
	}
}
