package com.renbeza.employe.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 嵌套在滚动控件中的列表使用：高度为 wrap_content 时按全部条目测量
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * LinearLayoutManager measures with all its items, so a wrap_content list inside a
     * ScrollView shows all its rows.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
