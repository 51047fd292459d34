/*
 * Holds one Volley request queue for the whole process. A lazily created singleton owns the queue,
 * and the queue itself is created on the first getRequestQueue call.
 */
package com.renbeza.employe.tool;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, made on first use from the application context.
 */
public class VolleyUtils {

    /**
     * volatile makes the double-checked locking in getInstance see a fully constructed instance.
     */
    private static volatile VolleyUtils instance;
    private RequestQueue requestQueue;

    private VolleyUtils() {
    }

    public static VolleyUtils getInstance() {
        if (instance == null) {
            synchronized (VolleyUtils.class) {
                if (instance == null) {
                    instance = new VolleyUtils();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so two threads cannot each build a queue. The application context keeps the
     * queue from holding on to an activity.
     */
    public synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
