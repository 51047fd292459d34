/*
 * When a fitting package list reply has a non-null code, this sets the shared static
 * FusionField.fittingPackageFlag to true. It sends no handler message at all.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.fusion.FusionField;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckFittingPackageListRequest extends BaseRequest {

	/**
	 * Holds the constructor's params; it is not read in this class.
	 */
	HashMap<String, String> map;
	public CheckFittingPackageListRequest(Context context, Handler handler,
			String url, HashMap<String, String> params) {
		super(context, handler, url, params);
		this.map=params;
	}
	@Override
	void analysisData(JSONObject response) {
		super.analysisData(response);
		
		if (!response.isNull("code")) {
		    try {
				// The code string is read but not compared, so a failure code sets the flag just
				// as a success code does.
				response.getString("code");
				FusionField.fittingPackageFlag=true;
		    } catch (JSONException e) {
		    	// If code cannot be read, the flag keeps its previous value.
		    	e.printStackTrace();
		    }
	    }
	}
}
