/*
 * Posts a paged query and turns the reply into a Handler message tagged with the requested page.
 * Code "100" with a count above zero yields the "results" array parsed by Gson into SysFaq
 * objects, and a count of zero yields GET_SYS_FAQ_LIST_NULL. "101" or any other code yields
 * GET_SYS_FAQ_LIST_FAIL with the server's "solution" text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.SysFaq;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ButlerCardSysFaqListRequest extends BaseRequest {

    /**
     * Holds the same object as BaseRequest.map. It is assigned after super() has already queued
     * the request and is read only in the response callback.
     */
    HashMap<String, String> map;
    public ButlerCardSysFaqListRequest(Context context, Handler handler, String url,
                                       HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
        // Defaults to 0 when pageNo is absent, since parseInt(null) throws, or is not numeric; "2"
        // yields 2.
        int pageNo = 0;
        try {
            pageNo = Integer.parseInt(map.get("pageNo"));
        }catch (Exception e){
            //ignore
        }
        if (!response.isNull("code")) {
            try {
                String code = "100".equals(response.getString("code"))?response.getString("code"):response.getString("code");
                if("101".equals(code)){
                    CommonUtil.sendMessage(handler, FusionCode.GET_SYS_FAQ_LIST_FAIL, pageNo, response.getString("solution"));
                }else if("100".equals(code)){
                    // count is read as a long; a negative count falls to the last branch, whose
                    // message carries no page number.
                    if(response.getLong("count") > 0){
                        // "results" is handed to Gson as JSON text, and the TypeToken keeps the
                        // list's element type for parsing.
                        ArrayList<SysFaq> list = gson.fromJson(response.getString("results"),
                                new TypeToken<ArrayList<SysFaq>>(){}.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_SYS_FAQ_LIST_OK, pageNo, list);
                    }else if(response.getLong("count") == 0){
                        CommonUtil.sendMessage(handler, FusionCode.GET_SYS_FAQ_LIST_NULL,pageNo, "暂无更多记录！");
                    }else{
                        CommonUtil.sendMessage(handler, FusionCode.GET_SYS_FAQ_LIST_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                }else{
                    CommonUtil.sendMessage(handler, FusionCode.GET_SYS_FAQ_LIST_FAIL,pageNo, response.getString("solution"));
                }


            } catch (JSONException e) {
                // A missing "count", "results" or "solution" lands here and becomes
                // PARSE_EXCEPTION without a page number.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
