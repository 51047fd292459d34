/*
 * Caches the server's service-measures data in SharePref instead of messaging the handler. On code
 * "100" with a positive "count", the raw "results" JSON string is stored under the key
 * "serviceMeausres". A zero count, or any code other than "100", stores an empty string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.sf.common.util.SharePref;

import java.util.Map;

import org.json.JSONObject;

public class ServiceMeasuresRequest extends BaseRequest {
	
	public ServiceMeasuresRequest(Context context, Handler handler, String url, Map map) {
		super(context, handler, url, map);
	}


	@Override
	void analysisData(JSONObject obj) {
		super.analysisData(obj);
		
		// A reply without a code leaves the cached value unchanged.
		if (!obj.isNull("code")) {
        	try {
        		String code = obj.getString("code");
        		
				if ("100".equals(code)) {
					if (obj.getLong("count") > 0) {
						SharePref.getInstance().putString("serviceMeausres",obj.getString("results"));
                    } else {
                    	SharePref.getInstance().putString("serviceMeausres","");
                    }
					
				} else {
					SharePref.getInstance().putString("serviceMeausres","");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}


}
