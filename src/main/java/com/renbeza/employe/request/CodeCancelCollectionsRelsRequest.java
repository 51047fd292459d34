/*
 * Cancels a collection binding made through a code request. Code 100 sends
 * CODE_CANCEL_COLLECTIONS_RELS_OK with the request's position parameter, 101 sends the FAIL
 * message with solution, and other codes send PARSE_EXCEPTION with solution.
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

public class CodeCancelCollectionsRelsRequest extends BaseRequest {

    public CodeCancelCollectionsRelsRequest(Context context, Handler handler,
	    String url, Map params) {
	super(context, handler, url, params);
    }
    @Override
    void analysisData(JSONObject response) {
	super.analysisData(response);
	if (!response.isNull("code")) {
	    try {
		String code = response.getString("code");
		// On success the payload is taken from map.get("position"). map is not declared in this
		// class, so it comes from BaseRequest, and the caller must put a position entry into the
		// params for the OK message to carry it.
		if ("101".equals(code)) {
		    // 无法解除关联
		    CommonUtil.sendMessage(handler, FusionCode.CODE_CANCEL_COLLECTIONS_RELS_FAIL, response.getString("solution"));
		}else if("100".equals(code)){
		    // 解除成功
		    CommonUtil.sendMessage(handler, FusionCode.CODE_CANCEL_COLLECTIONS_RELS_OK, map.get("position"));
		}else{
		    // 其他
		    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, response.getString("solution"));
		}
	    } catch (JSONException e) {
		e.printStackTrace();
		// Only a missing solution reaches here, since the success branch reads nothing from the
		// reply.
		CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
	    }
	}
    }
}
