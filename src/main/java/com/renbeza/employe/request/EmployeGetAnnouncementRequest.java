/*
 * Reads the reply to a latest-announcement query and posts the outcome to the Handler. Code 100
 * with a non-null result is parsed by Gson into one Announcement and sent as the success message.
 * Code 101 sends the server's solution text as a failure.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Announcement;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: EmployeGetAnnouncementRequest
 * @Description: 查询最新一条公告
 */
public class EmployeGetAnnouncementRequest extends BaseRequest {

    public EmployeGetAnnouncementRequest(Context context, Handler handler, String url,
			Map paramsMap) {
		super(context, handler, url, paramsMap);
	}

    @Override
    void analysisData(JSONObject jsonObj) {
    	super.analysisData(jsonObj);
        // With no code field, or a null one, nothing is sent and the receiver hears nothing back.
        if (!jsonObj.isNull("code")) {
        	try {
            	// getString also turns a numeric code such as 100 into the text "100", so both
            	// forms match the checks below.
            	String code = jsonObj.getString("code");
            	
            	if("101".equals(code)){//失败
            		CommonUtil.sendMessage(handler, FusionCode.EMPLOYE_GET_ANNOUNCEMENT_FAIL, jsonObj.getString("solution"));
    			}else if("100".equals(code)){
    				//查询成功数据
    				String resultJson = null;
                    // A missing or null "result" takes the else branch below.
                    if(!jsonObj.isNull("result")){
                    	resultJson = jsonObj.getString("result");
                    	Announcement announcement = gson.fromJson(resultJson,Announcement.class);
                        CommonUtil.sendMessage(handler, FusionCode.EMPLOYE_GET_ANNOUNCEMENT_OK,announcement);	
                    }else{
    					CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
    			}else{
    				// Codes other than 100 and 101 are reported as a parse problem carrying the
    				// server's solution text.
    				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, jsonObj.getString("solution"));
    			}
            	
            } catch (JSONException e) {
    			e.printStackTrace();
    			CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
    		}	
        }
    }

}
