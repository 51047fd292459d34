/*
 * Decodes one GoodsEmployeOwn stock record from the server reply and posts it to the Handler. Code
 * 101 posts the solution text as a failure. Code 100 decodes the result field with Gson when it is
 * present and not JSON null. Otherwise it posts PARSE_EXCEPTION with the server_error resource
 * text, and other codes post nothing.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.GoodsEmployeOwn;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取商品库存信息
 * @ClassName: GetGoodsEmployeOwnInfoRequest 
 */
public class GetGoodsEmployeOwnInfoRequest extends BaseRequest {

	public GetGoodsEmployeOwnInfoRequest(Context context, Handler handler,
			String host, Map map) {
		super(context, handler, host, map);
	}

	void analysisData(JSONObject jsonObject) {
		super.analysisData(jsonObject);
		if (!jsonObject.isNull("code")) {// 有返回码
			try {
				String code = jsonObject.getString("code");
				if ("101".equals(code)) // 101 是错误码
					CommonUtil.sendMessage(handler, FusionCode.GET_GOODS_EMPLOYEOWNINFO_FAIL,
							jsonObject.getString("solution"));
				else if ("100".equals(code)) {// 100是正确码
					// A missing or null "result" is reported as 999999 by the else branch.
					if (!jsonObject.isNull("result")) {
						// The isNull check has already excluded a missing key and JSON null, so
						// the value read here is present.
						String result = jsonObject.getString("result");
						// Gson decodes the result string into a single object, so result must hold
						// a JSON object rather than an array.
						GoodsEmployeOwn goodsEmployeOwn = gson.fromJson(result,
								GoodsEmployeOwn.class);
						CommonUtil.sendMessage(handler, FusionCode.GET_GOODS_EMPLOYEOWNINFO_OK, goodsEmployeOwn);
					} else
						CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil
								.getResouceStr(context, R.string.server_error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// JSON errors, such as a reply without solution in the 101 branch, end here with
				// the server_error text.
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil
						.getResouceStr(context, R.string.server_error));
			}
		}
	}

}
