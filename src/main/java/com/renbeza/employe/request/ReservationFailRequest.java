/*
 * Handles the reply to a spare-parts-arrival feedback request. Before it checks the reply,
 * analysisData reads "position" from the inherited request map as an int so the success message
 * can carry it as an extra argument. Code "100" adds the server's "solution" to the map and sends
 * RESERVATION_OK. Code "101" sends RESERVATION_FAIL and any other code sends PARSE_EXCEPTION, both
 * with the solution text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//备件到位反馈的请求类
public class ReservationFailRequest extends BaseRequest {
    public ReservationFailRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject obj) {
        super.analysisData(obj);
        // Stays -1 when "position" is absent or not a number. For example, "3" gives 3, while
        // "abc" or a missing key leaves -1.
        int po = -1;
        try {
            po = Integer.parseInt(map.get("position"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!obj.isNull("code")) {
            try {
                String code = obj.getString("code");

                if ("101".equals(code)) {
                	CommonUtil.sendMessage(handler, FusionCode.RESERVATION_FAIL, obj.getString("solution"));
                } else if ("100".equals(code)) {
                	map.put("solution",obj.getString("solution"));
                	// The message carries po only when the caller supplied "position"; otherwise
                	// the overload without an int is used.
                	if(map.containsKey("position")){
                		CommonUtil.sendMessage(handler, FusionCode.RESERVATION_OK, po,map);
                	}else{
                		CommonUtil.sendMessage(handler, FusionCode.RESERVATION_OK, map);
                	}
                }else{
                	CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, obj.getString("solution"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
