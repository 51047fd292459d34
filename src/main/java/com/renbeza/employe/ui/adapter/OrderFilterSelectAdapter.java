/*
 * Binds a list of strings to rows of the order_select_item layout for the filter drop-down library
 * and highlights one of them. getView reuses a row view when its tag holds a ViewHolder and
 * inflates a new one otherwise. It then writes the string into the row. The row whose position
 * equals index gets red text with its marker visible, and every other row gets grey text with the
 * marker gone. index starts at 0, so the first row is highlighted until setIndex is called, and
 * setIndex does not redraw the list by itself.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.renbeza.employe.R;

import java.util.List;

public class OrderFilterSelectAdapter extends SimpleTextAdapter {

    private final Context mContext;
	/**
	 * Position of the highlighted row; a value outside 0..size-1 leaves every row grey.
	 */
	private int index;
	private final List<String> mArrayList;

	/**
     * 构造器
     * 
     * @param alist
     *            选项值
     * @param context
     *            上下文
     */
    public OrderFilterSelectAdapter(List<String> alist, Context context) {
		super(alist,context);
        mArrayList = alist;
        mContext = context;
    }

	@Override
	public int getCount() {
		// A null list behaves as an empty one: no rows are reported, and getItem returns null.
		if(mArrayList == null) {
			return 0;
		}
		return mArrayList.size();
	}

	/**
	 * Only stores the value; the rows change colour on the next redraw, such as after
	 * notifyDataSetChanged.
	 */
	public void setIndex(int index){
		this.index = index;
	}
	@Override
	public Object getItem(int position) {
		if(mArrayList == null) {
			return null;
		}
		return mArrayList.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_select_item, null, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.img = (TextView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else if (convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_select_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.img = (TextView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        }
        if(mArrayList != null) {
        	String str = mArrayList.get(position);
			if (null != holder.name) {
				holder.name.setText(str);
			}
        	if(position== index){
        		holder.name.setPressed(true);
				holder.name.setTextColor(mContext.getResources().getColor(R.color.assist_red));
        		holder.img.setVisibility(View.VISIBLE);
        	}else {
        		holder.name.setPressed(false);
				holder.name.setTextColor(mContext.getResources().getColor(R.color.assist_grey));
        		holder.img.setVisibility(View.GONE);
        	}
		}

        return convertView;
    }

    private class ViewHolder {
        TextView name;
		TextView img;

    }
    
	/**
	 * getView above sets each row's text straight from mArrayList and never calls this method.
	 */
	@Override
	public String provideText(Object o) {
		return null;
	}

}
