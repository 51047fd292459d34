/*
 * Fetches the category list and returns it with the position given in the request parameters. Code
 * "100" with a positive "count" decodes "results" into Category items and sends GET_CATEGORY_OK
 * with that position. A zero count sends GET_CATEGORY_FAIL with a "no categories obtained" text,
 * and a negative count sends it with server_error. Code "101" sends it with the server's
 * "solution".
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Category;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCategoryRequest extends BaseRequest {
    public GetCategoryRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String state = jsonObject.getString("code");
                if ("101".equals(state)) {//获取列表失败

                    CommonUtil.sendMessage(handler, FusionCode.GET_CATEGORY_FAIL, jsonObject.getString("solution"));

                } else if ("100".equals(state)) {//获取列表成功

                    if (jsonObject.getLong("count") > 0) {
                        ArrayList<Category> results = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<Category>>() {
                        }.getType());

                        // map is not declared in this class, so it comes from a superclass.
                        // position stays 0 when the parameters have no "position" key, and a value
                        // of "4", for example, makes the message carry 4.
                        int position = 0;
                        if (map.containsKey("position")) {
                            position = Integer.valueOf(map.get("position"));
                        }
                        CommonUtil.sendMessage(handler, FusionCode.GET_CATEGORY_OK, position, results);
                    } else if (jsonObject.getLong("count") == 0) { //没有品类记录

                        // An empty category list is treated as a failure, not as an empty result.
                        CommonUtil.sendMessage(handler, FusionCode.GET_CATEGORY_FAIL, "暂无获取到品类");
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_CATEGORY_FAIL, CommonUtil.getResouceStr(context, R.string.server_error));
                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();


                // A missing or non-numeric "count", or a missing "results" or "solution", ends
                // here with the server_error text.
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));


            }
        }
    }
}
