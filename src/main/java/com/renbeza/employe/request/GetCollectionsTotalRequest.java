/*
 * Fetches summed collection records and reports them to the handler. After the base class
 * handling, code 101 sends a failure with the server's solution. Code 100 sends the results parsed
 * as CollectionTotal objects when count is above zero. Any other code is sent as a parse exception
 * with the solution text. No page number is tracked, and an empty result is reported through the
 * same failure code as a server-side failure.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.CollectionTotal;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 获取收款记录汇总
 */
public class GetCollectionsTotalRequest extends BaseRequest {

    public GetCollectionsTotalRequest(Context context, Handler handler, String URL, Map map) {
        super(context, handler, URL, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            String code;
            try {
                code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_COLLECTIONS_TOTAL_LIST_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    if (jsonObject.getLong("count") > 0) {
                        ArrayList<CollectionTotal> collections = gson.fromJson(jsonObject.getString("results"),
                                new TypeToken<ArrayList<CollectionTotal>>() {
                                }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_COLLECTIONS_TOTAL_LIST_OK, collections);
                    } else if (jsonObject.getLong("count") == 0) {
                        // A zero count counts as a failure, so the receiver gets the fixed
                        // no-more-records text under the FAIL code instead of an empty list.
                        CommonUtil.sendMessage(handler, FusionCode.GET_COLLECTIONS_TOTAL_LIST_FAIL, "暂无更多收款记录！");
                    }else{
                        CommonUtil.sendMessage(handler, FusionCode.GET_COLLECTIONS_TOTAL_LIST_FAIL, jsonObject.getString("solution"));
                    }
                } else {//其它异常
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, jsonObject.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
