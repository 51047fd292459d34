/*
 * Fetches a site's details and sends them to the handler as a Site object that Gson parses from
 * the result field. Code 101 reports GET_INFO_FAIL with the server's solution text. Code 100 with
 * no usable result reports PARSE_EXCEPTION with the server_error string. Any other code, or a
 * reply without code, sends no message.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSiteInfoRequest extends BaseRequest {

    public GetSiteInfoRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }


    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);

        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");

                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_INFO_FAIL, jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    // isNull is true both for a missing result key and for an explicit JSON null,
                    // and either case is handled as a server error.
                    if (!jsonObject.isNull("result")) {
                        String siteBean = jsonObject.getString("result");
                        Site site = gson.fromJson(siteBean, Site.class);
                        CommonUtil.sendMessage(handler, FusionCode.GET_INFO_OK, site);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
                    }

                }
            } catch (JSONException e) {
                // A missing solution field throws JSONException and ends here with the generic
                // server error.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
