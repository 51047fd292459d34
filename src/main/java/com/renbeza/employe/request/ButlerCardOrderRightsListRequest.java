/*
 * Posts form parameters and turns the reply into a Handler message with no page number. Code "100"
 * with a count above zero yields the "results" array parsed by Gson into
 * CustomerButlerCardOrderRights objects, and a count of zero yields the NULL message with a fixed
 * text. "101" or any other code yields BUTLER_ORDER_RIGHTS_LIST_FAIL with the server's "solution"
 * text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.CustomerButlerCardOrderRights;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ButlerCardOrderRightsListRequest extends BaseRequest {

    /**
     * Holds the same map passed to super(); it is assigned once that constructor has queued the
     * request.
     */
    HashMap<String, String> map;
    public ButlerCardOrderRightsListRequest(Context context, Handler handler, String url,
                                            HashMap<String, String> map) {
        super(context, handler, url, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);

        // A reply whose "code" is missing or null sends nothing to the handler.
        if (!response.isNull("code")) {
            try {
                String code = "100".equals(response.getString("code"))?response.getString("code"):response.getString("code");
                if("101".equals(code)){
                    CommonUtil.sendMessage(handler, FusionCode.BUTLER_ORDER_RIGHTS_LIST_FAIL, response.getString("solution"));
                }else if("100".equals(code)){
                    // count is read as a long; a negative count falls to the last branch and
                    // reports the generic server-error text.
                    if(response.getLong("count") > 0){
                        // "results" is handed to Gson as JSON text, and the TypeToken keeps the
                        // list's element type for parsing.
                        ArrayList<CustomerButlerCardOrderRights> list = gson.fromJson(response.getString("results"),
                                new TypeToken<ArrayList<CustomerButlerCardOrderRights>>(){}.getType());
                        CommonUtil.sendMessage(handler, FusionCode.BUTLER_ORDER_RIGHTS_LIST_OK, list);
                    }else if(response.getLong("count") == 0){
                        // The empty case sends a fixed text rather than the server's "solution".
                        CommonUtil.sendMessage(handler, FusionCode.BUTLER_ORDER_RIGHTS_LIST_NULL," 没有可使用的会员卡权益项！");
                    }else{
                        CommonUtil.sendMessage(handler, FusionCode.BUTLER_ORDER_RIGHTS_LIST_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                }else{
                    CommonUtil.sendMessage(handler, FusionCode.BUTLER_ORDER_RIGHTS_LIST_FAIL, response.getString("solution"));
                }


            } catch (JSONException e) {
                // A missing "count", "results" or "solution" lands here and becomes
                // PARSE_EXCEPTION with the generic server-error text.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
