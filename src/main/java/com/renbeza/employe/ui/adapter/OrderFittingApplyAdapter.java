/*
 * Binds the part requests attached to an order into order_fitting_item_item rows, showing name,
 * model, code, a quantity and a status label, with cancel, delete and receive actions. Which
 * actions a row shows depends on the order's status and selectYear, the request's status code, the
 * two operate flags and a stored site setting. A confirmed action builds a map of the current
 * employee id and a record id, then hands it to a request class for a server action URL, together
 * with the Activity and the Handler given at construction. The list passed in is kept by
 * reference.
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.renbeza.employe.model.Fitting;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.CancelApplyRequest;
import com.renbeza.employe.request.DeletApplyRequest;
import com.renbeza.employe.request.GetEmployeFittingInfoRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.widget.BaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OrderFittingApplyAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final Activity activity;
	private final ArrayList<FittingApply> faList;

	/**
	 * Labels indexed by status code "0" to "7"; getView maps each code string to the same index,
	 * e.g. status "3" shows statusType[3].
	 */
	private final String[] statusType = {"待审核", "缺件中", "待出库", "待领取", "已出库", "申请已取消", "审核未通过", "申请已删除"};
	/**
	 * Confirmation texts by the same index; only indexes 0, 1, 2, 5 and 6 are read, by the delete
	 * button's dialog, and the others are empty.
	 */
	private final String[] statusTip = {"配件申请正在审核中,您确定取消申请吗?"
			, "配件申请缺件中,您确定取消申请吗?"
			, "配件申请通过待出库,您确定取消申请吗?"
			, ""
			, ""
			, "配件申请已取消，您确定删除申请吗?"
			, "申请审核未通过,您确定删除申请吗?"
			, ""
	};

	private final Handler handler;
	/**
	 * Cleared by setCantOperateFlag; while false, getView hides the delete button on every row
	 * whose status is not "4". No method sets it back to true.
	 */
	private boolean canOperateFlag = true;// 是否可以操作
	/**
	 * Cleared by setCantUseFittingFlag; while false the receive button stays hidden, even for the
	 * owner of a status "4" request.
	 */
	private boolean canUseFittingFlag = true;
	/**
	 * Holds the dialog made by the latest delete click; the confirm and cancel lambdas dismiss
	 * whatever this field holds when they run.
	 */
	private AlertDialog aDialog;
	private final Order order;

	/**
	 * Package-private, so only code in this package can create it; getView reads the order's
	 * status and selectYear for every row.
	 */
	OrderFittingApplyAdapter(Activity activity, ArrayList<FittingApply> faList, Handler handler, Order order) {
		this.activity = activity;
		this.faList = faList;
		this.handler = handler;
		this.order = order;
		mInflater = LayoutInflater.from(activity);
	}

	void setCantOperateFlag() {
		canOperateFlag = false;
	}

	void setCantUseFittingFlag() {
		canUseFittingFlag = false;
	}

	public int getCount() {
		return faList.size();
	}

	public Object getItem(int p) {
		return faList.get(p);
	}

	public long getItemId(int p) {
		return p;
	}

	/**
	 * A recycled view is reused only when its tag is this adapter's ViewHolder; otherwise a fresh
	 * row is inflated and tagged.
	 */
	public View getView(int p, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_fitting_item_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			if (convertView.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.order_fitting_item_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
		}
		FittingApply fittingApply = faList.get(p);
		//价格
		holder.price.setVisibility(View.GONE);
		holder.status.setVisibility(View.VISIBLE);
		// When the request carries a Fitting object, that object's name, version and code are used
		// instead of the request's own copies; a blank name or version shows 无, and the code goes
		// through CommonUtil.getString.
		boolean haveFitting = fittingApply.getFitting() != null;
		if (haveFitting) {
			Fitting fitting = fittingApply.getFitting();
			//名字
			holder.name.setText(StringUtil.isNotBlank(fitting.getName()) ? fitting.getName() : "无");
			//型号
			holder.model.setText(StringUtil.isNotBlank(fitting.getVersion()) ? fitting.getVersion() : "无");
			//产品码
			holder.code.setText(CommonUtil.getString(fitting.getCode()));
		} else {
			//名字
			holder.name.setText(StringUtil.isNotBlank(fittingApply.getFittingName()) ? fittingApply.getFittingName() : "无");
			//型号
			holder.model.setText(StringUtil.isNotBlank(fittingApply.getFittingVersion()) ? fittingApply.getFittingVersion() : "无");
			//产品码
			holder.code.setText(CommonUtil.getString(fittingApply.getFittingCode()));
		}
		//数量
		switch (fittingApply.getStatus() != null ? fittingApply.getStatus() : "") {
			// Statuses 2, 3 and 4 show the audited quantity; all others, including null (treated
			// as ""), show the requested quantity. With a Fitting, the number is formatted by
			// UnitUtil with its unit and unit type; otherwise it is printed as is, or as 无 when
			// null.
			case "2":
			case "3":
			case "4":
				if (haveFitting) {
					holder.num.setText(UnitUtil.getStocksInfo(fittingApply.getFittingAuditNum(), fittingApply.getFitting().getUnit(), fittingApply.getFitting().getUnitType()));
				} else {
					holder.num.setText(String.format(Locale.CHINA, "%s", fittingApply.getFittingAuditNum() != null ? fittingApply.getFittingAuditNum() : "无"));
				}
				break;
			case "0":
			case "1":
			case "5":
			case "6":
			case "7":
			default:
				if (haveFitting) {
					holder.num.setText(UnitUtil.getStocksInfo(fittingApply.getFittingApplyNum(), fittingApply.getFitting().getUnit(), fittingApply.getFitting().getUnitType()));
				} else {
					holder.num.setText(String.format(Locale.CHINA, "%s", fittingApply.getFittingApplyNum() != null ? fittingApply.getFittingApplyNum() : "无"));
				}
				break;
		}
		//状态
		switch (fittingApply.getStatus() != null ? fittingApply.getStatus() : "") {
			// Codes 0 to 7 pick the matching label, and a null or unknown status leaves the label
			// empty.
			case "0":
				holder.status.setText(statusType[0]);
				break;
			case "1":
				holder.status.setText(statusType[1]);
				break;
			case "2":
				holder.status.setText(statusType[2]);
				break;
			case "3":
				holder.status.setText(statusType[3]);
				break;
			case "4":
				holder.status.setText(statusType[4]);
				break;
			case "5":
				holder.status.setText(statusType[5]);
				break;
			case "6":
				holder.status.setText(statusType[6]);
				break;
			case "7":
				holder.status.setText(statusType[7]);
				break;
			default:
				holder.status.setText("");
				break;
		}
		// 判断订单状态
		switch (order.getStatus()) {
			// Order statuses 5, 6 and 8, and any order with a nonzero selectYear, hide the whole
			// action row; only the remaining case binds listeners.
			case "5":
			case "6":
			case "8":
				holder.layout.setVisibility(View.GONE);
				break;
			default:
				if (order.getSelectYear() != 0) {
					holder.layout.setVisibility(View.GONE);
				} else {
					holder.layout.setVisibility(View.VISIBLE);
					// The listener captures the position, not the item, and reads faList.get(p)
					// when clicked, so it acts on whatever sits at that index at that moment.
					// Codes 0, 1 and 2 lead to cancelApply, and 5 and 6 to deletApply, after
					// confirmation; for 3, 4 and other codes createDialog is still called but no
					// dialog is shown.
					holder.delete.setOnClickListener(v -> {
						aDialog = BaseHelper.createDialog(activity);
						switch (faList.get(p).getStatus() != null ? faList.get(p).getStatus() : "") {
							// 待审核
							case "0":
								BaseHelper.showSelectDialog(activity, aDialog, statusTip[0], v1 -> {
									aDialog.dismiss();
									cancelApply(faList.get(p));// 取消申请操作
								}, v12 -> aDialog.dismiss());
								break;
							// 缺件中:0、配件申请缺件中,您确定取消申请吗
							case "1":
								BaseHelper.showSelectDialog(activity, aDialog, statusTip[1], v1 -> {
									aDialog.dismiss();
									cancelApply(faList.get(p));
								}, v12 -> aDialog.dismiss());
								break;
							// 待出库:0、配件申请通过待出库,您确定取消申请吗
							case "2":
								BaseHelper.showSelectDialog(activity, aDialog, statusTip[2], v1 -> {
									aDialog.dismiss();
									cancelApply(faList.get(p));
								}, v12 -> aDialog.dismiss());
								break;
							// 申请已取消:0、配件申请已取消,您确定删除申请吗
							case "5":
								//你仅仅只是删除选中指定申请
								BaseHelper.showSelectDialog(activity, aDialog, statusTip[5], v1 -> {
									aDialog.dismiss();
									deletApply(faList.get(p));
								}, v12 -> aDialog.dismiss());
								break;
							case "4":
							case "3":
								break;
							// 审核未通过:0、申请审核未通过,您确定删除申请吗
							case "6":
								BaseHelper.showSelectDialog(activity, aDialog, statusTip[6], v1 -> {
									aDialog.dismiss();
									deletApply(faList.get(p));

								}, v12 -> aDialog.dismiss());
								break;
						}
					});
					// For status 4, delete is hidden, and receive shows only for the employee who
					// owns the request, when the record allows it and canUseFittingFlag is still
					// true.
					if ("4".equals(faList.get(p).getStatus())) {
						holder.delete.setVisibility(View.GONE);
						if (FusionField.getCurrentEmploye(activity).getId().equals(faList.get(p).getEmployeId()) && faList.get(p).isShowUseButton()) {
							holder.receiver.setVisibility(canUseFittingFlag ? View.VISIBLE : View.GONE);
						} else {
							holder.receiver.setVisibility(View.GONE);
						}
					} else {
						// For every other status, receive is hidden, and delete is shown unless
						// operations are switched off or the status is 3.
						if (!canOperateFlag) {
							holder.delete.setVisibility(View.GONE);
						} else {
							if ("3".equals(faList.get(p).getStatus())) {
								holder.delete.setVisibility(View.GONE);
							} else {
								holder.delete.setVisibility(View.VISIBLE);
							}
						}
						holder.receiver.setVisibility(View.GONE);
					}
					// This runs after the checks above, so a stored fittingApplyCancelFlag of 1 in
					// the base.site_set preferences hides the cancel button on status 2 rows even
					// when canOperateFlag allows it; the default 0 leaves the button as already
					// set.
					if ("2".equals(faList.get(p).getStatus())) {
						SharedPreferences login_configs = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
						int cancelFlag = login_configs.getInt("fittingApplyCancelFlag", 0);
						if (cancelFlag == 1) {
							holder.delete.setVisibility(View.GONE);
						}
					}
					// Receive needs the request's Fitting, because getFittingInfo sends that
					// Fitting's id; without it only a toast is shown.
					holder.receiver.setOnClickListener(v -> {
						if (faList.get(p).getFitting() != null) {
							getFittingInfo(faList.get(p));
						} else {
							BaseHelper.showToast(activity, "配件申请记录有误！");
						}

					});
					break;
				}
		}
		return convertView;
	}

	/**
	 * Sends the current employee id and the fitting's id, not the request's id, to
	 * fitting.getEmployeFittingInfo; the request object is constructed and not kept.
	 */
	private void getFittingInfo(FittingApply fittingApply) {
		Map<String, String> postParams = new HashMap<>();
		postParams.put("employeId", FusionField.getCurrentEmploye(activity).getId());
		postParams.put("id", fittingApply.getFitting().getId());
		new GetEmployeFittingInfoRequest(
				activity, handler
				, ServerInfo.actionUrl("fitting.getEmployeFittingInfo"), postParams);
	}

	// 取消申请
	private void cancelApply(FittingApply fittingApply) {
		// Posts the current employee id and the request id to fitting.cacelApply; the request
		// object is constructed and not kept.
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("employeId", FusionField.getCurrentEmploye(activity).getId());
		postParams.put("id", fittingApply.getId());
		new CancelApplyRequest(activity, handler, ServerInfo.actionUrl("fitting.cacelApply"), postParams);
	}

	// 删除申请
	private void deletApply(FittingApply fittingApply) {
		// Uses the same parameters as cancelApply but sends them to fitting.deletApply.
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("employeId", FusionField.getCurrentEmploye(activity).getId());
		postParams.put("id", fittingApply.getId());
		//删除申请记录
		new DeletApplyRequest(activity, handler, ServerInfo.actionUrl("fitting.deletApply"), postParams);
	}

	/**
	 * Looks up the row's views once per inflated row; the price field is bound to R.id.count.
	 */
	static class ViewHolder {
		TextView name;
		TextView status;
		TextView price;
		TextView model;
		TextView num;
		TextView code;
		TextView delete;
		TextView receiver;
		LinearLayout layout;
		LinearLayout item;

		ViewHolder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.name);
			status = (TextView) convertView.findViewById(R.id.status);
			price = (TextView) convertView.findViewById(R.id.count);
			model = (TextView) convertView.findViewById(R.id.model);
			num = (TextView) convertView.findViewById(R.id.num);
			code = (TextView) convertView.findViewById(R.id.code);
			delete = (TextView) convertView.findViewById(R.id.delete);
			receiver = (TextView) convertView.findViewById(R.id.receiver);
			layout = (LinearLayout) convertView.findViewById(R.id.layout);
			item = (LinearLayout) convertView.findViewById(R.id.item);

		}
	}
}
