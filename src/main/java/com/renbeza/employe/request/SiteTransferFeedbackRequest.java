/*
 * Caches the server's site-transfer feedback data in SharePref instead of messaging the handler.
 * Code "100" with a positive "count" stores the raw "results" string under "siteTransferFeedback".
 * A zero count, or any other code, stores "".
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.sf.common.util.SharePref;

import java.util.Map;

import org.json.JSONObject;

public class SiteTransferFeedbackRequest extends BaseRequest {

	public SiteTransferFeedbackRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
	}


	@Override
	void analysisData(JSONObject obj) {
		super.analysisData(obj);
		
		if (!obj.isNull("code")) {
        	try {
        		String code = obj.getString("code");
        		
				if ("100".equals(code)) {
					if (obj.getLong("count") > 0) {
                    	SharePref.getInstance().putString("siteTransferFeedback", obj.getString("results"));
                    } else {
                    	SharePref.getInstance().putString("siteTransferFeedback", "");
                    }
					
				} else {
					SharePref.getInstance().putString("siteTransferFeedback","");
				}
			} catch (Exception e) {
				// Errors are only logged and leave the previously cached value in place.
				e.printStackTrace();
			}
        }
	}
	

}
