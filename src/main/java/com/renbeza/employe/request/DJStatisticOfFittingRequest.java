/*
 * Parses fitting-application status counts into a DJStatisticFittingApply and reports them through
 * the handler. Code "101" is a business failure carrying the server's message, and "100" carries
 * the counts in "result". Any other code is sent as a parse exception that still shows the
 * server's "solution" text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJStatisticFittingApply;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 点匠
* 配件单状态数统计
**/
public class DJStatisticOfFittingRequest extends BaseRequest {
	
	public DJStatisticOfFittingRequest(Context context, Handler handler, String urlPath,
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
			// getString coerces a numeric code to text, so both 100 and "100" match the string
			// comparisons below.
			String code = jsonObject.getString("code");
            if ("101".equals(code)) {
                CommonUtil.sendMessage(handler, FusionCode.DJ_STATISTIC_APPLY_FAIL, jsonObject.getString("solution"));
            } else if ("100".equals(code)) {
            	// isNull catches both an absent "result" and a JSON null, so those send the
            	// generic server error without throwing.
            	if(!jsonObject.isNull("result")){
    				String data=jsonObject.getString("result");
    				// The "result" object text is mapped onto DJStatisticFittingApply by Gson.
    				DJStatisticFittingApply statistic=gson.fromJson(data, DJStatisticFittingApply.class);
    				CommonUtil.sendMessage(handler,
    						FusionCode.DJ_STATISTIC_APPLY_OK, statistic);
    			}else{
    				CommonUtil.sendMessage(handler,
    						FusionCode.PARSE_EXCEPTION,
    						CommonUtil.getResouceStr(context,
    								R.string.server_error));
    			}
			}else{
				// Unknown codes reuse PARSE_EXCEPTION but pass the server's own "solution" text
				// rather than the local server_error string.
				CommonUtil.sendMessage(handler,
						FusionCode.PARSE_EXCEPTION,
						jsonObject.getString("solution"));
			}
			
		} catch (JSONException e) {
			// A missing "solution" key lands here as 999999 with the generic server
			// error text.
			e.printStackTrace();
			CommonUtil.sendMessage(handler,
					FusionCode.PARSE_EXCEPTION,
					CommonUtil.getResouceStr(context,
							R.string.server_error));
		}
	}


}
