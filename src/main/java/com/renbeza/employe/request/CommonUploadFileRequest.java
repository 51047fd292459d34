/*
 * Handles the reply to a file upload. On code "100" the "result" JSON is parsed into an
 * UploadFileResponse and sent as COMMON_UPLOADFILE_OK. If the request parameters carried an
 * "index", that number is sent alongside the response. Code "101" reports the server's solution as
 * a failure, and other codes report it as a parse exception.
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

public class CommonUploadFileRequest extends BaseRequest {
	public CommonUploadFileRequest(Context context, Handler handler, String url, Map map) {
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
				CommonUtil.sendMessage(handler, FusionCode.COMMON_UPLOADFILE_FAIL, json.getString("solution"));
			}else if("100".equals(code)){
				if(!json.isNull("result")){
					String str=json.getString("result");
					UploadFileResponse response=gson.fromJson(str, UploadFileResponse.class);
					// The index must be a decimal integer string. For example "2" yields 2, and
					// the sendMessage variant that also takes the index is used.
					if(map.containsKey("index")){
						int index=Integer.valueOf(map.get("index"));
						CommonUtil.sendMessage(handler, FusionCode.COMMON_UPLOADFILE_OK, index, response);
					}else{
						CommonUtil.sendMessage(handler, FusionCode.COMMON_UPLOADFILE_OK, response);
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
