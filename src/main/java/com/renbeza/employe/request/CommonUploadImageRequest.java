/*
 * Interprets the reply to an image upload the same way as a file upload, but with image message
 * codes. A "100" reply with a non-null "result" becomes an UploadFileResponse, while a JSON-null
 * or missing result gives the server-error text instead. "101" sends the server's solution as
 * COMMON_UPLOAD_IMAGE_FAIL, and any other code sends that solution under PARSE_EXCEPTION.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUploadImageRequest extends BaseRequest {
	public CommonUploadImageRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
	}

	@Override
	void analysisData(JSONObject json) {
		super.analysisData(json);
		if(json.isNull("code")){
			return;
		}
		try{
			String code=json.getString("code");
			if("101".equals(code)){
				CommonUtil.sendMessage(handler, FusionCode.COMMON_UPLOAD_IMAGE_FAIL, json.getString("solution"));
			}else if("100".equals(code)){
				if(!json.isNull("result")){
					String str=json.getString("result");
					UploadFileResponse response=gson.fromJson(str, UploadFileResponse.class);
					// When the caller put an "index" parameter in the request, it is echoed back
					// with the response, for example "0" gives 0. Without it only the response is
					// sent.
					if(map.containsKey("index")){
						int index=Integer.valueOf(map.get("index"));
						CommonUtil.sendMessage(handler, FusionCode.COMMON_UPLOAD_IMAGE_OK, index, response);
					}else{
						CommonUtil.sendMessage(handler, FusionCode.COMMON_UPLOAD_IMAGE_OK, response);
					}
				}else{
					CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
				}
			}else{
				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, json.getString("solution"));
			}
		}catch(JSONException e){
			e.printStackTrace();
			CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
		}
	}
}
