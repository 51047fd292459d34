/*
 * Parses the server reply for one page of push messages and reports the outcome to the caller's
 * handler through CommonUtil.sendMessage. Each message is tagged with the page number taken from
 * the request parameters. After the base class has seen the reply, the code field picks the
 * branch: 101 reports failure with the server's solution text, and 100 uses count to choose
 * between a list of PushMessage objects and an empty-page notice. Any other code, or a missing
 * code, sends nothing.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.PushMessage;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPushMessageListRequest extends BaseRequest {

    public GetPushMessageListRequest(Context context, Handler handler, String url, Map<String, String> map) {
        super(context, handler, url, map);
    }


    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        // -1 marks an unknown page. It stays when pageNo is absent or not a number, because
        // Integer.parseInt throws on null or on text such as "abc" and the empty catch keeps the
        // default.
        int PageNo = -1;
        try {
            PageNo = Integer.parseInt(map.get("pageNo"));
        } catch (Exception e) {

        }
        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");

                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_PUSH_MESSAGE_FAIL, PageNo,
                            jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    // count decides the outcome. Above 0 the results array is read, 0 gives the
                    // no-more-records notice, and a negative count falls through to failure with
                    // the solution text.
                    if (jsonObject.getLong("count") > 0) {
                        ArrayList<PushMessage> pagePushMessage = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<PushMessage>>() {
                        }.getType());
                        CommonUtil.sendMessage(handler, FusionCode.GET_PUSH_MESSAGE_OK, PageNo, pagePushMessage);
                    } else if (jsonObject.getLong("count") == 0) {
                        CommonUtil.sendMessage(handler, FusionCode.GET_PUSH_MESSAGE_NULL, PageNo, "暂无更多记录！");
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_PUSH_MESSAGE_FAIL, PageNo, jsonObject.getString("solution"));
                    }
                }

            } catch (JSONException e) {
                // Only JSONException is caught, such as a missing count, results or solution
                // field; a Gson parse error is not a JSONException and is not caught here.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, PageNo, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
