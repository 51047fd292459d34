/*
 * Fetches the evaluation templates and hands them to the handler as objects. On code "100", a
 * positive "count" makes Gson turn the "results" JSON into an ArrayList of SuperviseTemplate,
 * which is sent with GET_SUPERVISE_TEMPLATE_OK. A count of zero or less sends
 * GET_SUPERVISE_TEMPLATE_NULL with an empty string. Any other code sends
 * GET_SUPERVISE_TEMPLATE_FAIL with a fixed Chinese message, and the server's own text is not used.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.SuperviseTemplate;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//获取评价模版请求类
public class SiteSuperviseTemplateRequest extends BaseRequest {

    /**
     * Takes a HashMap<String, String> rather than a raw Map, and stores it in a field declared in
     * this class.
     */
    public SiteSuperviseTemplateRequest(Context context, Handler handler,
			String url, HashMap<String, String> map) {
		super(context, handler, url, map);
		this.map=map;
		
	}
    HashMap<String, String> map;

	@Override
    void analysisData(JSONObject obj) {
        super.analysisData(obj);
        if (!obj.isNull("code")) {
            try {
                String code = obj.getString("code");
                if ("100".equals(code)) {
                	// For example, count 3 parses the array, while count 0 or -1 both go to the
                	// NULL branch with an empty string.
                	if (obj.getLong("count") > 0) {
                        String string = obj.getString("results");
                        // The anonymous TypeToken subclass keeps the generic element type at
                        // runtime, so Gson builds SuperviseTemplate objects.
                        ArrayList<SuperviseTemplate> list = gson.fromJson(string,
                                new TypeToken<ArrayList<SuperviseTemplate>>() {
                                }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_SUPERVISE_TEMPLATE_OK, list);
                    } else {
                    	CommonUtil.sendMessage(handler, FusionCode.GET_SUPERVISE_TEMPLATE_NULL, "");
                    }
                } else {
                	CommonUtil.sendMessage(handler, FusionCode.GET_SUPERVISE_TEMPLATE_FAIL, "没有获取到评价模版！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Also reached when "count" or "results" is missing from a "100" reply.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }

}
