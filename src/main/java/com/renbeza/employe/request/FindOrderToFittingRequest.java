/*
 * Fetches one page of orders from the order.searchListForUseFitting action and posts the reply to
 * the Handler, using literal message numbers instead of named constants. Code 101 sends the page
 * number with the solution text. A positive count sends the page, the count as an int and the
 * Order list, and a zero count sends a fixed notice string. A negative count sends the solution
 * under the same number as code 101 but without a page.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用接口order.searchListForUseFitting
 * 获取待处理的待量房的工单
 */
public class FindOrderToFittingRequest extends BaseRequest {
	
	/**
	 * Set once by the constructor and echoed back so a reply can be matched to its page.
	 */
	int pageNo;
	
	public FindOrderToFittingRequest(Context context, Handler handler,
			Map paramsMap,int pageNo) {
		super(context, handler, ServerInfo.actionUrl("order.searchListForUseFitting"), paramsMap);
		this.pageNo=pageNo;
	}

	@Override
	void analysisData(JSONObject jsonObj) {
		super.analysisData(jsonObj);	
        if (!jsonObj.isNull("code")) {
        	try {
            	String code = jsonObj.getString("code");
            	
            	// Codes other than 100 and 101 fall past both branches and send nothing.
            	if("101".equals(code)){//失败
            		CommonUtil.sendMessage(handler, 10000017,pageNo, jsonObj.getString("solution"));
    			}else if("100".equals(code)){
    				if(jsonObj.getLong("count") > 0){
    					 ArrayList<Order> orders = gson.fromJson(jsonObj.getString("results"), new TypeToken<ArrayList<Order>>(){}.getType());
    					CommonUtil.sendMessage(handler, 10000016,pageNo, (int)jsonObj.getLong("count"), orders);
                    }else if(jsonObj.getLong("count") == 0){
                    	CommonUtil.sendMessage(handler, 10000018, "\u6682\u65e0\u66f4\u591a\u5de5\u5355");
                    }else{
                    	CommonUtil.sendMessage(handler, 10000017, jsonObj.getString("solution"));
                    }
    			}
            	
            } catch (JSONException e) {
    			e.printStackTrace();
    			CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
    		}	
        }
		
	}

}
