/*
 * Requests one page of orders from the order.searchOrder400ListForOldFitting action and passes the
 * outcome to the Handler. The page number given to the constructor is echoed only with the order
 * list, so failures and the empty result carry no page. A positive count sends the page, the count
 * as an int and the Order list, and a zero count sends a fixed notice string. Code 101 or a
 * negative count sends the solution text as a failure.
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
 *  调用接口 order.searchOrder400ListForOldFitting
 *  获取400待处理的旧房量房单
 */
public class Find400OrderToOldFittingRequest extends BaseRequest {
	int pageNo;	
	public Find400OrderToOldFittingRequest(Context context, Handler handler,Map paramsMap,int pageNo) {
		super(context, handler, ServerInfo.actionUrl("order.searchOrder400ListForOldFitting"), paramsMap);
		this.pageNo=pageNo;
	}

	@Override
	void analysisData(JSONObject jsonObj) {
		super.analysisData(jsonObj);	
        if (!jsonObj.isNull("code")) {
        	try {
            	String code = jsonObj.getString("code");
            	
            	// Codes other than 100 and 101 send no message.
            	if("101".equals(code)){
            		CommonUtil.sendMessage(handler, FusionCode.GET_400ORDER_BYOLDFITTING_FAIL, jsonObj.getString("solution"));
    			}else if("100".equals(code)){
    				// count is read up to twice; a missing or non-numeric count throws and ends in
    				// the catch.
    				if(jsonObj.getLong("count") > 0){
    					 ArrayList<Order> orders = gson.fromJson(jsonObj.getString("results"), new TypeToken<ArrayList<Order>>(){}.getType());
    					CommonUtil.sendMessage(handler, FusionCode.GET_400ORDER_BYOLDFITTING_OK,pageNo, (int)jsonObj.getLong("count"), orders);
                    }else if(jsonObj.getLong("count") == 0){
                    	CommonUtil.sendMessage(handler, FusionCode.GET_400ORDER_BYOLDFITTING_NULL, "\u6682\u65e0\u5de5\u5355");
                    }else{
                    	CommonUtil.sendMessage(handler, FusionCode.GET_400ORDER_BYOLDFITTING_FAIL, jsonObj.getString("solution"));
                    }
    			}
            	
            } catch (JSONException e) {
    			e.printStackTrace();
    			CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
    		}	
        }
		
	}


}
