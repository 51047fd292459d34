package com.renbeza.employe.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps lists as JSON in a SharedPreferences file, one list per tag.
 */
public class ListDataSave {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public ListDataSave(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /** Stores the list under tag, replacing what was there; null stores nothing. */
    public <T> void setDataList(String tag, List<T> dataList) {
        if (dataList == null) {
            return;
        }
        preferences.edit().putString(tag, gson.toJson(dataList)).apply();
    }

    /**
     * The list stored under tag, read as type (e.g. {@code new TypeToken<List<PCDInfo>>(){}.getType()});
     * an empty list when nothing readable is stored.
     */
    public <T> List<T> getDataList(String tag, Type type) {
        String json = preferences.getString(tag, null);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            List<T> list = gson.fromJson(json, type);
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
