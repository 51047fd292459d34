/*
 * Lists the old parts of one order in a ListView: name, model and a quantity text built from
 * number and unit. Whether each row's action area, delete button and store mark show depends on
 * the order status, the order's selectYear, the part's status and two site settings. Tapping a row
 * opens the part detail screen for a result, with the part's status as an int "type". Delete asks
 * for confirmation through one shared dialog, then sends a delete request whose reply goes to the
 * Handler supplied by the caller. The context must be an Activity.
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.OldFitting;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.DeleteOldFittingRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.fitting.OldFittingDetailActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: OrderOldFittingAdapter
 * @Description: 旧件列表
 */
public class OrderOldFittingAdapter extends BaseAdapter {
	/**
	 * The caller's list object itself is stored, both here and in setList; the views refresh from
	 * it only when the caller notifies a data change.
	 */
	private ArrayList<OldFitting> mList;
	private Context context;
	private LayoutInflater mInflater;
	private Handler mHandler;
	/**
	 * Created once and reused for every delete confirmation; both dialog buttons dismiss it.
	 */
	private AlertDialog aDialog;
	private Order order;

	/**
	 * Read on every getView, so a change to either flag shows on the next bind.
	 */
	private SharedPreferences sharedPreferences;

	public OrderOldFittingAdapter(Context context, ArrayList<OldFitting> mList, Handler mHandler,Order order) {
		this.context = context;
		this.mList = mList;
		this.mHandler = mHandler;
		this.order = order;
		this.mInflater = LayoutInflater.from(context);
		this.aDialog = BaseHelper.createDialog(context);
		sharedPreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", 0);
	}

	public void setList(ArrayList<OldFitting> mList) {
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null view or one whose tag is not this ViewHolder is inflated fresh; otherwise the
		// cached holder is reused. Inflating with a null parent means the layout's root layout_*
		// attributes are not applied.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_oldfitting_item_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else if (convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.order_oldfitting_item_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		OldFitting mOldFitting = mList.get(position);
		holder.name.setText(CommonUtil.getString(mOldFitting.getName()));
		holder.model.setText(CommonUtil.getString(mOldFitting.getVersion()));

		holder.num.setText(UnitUtil.getStocksInfo(mOldFitting.getNum(), mOldFitting.getUnit(), mOldFitting.getUnitType()));
		

		// Order status "5", "6" or "8" hides the action area for every part. Any other status
		// shows it only when selectYear is 0.
		switch (order.getStatus()) {
		case "5":
		case "6":
		case "8":
			holder.layout.setVisibility(View.GONE);
			break;
		default:
			if (order.getSelectYear() != 0) {
				holder.layout.setVisibility(View.GONE);
			}else {
				holder.layout.setVisibility(View.VISIBLE);
				// Part status "1" shows the store mark and hides delete. Status "0" hides store
				// and decides delete below. Other values leave both as the layout or an earlier
				// bind set them.
				switch (mOldFitting.getStatus()) {
				case "1":
					holder.delete.setVisibility(View.GONE);
					holder.store.setVisibility(View.VISIBLE);
					break;
				case "0":
					// Delete is hidden when the order status is 3 or 4 and
					// completeOrderOldFittingFlag is non-zero. Otherwise it shows only while
					// deleteOldFittingFlag is 0. Example: order "3" with both flags 0 shows
					// delete; order "3" with completeOrderOldFittingFlag 1 hides it.
					if(("3".equals(order.getStatus()) || "4".equals(order.getStatus()) || "5".equals(order.getStatus()))&&sharedPreferences.getInt("completeOrderOldFittingFlag", 0)!=0){
						holder.delete.setVisibility(View.GONE);
					}else{
						if (sharedPreferences.getInt("deleteOldFittingFlag", 0) == 0)
							holder.delete.setVisibility(View.VISIBLE);
						else
							holder.delete.setVisibility(View.GONE);
					}
					holder.store.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				// Both listeners are set only when the action area is visible.
				holder.item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, OldFittingDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("OldFitting", (Serializable) mList.get(position));
						int type;
						try {
							// A null status gives 0, a numeric status gives its value, and a
							// non-numeric one such as "x" throws, is logged and gives 1.
							type =mList.get(position).getStatus()!=null?Integer.valueOf(mList.get(position).getStatus()):0;
						} catch (Exception e) {
							e.printStackTrace();
							type = 1;
						}
						bundle.putInt("type", type);
						intent.putExtras(bundle);
						((Activity) context).startActivityForResult(intent, 8011);
					}
				});

				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseHelper.showSelectDialog(context, aDialog, "确定删除?", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								aDialog.dismiss();
								// The part is read from mList at click time using the position
								// captured when the row was bound.
								deleteOldFitting(mList.get(position));
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								aDialog.dismiss();
							}
						});
					}
				});
				break;
			}
			break;
		}


		return convertView;
	}

	/**
	 * @Description: 删除旧件
	 * @param oldFitting
	 */
	private void deleteOldFitting(OldFitting oldFitting) {
		// Sends the current employee's id and the part's id; the reply goes to the Handler given
		// to the constructor.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("employeId", FusionField.getCurrentEmploye(context).getId());
		map.put("id", oldFitting.getId());
		new DeleteOldFittingRequest(context, mHandler, ServerInfo.actionUrl("fitting.deletOldFiting"), map);
	}

	/**
	 * Caches the row's views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView name, num, model;
		TextView delete, store;
		LinearLayout layout;
		LinearLayout item;

		ViewHolder(View view) {
			this.name = (TextView) view.findViewById(R.id.name);
			this.num = (TextView) view.findViewById(R.id.num);
			this.model = (TextView) view.findViewById(R.id.model);
			this.delete = (TextView) view.findViewById(R.id.delete);
			this.store = (TextView) view.findViewById(R.id.store);
			this.layout = (LinearLayout) view.findViewById(R.id.layout);
			this.item = (LinearLayout) view.findViewById(R.id.item);
		}
	}
}
