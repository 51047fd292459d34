/*
 * Reads a fitting-usage record from the server reply and reduces it to a yes/no warning flag for
 * the handler. Failures forward the server's "solution", and a null result or unreadable JSON is
 * reported as a parse exception with the server_error string. Codes other than "100" and "101", or
 * a missing code, send nothing.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取人员配件信息（是否有预警）
 */
public class GetEmployeFittingInfo2Request extends BaseRequest{

	public GetEmployeFittingInfo2Request(Context context, Handler handler,
			String url, Map map) {
		super(context, handler, url, map);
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
							FusionCode.GET_EMPLOYE_FITTINGINFO2_FAIL, solution);
				} else if ("100".equals(code)) {
					// A missing or null result is reported as 999999 by the else branch.
					if (!result.isNull("result")) {
						String strResult = result.getString("result");
						FittingUse obj = gson.fromJson(strResult, FittingUse.class);
						// The flag is set only for a non-null warning above zero: a warning of 0.5
						// sends 1, while 0, a negative value or no warning sends 0; the inherited
						// request map travels with it.
						boolean haven=obj.getWarning()!=null && obj.getWarning().doubleValue()>0;
						CommonUtil.sendMessage(handler,
								FusionCode.GET_EMPLOYE_FITTINGINFO2_OK, haven?1:0, map);
					} else {
						CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
								CommonUtil.getResouceStr(context,
										R.string.server_error));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION,
						CommonUtil.getResouceStr(context,
								R.string.server_error));
			}
		}
	}

}
