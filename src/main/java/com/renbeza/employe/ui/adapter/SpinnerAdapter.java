/*
 * Supplies spinner rows from a list of strings, with position 0 treated as a prompt. The prompt is
 * drawn in a low grey and, in the drop-down, without its divider line. getView draws the closed
 * spinner from single_textview, and getDropDownView draws the open list from spinner_item using a
 * cached ViewHolder. setList swaps the backing list without notifying, so callers call
 * notifyDataSetChanged afterwards.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbeza.employe.R;

import java.util.ArrayList;

public class SpinnerAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater mInflater;
    /**
     * Read directly by every method and replaced wholesale by setList. It must be non-null by the
     * time the spinner asks for a count.
     */
    private ArrayList<String> mList;

    public SpinnerAdapter(final Context context, final ArrayList<String> list) {
        super();
        this.context = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setList(final ArrayList<String> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is. The text colour is set on every call, or a view reused
        // from position 0 would stay grey.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.single_textview, null);
        }
        final TextView text = (TextView) convertView.findViewById(R.id.text);
        if (position == 0) {
            text.setTextColor(context.getResources().getColor(R.color.assist_grey_low));
        } else {
            text.setTextColor(context.getResources().getColor(R.color.assist_black));
        }
        text.setText(mList.get(position));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spinner_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A view handed back may not carry this adapter's holder as its tag. Such views are
            // replaced by a fresh inflation instead of being cast.
            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.spinner_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
        }

        final String itemStr = mList.get(position);
        holder.content.setText(itemStr);
        // The prompt row hides its line with INVISIBLE rather than GONE, so it still takes up
        // space in the layout.
        if (position == 0) {
            holder.content.setTextColor(context.getResources().getColor(R.color.assist_grey_low));
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.content.setTextColor(context.getResources().getColor(R.color.assist_black));
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the drop-down row's text, line and image views, so each inflated row is searched only
     * once.
     */
    static class ViewHolder {
        TextView content;
        TextView line;
        ImageView img;

        ViewHolder(View convertView) {
            content = (TextView) convertView.findViewById(R.id.text1);
            line = (TextView) convertView.findViewById(R.id.line);
            img = (ImageView) convertView.findViewById(R.id.img);
        }
    }


}
