/*
 * Parses the photo classification list for order processing, groups it by service type and then by
 * service category, and caches the grouping in SharePref as JSON under "processPicClassify".
 * Nothing is sent to the Handler; the cache is the only output. It is set to an empty string when
 * the code is not "100" or the count is zero. A reply without a code leaves the old cache in
 * place, as does any exception, since the catch only prints it.
 */
package com.renbeza.employe.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.sf.common.util.SharePref;
import com.renbeza.employe.model.ProcessPicClassify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProcessPicClassifyRequest extends BaseRequest {

    public ProcessPicClassifyRequest(Context context, Handler handler, String url, Map map) {
        super(context, handler, url, map);
    }

    @Override
    void analysisData(JSONObject jsonObject) {
        super.analysisData(jsonObject);
        try {
            if (!jsonObject.isNull("code")) {
                String code = jsonObject.getString("code");
                if ("100".equals(code)) {
                    if (jsonObject.getLong("count") > 0) {
                        ArrayList<ProcessPicClassify> list = gson.fromJson(jsonObject.getString("results"), new TypeToken<ArrayList<ProcessPicClassify>>() {
                        }.getType());

                        //按服务类型、服务品类分组
                        HashMap<String, HashMap<String, ArrayList<ProcessPicClassify>>> mainMap = new HashMap<>();

                        // Each item lands in mainMap[serviceType][serviceCategory], keeping the
                        // server order inside each list; for example, items (A,x), (A,y), (A,x),
                        // (B,x) give {A:{x:[1st,3rd], y:[2nd]}, B:{x:[4th]}}.
                        for (ProcessPicClassify classify : list) {
                            if (!mainMap.containsKey(classify.getServiceType())) {
                                HashMap<String, ArrayList<ProcessPicClassify>> map = new HashMap<>();
                                ArrayList<ProcessPicClassify> subList = new ArrayList<>();
                                subList.add(classify);
                                map.put(classify.getServiceCategory(), subList);
                                mainMap.put(classify.getServiceType(), map);
                            } else {
                                // The inner map is created with the first item of a type, so this
                                // lookup always finds one.
                                HashMap<String, ArrayList<ProcessPicClassify>> map = mainMap.get(classify.getServiceType());
                                if (!map.containsKey(classify.getServiceCategory())) {
                                    ArrayList<ProcessPicClassify> subList = new ArrayList<>();
                                    subList.add(classify);
                                    map.put(classify.getServiceCategory(), subList);
                                } else {
                                    ArrayList<ProcessPicClassify> list2 = map.get(classify.getServiceCategory());
                                    list2.add(classify);
                                }
                            }
                        }

                        // The stored string is the nested map serialized by Gson, so a reader must
                        // parse it back with a matching nested type rather than as a flat list.
                        SharePref.getInstance().putString("processPicClassify", gson.toJson(mainMap));

                    } else {
                        // An empty string rather than a removed key marks "no classifications", so
                        // readers must treat "" as empty before parsing.
                        SharePref.getInstance().putString("processPicClassify", "");
                    }
                } else {
                    SharePref.getInstance().putString("processPicClassify", "");
                }
            }
        } catch (Exception e) {
            // Catching Exception also covers Gson failures and null pointers, such as a null item
            // in the list, so no error reaches the caller and the cache keeps its previous value.
            e.printStackTrace();
        }
    }
}
