/*
 * Shows a list of strings as plain centred TextViews, one row each, with no layout file. getView
 * reuses a recycled TextView when there is one and otherwise builds a fixed-height row. In both
 * cases the row's text is set again from the list.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renbeza.employe.R;

import java.util.ArrayList;

/**
 * One centred line of text per choice, for the list in a choice dialog.
 */
public class DialogAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> items;

    public DialogAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount returns 0 and the other methods
        // need no null checks.
        this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Only a recycled TextView is reused; any other kind of view is ignored and a new row is
        // built.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            // 48dp converted with the display density; at density 2.0 this gives 96px.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    context.getResources().getDisplayMetrics());
            // AbsListView.LayoutParams is the type a ListView parent expects for its rows.
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(ContextCompat.getColor(context, R.color.assist_black));
        }
        // Text is set on every call, so a recycled row never shows an older choice.
        textView.setText(items.get(position));
        return textView;
    }
}
