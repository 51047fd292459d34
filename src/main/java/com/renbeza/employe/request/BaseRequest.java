/*
 * Base for the app's Volley requests: each constructor builds a request, gives it a 30-second
 * timeout with no retries and queues it at once, so creating the object is what sends it. A
 * successful JSON reply goes to analysisData, which only logs here and which subclasses override
 * to turn the reply into a Handler message. A failure is logged and errorResponse maps it to a
 * message that carries an error code, the page number taken from the parameters and a user-facing
 * text. The Handler is the only channel back to the caller.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.VolleyUtils;

import java.util.Map;

import org.json.JSONObject;

public class BaseRequest {

	/**
	 * Stored as the application context, which lives as long as the process, so a pending request
	 * keeps no Activity alive; it is used for the network check and for string resources.
	 */
	public Context context;
	public Handler handler;
	/**
	 * Request parameters, set only by the form-post constructor. For GET and JSON-body requests it
	 * stays null, so logs show an empty string and errorResponse keeps page number -1.
	 */
	public Map<String, String> map;
	public Gson gson = new Gson();
	private String url;

	public BaseRequest(Context context, Handler handler, String url){
		this.handler = handler;
		this.context = context.getApplicationContext();
		this.url = url;
		JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, url, mListener, mErrorListener);
		// 30 000 ms timeout, 0 retries and backoff multiplier 1 mean one attempt only, after which
		// a TimeoutError reaches mErrorListener.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
		VolleyUtils.getInstance().getRequestQueue(context).add(postRequest);
	}
	
	public BaseRequest(Context context, Handler handler, String url, Map<String, String> map){
		this.url = url;
		this.handler = handler;
		this.context = context.getApplicationContext();
		this.map = map;
		PostRequest postRequest = new PostRequest(url, mListener, mErrorListener, map);
		postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
		VolleyUtils.getInstance().getRequestQueue(context).add(postRequest);
	}

	/**
	 * Sends the map as a flat JSON object body with the HTTP method given by type, for example
	 * Request.Method.PUT, and adds every value as a JSON string. The map is not kept in the field,
	 * so errors from this path report page -1.
	 */
	public BaseRequest(Context context, Handler handler, String url, Map<String, String> map,int type){
		super();
		this.handler = handler;
		this.context = context.getApplicationContext();
		this.url = url;
		JsonObject json = new JsonObject();
		for(String key : map.keySet()){
			json.addProperty(key,map.get(key));
		}
		JsonObjectRequest postRequest = new JsonObjectRequest(type, url, String.valueOf(json), mListener, mErrorListener);
		postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
		VolleyUtils.getInstance().getRequestQueue(context).add(postRequest);
	}

	/** 请求成功回调 */
	private final Response.Listener<JSONObject> mListener = response -> analysisData(response);
	/** 请求失败回调 */
	private final Response.ErrorListener mErrorListener= error -> {
		// Fields read here are read when Volley calls back, after construction, so url is already
		// set; null pieces are logged as empty strings.
		String data1 = url == null ? "" : url;
		Object data2 = map == null ? "" : map;
		String data3 = error == null ? "" : error.toString();
		Logger.e("URL：%s\n请求参数：%s\n错误信息：%s",data1,data2,data3);

		errorResponse(error);
	};

	/** 数据解析 */
	void analysisData(JSONObject response){
		// Logs the URL, the parameters and the raw reply; each subclass calls this first and then
		// inspects the "code" field.
		String data1 = url == null ? "" : url;
		Object data2 = map == null ? "" : map;
		String data3 = response == null ? "" : response.toString();
		Logger.i("URL：%s\n请求参数：%s\n响应报文：%s",data1,data2,data3);
	}

	/** 错误回调 */
	void errorResponse(VolleyError error){
		// -1 means no page and stays so when map is null, has no pageNo key, or holds a
		// non-integer such as "abc"; "3" gives 3.
		int pageNo = -1;
		if(map != null ){
			if (map.containsKey("pageNo")) {
				String pin = map.get("pageNo");
				try{
					pageNo = Integer.parseInt(pin);
				}catch (Exception e){
					//ignore
				}
			}
		}
		// NoConnectionError is tested before NetworkError because it is a subclass of NetworkError
		// in Volley, so the later branch would otherwise take it.
		if (error instanceof NoConnectionError) {
			// If the device reports no network, a generic network error is sent; otherwise the
			// exception message is matched to tell a blocked permission or a refused connection
			// from other failures.
			if (!CommonUtil.checkNetWorkStatus(context)) {
				CommonUtil.sendMessage(handler, FusionCode.ERROR_NETWORK, pageNo, CommonUtil.getResouceStr(context, R.string.error_network));
			} else {
				if(error.getMessage().contains("Socket is not allowed by AliPermission")){
					CommonUtil.sendMessage(handler, FusionCode.ERROR_NETWORK, pageNo, "请在权限管理中确认是否开启上网权限");
				}else if(error.getMessage().contains("isConnected failed: ECONNREFUSED (Connection refused)")){
					CommonUtil.sendMessage(handler, FusionCode.ERROR_NETWORK, pageNo, CommonUtil.getResouceStr(context, R.string.server_update));
				}else{
					CommonUtil.sendMessage(handler, FusionCode.ERROR_NETWORK, pageNo, CommonUtil.getResouceStr(context, R.string.error_network));
				}
			}
		} else if (error instanceof TimeoutError) {
			CommonUtil.sendMessage(handler, FusionCode.ERROR_NETWORK, pageNo, CommonUtil.getResouceStr(context, R.string.error_timeout));
		} else if (error instanceof NetworkError) {
			CommonUtil.sendMessage(handler, FusionCode.ERROR_NETWORK, pageNo, CommonUtil.getResouceStr(context, R.string.error_network));
		} else if (error instanceof ServerError) {
			CommonUtil.sendMessage(handler, FusionCode.ERROR_NETWORK, pageNo, CommonUtil.getResouceStr(context, R.string.error_server));
		} else if (error instanceof ParseError) {
			CommonUtil.sendMessage(handler, FusionCode.ERROR_NETWORK, pageNo, CommonUtil.getResouceStr(context, R.string.error_parse));
		} else {
			// Any other VolleyError, for example AuthFailureError, is sent as PARSE_EXCEPTION with
			// its raw message.
			CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, pageNo, error.getMessage());
		}
	}
}
