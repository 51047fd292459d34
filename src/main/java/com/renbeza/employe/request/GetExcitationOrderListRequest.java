/*
 * Parses the reply to a paged incentive-record request. The constructor reads "pageNo" and
 * "curType" from the request map once, and analysisData later attaches both to the success and
 * empty-list messages; failure messages carry only the server's "solution" text. Code "100" splits
 * on count, "101" and negative counts report failure, other codes go out as a parse exception with
 * the solution, and unreadable JSON sends the server_error string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.ExcitationOrder;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取激励信息
 *
 */
public class GetExcitationOrderListRequest extends BaseRequest{
    /**
     * Defaults to 1 when the map has no "pageNo" or its value cannot be parsed.
     */
    private int pageNo=1;
    /**
     * Defaults to 1 in the same way for "curType".
     */
    private int curType=1;
    public GetExcitationOrderListRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
        if(map.containsKey("pageNo")){
            try{
                // The value must be a String: another type throws ClassCastException and text such
                // as "abc" throws NumberFormatException, both caught here so pageNo keeps 1; "3"
                // gives 3.
                pageNo= Integer.parseInt((String)map.get("pageNo"));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        if(map.containsKey("curType")){
            try{
                curType= Integer.parseInt((String)map.get("curType"));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    void analysisData(JSONObject result) {
        super.analysisData(result);

        if (result.isNull("code") == false) {
            try {
                String code = result.getString("code");
                if ("101".equals(code)) {
                    String solution = result.getString("solution");
                    CommonUtil.sendMessage(handler, FusionCode.GET_EXCITATION_ORDER_LIST_FAIL, solution);
                } else if ("100".equals(code)) {
                    if (result.getLong("count") > 0L) {
                        Object obj = gson.fromJson(result.getString("results"),
                            new TypeToken<ArrayList<ExcitationOrder>>() {
                            }.getType());
                        // The TypeToken subclass carries the ArrayList<ExcitationOrder> type, so
                        // Gson builds ExcitationOrder elements.
                        ArrayList<ExcitationOrder> us = (ArrayList) obj;
                        CommonUtil.sendMessage(handler, FusionCode.GET_EXCITATION_ORDER_LIST_OK, pageNo, curType,us);
                    } else if (result.getLong("count") == 0L) {//没有更多讯息
                        CommonUtil.sendMessage(handler, FusionCode.GET_EXCITATION_ORDER_LIST_NULL,pageNo, curType, "暂无更多激励记录！");
                    } else {
                        String solution = result.getString("solution");
                        CommonUtil.sendMessage(handler, FusionCode.GET_EXCITATION_ORDER_LIST_FAIL, solution);
                    }
                } else {
                    String solution = result.getString("solution");
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, solution);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
