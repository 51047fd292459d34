/*
 * Requests an employee's code record and reports it through the handler, tagged with the position
 * value the caller put in the parameter map. The constructor reads that position once.
 * analysisData then sends code 101 as a failure with the server's solution, and code 100 with a
 * result object as a success carrying a CodeByEmploye marked open. Every other outcome becomes a
 * parse exception.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.CodeByEmploye;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeByEmployeRequest extends BaseRequest {

    /**
     * Stays -1 when the map has no position entry or its value cannot be read as an integer.
     */
    private int position = -1;

    public GetCodeByEmployeRequest(Context context, Handler handler, String URL, Map map) {
        super(context, handler, URL, map);
        if (null != map.get("position")) {
            try {
                // The cast and the parse both sit inside the catch, so a non-String or non-numeric
                // value only prints a stack trace and leaves the default of -1.
                position = Integer.valueOf((String) map.get("position"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");
                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_CODE_BY_EMPLOYE_FAIL, position,jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    if (!jsonObject.isNull("result")) {
                        String carPortJson = jsonObject.getString("result");
                        CodeByEmploye codeByEmploye = gson.fromJson(carPortJson, CodeByEmploye.class);
                        codeByEmploye.setOpen(true);
                        CommonUtil.sendMessage(handler, FusionCode.GET_CODE_BY_EMPLOYE_OK, position, codeByEmploye);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                    }
                } else {//其它异常
                    CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
