/*
 * Reads a goods income total from the server reply and posts it to the Handler. On code 100 it
 * stores the result string under the key money in the request's own parameter map and posts that
 * map. Every other code is posted as a failure with the reply's solution text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取商品收支统计
 * @ClassName: GetGoodsCollectionsRequest 
 */
public class GetGoodsCollectionsRequest extends BaseRequest {

	public GetGoodsCollectionsRequest(Context context, Handler handler,
			String host, Map map) {
		super(context, handler, host, map);
	}

	void analysisData(JSONObject jsonObject) {
		super.analysisData(jsonObject);
		if (!jsonObject.isNull("code")) {// 有返回码
			try {
				String code = jsonObject.getString("code");
				if ("100".equals(code)) {// 100是正确码
					// The posted map is the same object that holds the request parameters, so it
					// is changed in place and the receiver gets those parameters plus money.
					map.put("money", jsonObject.getString("result"));
					CommonUtil.sendMessage(handler, FusionCode.GET_GOODS_COLLECTIONS_OK, map);
				} else
					CommonUtil
							.sendMessage(handler, FusionCode.GET_GOODS_COLLECTIONS_FAIL,
									jsonObject.getString("solution"));

			} catch (JSONException e) {
				e.printStackTrace();
				// Reached when result or solution is missing.
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
						CommonUtil.getResouceStr(context,
								R.string.server_error));
			}
		}
	}

}
