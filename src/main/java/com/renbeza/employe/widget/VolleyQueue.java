package com.renbeza.employe.widget;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.renbeza.employe.tool.VolleyUtils;

/**
 * The app's Volley request queue, for image loading in adapters.
 */
public class VolleyQueue {

    public static RequestQueue get(Context context) {
        return VolleyUtils.getInstance().getRequestQueue(context);
    }
}
