/*
 * Parses one page of receivables and sends it to the handler with both the page number and the
 * list type taken from the request parameters. The type value of 1, 2 or 3 selects the model class
 * for the list entries: Order, GoodsSiteselfOrder or FittingUsed. On code 100 the results object
 * carries a total summary read as Receivables. When count is positive the list is parsed too and
 * both are wrapped in a ReceivablesArray; when count is 0 only the total is sent. Codes other than
 * 100 report failure with the solution text.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.GoodsSiteselfOrder;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.Receivables;
import com.renbeza.employe.model.ReceivablesArray;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class GetReceivablesRequest extends BaseRequest {

    public GetReceivablesRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }


    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        // -1 stays when pageNo is absent, since containsKey skips the parse. It also stays when
        // the value is not numeric, since the empty catch keeps the default.
        int PageNo = -1;
        if (map.containsKey("pageNo")) {
            try {
                PageNo = Integer.parseInt(map.get("pageNo"));
            } catch (Exception e) {

            }

        }

        // type falls back to 1, the Order list, both when the key is missing and when its value is
        // not a number; for example type "x" fails to parse and stays 1.
        int type = 1;
        if (map.containsKey("type")) {
            try {
                type = Integer.parseInt(map.get("type"));
            } catch (Exception e) {
                type = 1;
            }

        }
        if (!jsonObject.isNull("code")) {
            try {
                String code = jsonObject.getString("code");

                if ("101".equals(code)) {
                    CommonUtil.sendMessage(handler, FusionCode.GET_RECEIVABLES_LIST_FAIL, PageNo, type,
                            jsonObject.getString("solution"));
                } else if ("100".equals(code)) {
                    if (jsonObject.getLong("count") > 0) {

                        JSONObject result = jsonObject.getJSONObject("results");
                        Receivables total = gson.fromJson(result.getString("total"), Receivables.class);
                        ArrayList list = new ArrayList<>();

                        // A type outside 1 to 3 matches no case, so list stays the empty ArrayList
                        // created above and is still sent with GET_RECEIVABLES_LIST_OK.
                        switch (type) {
                            case 1:
                                list = gson.fromJson(result.getString("list"), new TypeToken<ArrayList<Order>>() {
                                }.getType());
                                break;
                            case 2:
                                list = gson.fromJson(result.getString("list"), new TypeToken<ArrayList<GoodsSiteselfOrder>>() {
                                }.getType());
                                break;
                            case 3:
                                list = gson.fromJson(result.getString("list"), new TypeToken<ArrayList<FittingUsed>>() {
                                }.getType());
                                break;
                        }


                        ReceivablesArray receivablesArray = new ReceivablesArray();
                        receivablesArray.setReceivables(total);
                        receivablesArray.setList(list);
                        CommonUtil.sendMessage(handler, FusionCode.GET_RECEIVABLES_LIST_OK, PageNo, type, receivablesArray);
                    } else if (jsonObject.getLong("count") == 0) {

                        // With count 0 the results object must still hold total, because
                        // getJSONObject and getString throw otherwise and the reply becomes
                        // PARSE_EXCEPTION.
                        JSONObject result = jsonObject.getJSONObject("results");
                        Receivables total = gson.fromJson(result.getString("total"), Receivables.class);
                        CommonUtil.sendMessage(handler, FusionCode.GET_RECEIVABLES_LIST_NULL, PageNo, type, total);
                    } else {
                        CommonUtil.sendMessage(handler, FusionCode.GET_RECEIVABLES_LIST_FAIL, PageNo, type,
                                jsonObject.getString("solution"));
                    }
                } else {
                    CommonUtil.sendMessage(handler, FusionCode.GET_RECEIVABLES_LIST_FAIL, PageNo, type,
                            jsonObject.getString("solution"));
                }

            } catch (Exception e) {
                // The catch takes any Exception, including Gson errors, and sends PARSE_EXCEPTION
                // with only the page number, without the type.
                e.printStackTrace();
                CommonUtil.sendMessage(handler, FusionCode.PARSE_EXCEPTION, PageNo, CommonUtil.getResouceStr(context, R.string.server_error));
            }
        }
    }
}
