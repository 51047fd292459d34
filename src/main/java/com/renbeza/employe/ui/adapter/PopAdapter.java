/*
 * Supplies a fixed string array as rows for a list or spinner, inflating R.layout.spinner_item
 * once per new row and reusing recycled rows through a holder stored in the view's tag. Position 0
 * is drawn in the low grey colour and every other row in black, so the first entry looks different
 * from the rest.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbeza.employe.R;

public class PopAdapter extends BaseAdapter{
	private final String[] mArrayList;
	private final Context mContext;

	public PopAdapter(String[] inflater, Context context) {
		mArrayList = inflater;
		mContext = context;
	}

	/**
	 * 行数
	 */
	@Override
	public int getCount() {
		// A null array gives zero rows instead of throwing, so the adapter can be built before its
		// data exists.
		return mArrayList == null ? 0 : mArrayList.length;
	}

	/**
	 * 每行数据
	 */
	@Override
	public Object getItem(int position) {
		return mArrayList == null ? null : mArrayList[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	/**
	 * 行的视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its holder as its tag, so the findViewById lookup runs
		// only when a view is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item,
					null, false);
			holder.itemTextView = convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mArrayList != null) {
			String text = mArrayList[position];
			if (holder.itemTextView != null) {
				holder.itemTextView.setText(text);
				// Both branches set a colour because a recycled view may come from a row that had
				// the other colour.
				if (position == 0){
					holder.itemTextView.setTextColor(mContext.getResources().getColor(R.color.assist_grey_low));
				}else {
					holder.itemTextView.setTextColor(mContext.getResources().getColor(R.color.assist_black));
				}
			}
		}
		return convertView;
	}

	private class ViewHolder{
        TextView itemTextView;
    }
}
