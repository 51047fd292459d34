/*
 * Turns the response to a refund edit into a DJFittingRefund on code "100", or into a refund
 * failure message carrying the server's "solution" text for any other code.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingRefund;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 点匠
* 修改退款
**/
public class DJModifyRefundRequest extends BaseRequest{

	public DJModifyRefundRequest(Context context, Handler handler, String urlPath,
			Map<String, String> keyValuePair) {
		super(context, handler, urlPath,keyValuePair);
	}
	
	@Override
	void analysisData(JSONObject jsonObject) {
		super.analysisData(jsonObject);
		try {
			if(jsonObject.isNull("code")){
				return;
			}
			if("100".equals(jsonObject.getString("code"))){
				// An absent "result" key throws from getString here, so it is reported through the
				// catch as a parse exception.
				if(jsonObject.getString("result")!=null){
					String data=jsonObject.getString("result");
					// The "result" value is read as raw JSON text and parsed by Gson into
					// DJFittingRefund.
					DJFittingRefund refund=gson.fromJson(data, DJFittingRefund.class);
					CommonUtil.sendMessage(handler,
							FusionCode.DJ_MODIFY_REFUND_OK, refund);
				}else{
					CommonUtil.sendMessage(handler,
							FusionCode.PARSE_EXCEPTION,
							CommonUtil.getResouceStr(context,
									R.string.server_error));
				}
			}else{
				// If the failing response has no "solution" either, this getString throws and the
				// catch sends the generic error.
				CommonUtil.sendMessage(handler,
						FusionCode.DJ_MODIFY_REFUND_FAIL,
						jsonObject.getString("solution"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The handler gets PARSE_EXCEPTION with the server_error string, whichever key was
			// missing.
			CommonUtil.sendMessage(handler,
					FusionCode.PARSE_EXCEPTION,
					CommonUtil.getResouceStr(context,
							R.string.server_error));
		}
	}
}
