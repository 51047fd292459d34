// Stand-in for DropDownMenu baiiu (not served / can't run on a JVM): only the members this app calls.
package com.baiiu.filter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** A list adapter whose rows show provideText(item). */
public abstract class SimpleTextAdapter<T> extends BaseAdapter {

    private final List<T> list;
    private final Context context;

    public SimpleTextAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public abstract String provideText(T t);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are plain TextViews with fixed 12dp padding on all sides, unlike the library, which
        // inflates its own checkable filter row layout.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setText(provideText(getItem(position)));
        return textView;
    }
}
