/*
 * Turns the server reply for one page of leave records into a Handler message. The constructor
 * keeps the requested page number, and analysisData sends that number back with the list or with
 * the empty notice, so the receiver knows which page answered. Code 100 with a positive count
 * carries a LeaveRecord list, and a zero count sends a fixed notice string. Code 101, a negative
 * count, any other code or a JSON read error sends a failure or parse-problem message.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.LeaveRecord;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: EmpLeaveGetListRequest
 * @Description: 员工请假列表
 */
public class EmpLeaveGetListRequest extends BaseRequest {
	
	/**
	 * Stays -1 when the parameters hold no usable pageNo.
	 */
	private int pageNo = -1;

    public EmpLeaveGetListRequest(Context context, Handler handler, String url,
			Map paramsMap) {
		super(context, handler, url, paramsMap);
		
		if(paramsMap.containsKey("pageNo") && paramsMap.get("pageNo") != null){
			try {
				// Expects a String of digits; a non-String value or bad text is caught here and
				// leaves pageNo at -1.
				pageNo = Integer.parseInt((String) paramsMap.get("pageNo"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    @Override
    void analysisData(JSONObject jsonObj) {
    	super.analysisData(jsonObj);
        if (!jsonObj.isNull("code")) {
        	try {
            	String code = jsonObj.getString("code");
            	
            	if("101".equals(code)){//失败
    				CommonUtil.sendMessage(handler, FusionCode.EMP_LEAVE_GET_LIST_FAIL, jsonObj.getString("solution"));
    			}else if("100".equals(code)){
    				if(jsonObj.getLong("count") > 0){
    					// results is read only when count is above zero, so an empty page never
    					// needs a results field.
    					ArrayList leaveRecordList = gson.fromJson(jsonObj.getString("results"), new TypeToken<ArrayList<LeaveRecord>>(){}.getType());
    					CommonUtil.sendMessage(handler, FusionCode.EMP_LEAVE_GET_LIST_OK,pageNo,(ArrayList<LeaveRecord>)leaveRecordList);
                    }else if(jsonObj.getLong("count") == 0){
                    	CommonUtil.sendMessage(handler, FusionCode.EMP_LEAVE_GET_LIST_NULL, pageNo,"\u6682\u65e0\u66f4\u591a\u8bb0\u5f55");
                    }else {
    					CommonUtil.sendMessage(handler, FusionCode.EMP_LEAVE_GET_LIST_FAIL, jsonObj.getString("solution"));
                    }
    			}else{
    				CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, jsonObj.getString("solution"));
    			}
            	
            } catch (JSONException e) {
    			e.printStackTrace();
    			CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
    		}	
        }
    }

}
