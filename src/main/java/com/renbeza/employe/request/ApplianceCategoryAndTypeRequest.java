/*
 * Fetches cards grouped by category through BaseRequest. On success the result JSON becomes a map
 * from each key to its list of MASCard and is sent to the handler; otherwise the handler gets the
 * server's solution text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.MASCard;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplianceCategoryAndTypeRequest extends BaseRequest {
    /**
     * Own typed reference to the parameter map, set in the constructor.
     */
    HashMap<String, String> map;

    public ApplianceCategoryAndTypeRequest(Context context, Handler handler, String actionUrl, HashMap<String, String> map) {
        super(context, handler, actionUrl, map);
        this.map = map;
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (jsonObject.isNull("code")) {
            return;
        }
        try {
            String code = jsonObject.getString("code");
            if ("100".equals(code)) {
                String result = jsonObject.getString("result");
                // The anonymous TypeToken keeps the generic type that erasure would drop, so Gson
                // builds MASCard lists rather than raw maps. LinkedHashMap keeps the keys in the
                // order Gson inserts them.
                LinkedHashMap<String, ArrayList<MASCard>> tdsTemplates  = gson.fromJson(result, new TypeToken<LinkedHashMap<String, ArrayList<MASCard>>>() {
                }.getType());
                CommonUtil.sendMessage(handler, FusionCode.GET_CATEGORY_AND_TYPE_OK, tdsTemplates);
            } else {
                CommonUtil.sendMessage(handler, FusionCode.GET_CATEGORY_AND_TYPE_FAIL, jsonObject.getString("solution"));
            }
        } catch (JSONException e) {
            // A missing result or solution field is reported as PARSE_EXCEPTION with the localized
            // server-error text.
            e.printStackTrace();
            CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
        }
    }
}
