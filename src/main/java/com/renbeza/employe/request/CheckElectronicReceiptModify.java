/*
 * Checks whether an electronic receipt may be modified. Code 100 sends
 * Check_Electronic_Receipt_Modify_OK, and every other code, including unknown ones, sends
 * Check_Electronic_Receipt_Modify_Fail; both carry solution.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.tool.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckElectronicReceiptModify extends BaseRequest
{
    
    public CheckElectronicReceiptModify(Context context, Handler handler, String url,
        Map<String, String> params)
    {
        super(context, handler, url, params);
    }
    
    @Override
    void analysisData(JSONObject response)
    {
        super.analysisData(response);
        
        if (!response.isNull("code"))
        {
            try
            {
                String code = response.getString("code");
                
                // Only an exact "100" counts as success. For example, a reply with "101" or "102"
                // takes the Fail branch, and nothing here uses PARSE_EXCEPTION.
                if ("100".equals(code))
                {
                    CommonUtil.sendMessage(handler, FusionCode.Check_Electronic_Receipt_Modify_OK, response.optString("solution"));
                }
                else
                {
                    // optString does not throw when solution is absent, unlike the getString used
                    // in the other requests here.
                    CommonUtil.sendMessage(handler, FusionCode.Check_Electronic_Receipt_Modify_Fail, response.optString("solution"));
                }
            }
            catch (JSONException e)
            {
                // A missing solution is sent as empty text, so the handler still gets a reply.
                e.printStackTrace();
            }
            
        }
        
        
    }
    
}
