/*
 * Shows tags in tag_fixed_width_item rows from a list the adapter owns, which callers fill through
 * onlyAddAll or clearAndAddAll. Only String items set the text; other item types leave the text as
 * the layout defines it.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbeza.employe.R;

import java.util.ArrayList;
import java.util.List;

public class TagFixedWidthAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mDataList;

    public TagFixedWidthAdapter(Context mContext) {
        this.mContext = mContext;
        this.mDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Each call inflates a fresh view and ignores convertView, so no state carries over
        // between positions.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_fixed_width_item,null);
        TextView tv_tag = view.findViewById(R.id.tv_tag);
        T t = mDataList.get(i);
        if (t instanceof String){
            tv_tag.setText((String) t);
        }
        return view;
    }


    /**
     * 用新数据替换原有数据并刷新
     */
    public void onlyAddAll(List<T> data){
        // The passed items are copied into the adapter's own list, so later changes to the
        // caller's list do not show until the next call.
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 清空原有数据并添加新数据
     */
    public void clearAndAddAll(List<T> data){
        // onlyAddAll clears again, so both methods end with exactly the passed items.
        mDataList.clear();
        onlyAddAll(data);
    }


}
