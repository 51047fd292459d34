/*
 * Sends the data field of a VIP check reply to the handler as Check_YfVip_OK whenever code is
 * present. The code value is not compared, so the handler cannot tell success from failure by
 * message code.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckYfVipRequest extends BaseRequest
{

    public CheckYfVipRequest(Context context, Handler handler, String url,
            Map<String, String> params, int method )
    {
        // The caller chooses the HTTP method, which is passed through to the five-argument
        // BaseRequest constructor.
        super(context, handler, url, params, method);
        
    }
    @Override
    void analysisData(JSONObject response)
    {
        
        super.analysisData(response);
        if (!response.isNull("code"))
        {
            try
            {
                
                
                    // The same message code is used for every reply code; any distinction has to
                    // come from the data payload.
                    CommonUtil.sendMessage(handler, FusionCode.Check_YfVip_OK, response.getString("data"));
                    
                
            }
            catch (JSONException e)
            {
                // A missing data field is only logged, and no message reaches the handler.
                e.printStackTrace();
            }
        }
        
    }

    
    // Network errors are ignored silently
    @Override
    void errorResponse(VolleyError error)
    {
        
    }
}
