/*
 * Shows a list of FittingUse records in order_fitting_search_item rows with the part's name,
 * model, code, brand and an x-prefixed warning count. Rows reuse their views through a tagged
 * ViewHolder, and setList swaps the backing list.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingUse;

import java.util.ArrayList;

public class OrderFittingSearchAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final Context context;
	private ArrayList<FittingUse> mList;

	public OrderFittingSearchAdapter(Context context, ArrayList<FittingUse> mList) {
		this.context = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is replaced; the caller has to call notifyDataSetChanged before the list
	 * view redraws with the new data.
	 */
	public void setList(ArrayList<FittingUse> faList) {
		this.mList = faList;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int p) {
		return mList.get(p);
	}

	public long getItemId(int p) {
		return p;
	}

	public View getView(int p, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_fitting_search_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled view is reused only when its tag is this adapter's ViewHolder; otherwise
			// a fresh row is inflated and tagged.
			if (convertView.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.order_fitting_search_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
		}
		FittingUse fitting_use = mList.get(p);
		// With a Fitting, the fields come straight from it and the count reads x plus the warning
		// value, e.g. a warning of 3 gives "x3". Without one, every text shows 无 and the count is
		// hidden.
		if (fitting_use.getFitting() != null) {
			holder.name.setText(fitting_use.getFitting().getName());
			holder.model.setText(fitting_use.getFitting().getVersion());
			holder.code.setText(fitting_use.getFitting().getCode());
			holder.brand.setText(fitting_use.getFitting().getBrand());

			holder.number.setText("x" + fitting_use.getWarning());
			holder.number.setVisibility(View.VISIBLE);
		} else {
			holder.name.setText("无");
			holder.model.setText("无");
			holder.code.setText("无");
			holder.brand.setText("无");
			holder.number.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView model;
		TextView code;
		TextView brand;
		TextView number;
		LinearLayout item;

		ViewHolder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.name);
			model = (TextView) convertView.findViewById(R.id.model);
			code = (TextView) convertView.findViewById(R.id.code);
			brand = (TextView) convertView.findViewById(R.id.brand);
			// The count text is shown in R.id.tvRealAmount.
			number = (TextView) convertView.findViewById(R.id.tvRealAmount);
			item = (LinearLayout) convertView.findViewById(R.id.item);

		}
	}
}
