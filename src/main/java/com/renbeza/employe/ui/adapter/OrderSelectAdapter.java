/*
 * Shows an array of option strings as selectable rows for an order filter, one row per element.
 * The row at curPos gets red text with its marker visible, and every other row gets grey text.
 * Each bound row gets a click handler that reports its position, the adapter's tabId and the row
 * text to the registered ItemOnClickListener. This lets one adapter serve several tabs: setmList
 * swaps the array and setTabId swaps the tab. None of the setters refresh the list, so callers
 * must call notifyDataSetChanged to redraw it.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.listener.ItemOnClickListener;

public class OrderSelectAdapter extends BaseAdapter{

    private final Context mContext;
	/**
	 * Index of the highlighted row, first taken from the constructor; a value outside the array
	 * leaves every row grey.
	 */
	private int curPos;
	private String[] mArrayList;
	private int tabId;
    /**
     * 构造器
     * 
     * @param alist
     *            选项值
     * @param context
     *            上下文
     */
    public OrderSelectAdapter(String[] alist, Context context,int pos,int tabId) {
        super();
        curPos=pos;
        mArrayList = alist;
        mContext = context;
        this.tabId = tabId;
    }
	private ItemOnClickListener listener;

	public void setListener(ItemOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null array gives no rows, and getItem returns null for it.
		if(mArrayList == null) {
			return 0;
		}
		return mArrayList.length;
	}

	/**
	 * Replaces the array reference without copying it or notifying observers.
	 */
	public void setmList(String [] wait_order_requestId) {
		mArrayList = wait_order_requestId;
	}

	public void setTabId(int tabId) {
		this.tabId = tabId;
	}

	public int getTabId(){
		return this.tabId;
	}

	public void setCurPos(int position){
		this.curPos = position;
	}
	public int getCurPos(){
		return this.curPos;
	}

	@Override
	public Object getItem(int position) {
		if(mArrayList == null) {
			return null;
		}
		return mArrayList[position];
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
        	String str = mArrayList[position];
			if (null != holder.name) {
				holder.name.setText(str);
			}
        	if(position == curPos){
        		holder.name.setPressed(true);
				holder.name.setTextColor(mContext.getResources().getColor(R.color.assist_red));
        		holder.img.setVisibility(View.VISIBLE);
        	}else {
        		holder.name.setPressed(false);
				holder.name.setTextColor(mContext.getResources().getColor(R.color.assist_grey));
        		holder.img.setVisibility(View.GONE);
        	}
		}

		// A new listener is set on every bind so that it captures this call's position. The tabId
		// and the array are read when the click happens, so they reflect later setter calls. With
		// no listener registered, a click does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener!=null){
					listener.setClickData(position,tabId,mArrayList[position]);
				}
			}
		});
		

        return convertView;
    }

    private class ViewHolder {
        TextView name;
		TextView img;

    }
    
}
