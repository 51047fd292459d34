/*
 * Decodes a GoodJdTmPrice object from the server reply and posts it to the Handler. Code 101 posts
 * the solution text as a failure, code 100 decodes the result field with Gson, and other codes
 * post nothing. Any JSONException is posted as PARSE_EXCEPTION with the server_error text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.GoodJdTmPrice;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取商品拟定价，建议零售价
 * @ClassName: GetGoodsJdTmPriceRequest 
 */
public class GetGoodsJdTmPriceRequest extends BaseRequest {

	public GetGoodsJdTmPriceRequest(Context context, Handler handler,
			String host, Map map) {
		super(context, handler, host, map);
	}

	void analysisData(JSONObject jsonObject) {
		super.analysisData(jsonObject);
		if (!jsonObject.isNull("code")) {// 有返回码
			try {
				String code = jsonObject.getString("code");
				if ("101".equals(code))// 101 是错误码
					CommonUtil.sendMessage(handler, FusionCode.GET_JD_TM_PRICE_FAIL,
							jsonObject.getString("solution"));
				else if ("100".equals(code)) {// 100是正确码
					// getString throws JSONException for a missing result key, so that case is
					// handled by the catch below.
					if (jsonObject.getString("result") != null) {
						String result = jsonObject.getString("result");
						GoodJdTmPrice goodJdTmPrice = gson.fromJson(result,
								GoodJdTmPrice.class);// 此处的result对象是 建议零售价
						// The decoded price object is the whole payload of the success message.
						CommonUtil.sendMessage(handler, FusionCode.GET_JD_TM_PRICE_OK, goodJdTmPrice);
					} else {
						CommonUtil
								.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil
										.getResouceStr(context,
												R.string.server_error));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Parse failures carry only the server_error resource text.
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil
						.getResouceStr(context, R.string.server_error));
			}
		}
	}

}
