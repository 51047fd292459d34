/*
 * Reports whether a service push succeeded. Here success is code "200": it sends SERVICE_PUSH_OK
 * with the request map inherited from BaseRequest. Every other code sends SERVICE_PUSH_FAIL with a
 * fixed Chinese push-failed message, and no server text is used.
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

public class ServicePushRequest extends BaseRequest {
	public ServicePushRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
	}
	@Override
	void analysisData(JSONObject obj) {
		super.analysisData(obj);
		if (!obj.isNull("code")) {
			try {
				String code = obj.getString("code");
				
				if ("200".equals(code)) {
					// The success message carries the inherited map rather than any field from the
					// reply.
					CommonUtil.sendMessage(handler, FusionCode.SERVICE_PUSH_OK, map);
				} else {
					CommonUtil.sendMessage(handler, FusionCode.SERVICE_PUSH_FAIL, "推送失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
			}
		}
	}
}
