/*
 * Sends a push-related upload and only logs the server's reply. Success and failure replies are
 * treated alike: the "solution" text is written to the info log under the UploadPushRequest tag.
 * The handler hears from this class only when reading "code" or "solution" throws, in which case
 * it gets PARSE_EXCEPTION with the localized server-error string.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPushRequest extends BaseRequest {
    public UploadPushRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject response) {
        super.analysisData(response);
        if (!response.isNull("code")) {
            try {
                response.getString("code");
                Log.i("UploadPushRequest",response.getString("solution"));
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }

    }
}
