/*
 * Parses the reply listing fitting applications for one work order, with no paging: the messages
 * carry only the list, an empty notice or an error text. Code "100" splits on count (positive
 * gives the FittingApply list, zero the empty notice, negative the server_error string as a
 * failure), "101" forwards the server's "solution", and unreadable JSON sends a parse exception.
 * Any other or missing code produces no message.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配件申领列表按工单
 */
public class GetFittingApplyListByOrderRequest extends BaseRequest {

	HashMap<String, String> map = null;

	public GetFittingApplyListByOrderRequest(Context context, Handler handler,
			String url, HashMap<String, String> map) {
		super(context, handler, url, map);
		this.map = map;
	}

	@Override
	void analysisData(JSONObject result) {
		super.analysisData(result);
		if (result.isNull("code") == false) {
			try {
				String code = result.getString("code");
				if ("101".equals(code)) {
					String solution = result.getString("solution");
					CommonUtil.sendMessage(handler,
							FusionCode.GET_FITTINGAPPLY_BYORDER_FAIL, solution);
				} else if ("100".equals(code)) {
					if (result.getLong("count") > 0L) {
						// The TypeToken subclass preserves the generic element type, so Gson
						// returns FittingApply objects inside the ArrayList.
						Object re = gson.fromJson(result.getString("results"),
								new TypeToken<ArrayList<FittingApply>>() {
								}.getType());
						ArrayList<FittingApply> us = (ArrayList) re;
						CommonUtil.sendMessage(handler,
								FusionCode.GET_FITTINGAPPLY_BYORDER_OK, us);
					} else if (result.getLong("count") == 0L) {// 没有更多讯息
						CommonUtil.sendMessage(handler,
								FusionCode.GET_FITTINGAPPLY_BYORDER_NULL, "暂无更多配件");
					} else {
						CommonUtil.sendMessage(handler,
								FusionCode.GET_FITTINGAPPLY_BYORDER_FAIL,
								CommonUtil.getResouceStr(context,
										R.string.server_error));
					}
				}
			} catch (JSONException e) {
				// Missing "count" or "results" keys also land here, since getLong and getString
				// throw.
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
						CommonUtil.getResouceStr(context,
								R.string.server_error));
			}
		}

	}

}
