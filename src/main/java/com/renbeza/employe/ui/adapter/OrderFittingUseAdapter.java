/*
 * Binds a list of parts used on an order into order_fitting_item_item rows, showing the name with
 * a self-purchase mark, model, code, used quantity and charged amount. Two constructors choose
 * between an editable mode tied to an Order and a read-only lookAround mode that hides the action
 * row and never reads the order. In editable mode, a row click opens one of two detail Activities
 * for a result. The delete button confirms through a dialog and then posts a delete request,
 * passing the Handler given at construction.
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.request.DeletApplyRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.fitting.FittingUsedDetailActivity;
import com.renbeza.employe.ui.fitting.FittingUsedDetailSelfActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OrderFittingUseAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final Activity activity;
    private final ArrayList<FittingUsed> faList;

    private final Handler handler;
    private boolean canOperateFlag = true;// 是否可以操作
    private AlertDialog aDialog;
    /**
     * Set only by the second constructor; when true, getView hides the action row and never
     * touches order, which that constructor leaves null.
     */
    private boolean lookAround = false;
    /**
     * Required in editable mode, since getView then reads its selectYear and status for every row.
     */
    private Order order;

    OrderFittingUseAdapter(Activity activity, ArrayList<FittingUsed> faList,
                           Handler handler, Order order) {
        this.activity = activity;
        this.faList = faList;
        this.handler = handler;
        this.order = order;
        mInflater = LayoutInflater.from(activity);
    }

    OrderFittingUseAdapter(Activity activity, ArrayList<FittingUsed> faList,
                           Handler handler, boolean lookAround) {
        this.lookAround = lookAround;
        this.activity = activity;
        this.faList = faList;
        this.handler = handler;
        mInflater = LayoutInflater.from(activity);
    }

    /**
     * A one-way switch: once it is cleared, rows lose their delete button and their row click, and
     * nothing sets it back.
     */
    void setCantOperateFlag() {
        canOperateFlag = false;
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

    public View getView(int p, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.order_fitting_item_item,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view is reused only when its tag is this adapter's ViewHolder; otherwise
            // a fresh row is inflated and tagged.
            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.order_fitting_item_item,
                        null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
        }
        // The name gets (自购) appended when fittingSource is "1", e.g. "Filter" with source "1"
        // shows "Filter(自购)"; model and code pass through CommonUtil.getString.
        FittingUsed fittingApply = faList.get(p);
        //名字
        holder.name.setText(String.format(Locale.CHINA, "%s%s", fittingApply.getFittingName(), "1".equals(fittingApply.getFittingSource()) ? "(自购)" : ""));
        //型号
        holder.model.setText(CommonUtil.getString(fittingApply.getFittingVersion()));
        //产品码
        holder.code.setText(CommonUtil.getString(fittingApply.getFittingCode()));
        //使用数量
        if (fittingApply.getFitting() != null) {
            // With a Fitting, the used quantity is formatted by UnitUtil with its unit and unit
            // type; otherwise it is printed as is, or as 无 when null.
            holder.num.setText(UnitUtil.getStocksInfo(fittingApply.getUsedNum(), fittingApply.getFitting().getUnit(), fittingApply.getFitting().getUnitType()));
        } else {
            holder.num.setText(String.format(Locale.CHINA, "%s", fittingApply.getUsedNum() != null ? fittingApply.getUsedNum() : "无"));
        }
        //费用
        if (fittingApply.getCollectionMoney() != null) {
            // The collected money is shown with a 元 suffix, e.g. 35 becomes "35元"; a null amount
            // clears the text so that a recycled row shows nothing.
            holder.price.setText(String.format("%s元", fittingApply.getCollectionMoney()));
        } else {
            holder.price.setText("");
        }
        if (!lookAround) {
            // A nonzero selectYear hides the action row before any status check.
            if (order.getSelectYear() != 0) {
                holder.layout.setVisibility(View.GONE);
            } else {
                // Status "2" swaps the delete button for the destroy button; every other status
                // shows delete.
                if ("2".equals(fittingApply.getStatus())) {
                    holder.delete.setVisibility(View.GONE);
                    holder.destroy.setVisibility(View.VISIBLE);
                } else {
                    holder.delete.setVisibility(View.VISIBLE);
                    holder.destroy.setVisibility(View.GONE);
                }
                // 判断订单状态
                switch (order.getStatus()) {
                    // Order statuses 5, 6 and 8 hide the action row; other statuses show it and
                    // then, depending on canOperateFlag, bind or clear the row and delete
                    // listeners.
                    case "6":
                    case "5":
                    case "8":
                        holder.layout.setVisibility(View.GONE);
                        break;
                    default:
                        holder.layout.setVisibility(View.VISIBLE);
                        if (!canOperateFlag) {
                            holder.delete.setVisibility(View.GONE);
                            // Clearing the listener matters because a recycled row may still hold
                            // the click handler from an earlier binding.
                            holder.item.setOnClickListener(null);
                        } else {
                            // Reads the item at p when clicked. Self-purchased parts (source "1")
                            // open FittingUsedDetailSelfActivity and others open
                            // FittingUsedDetailActivity, both with the record and hide_register=1,
                            // and the hosting Activity gets the result under request code 8011.
                            holder.item.setOnClickListener(v -> {
                                FittingUsed obj = faList.get(p);
                                Intent intent;
                                if ("1".equals(obj.getFittingSource())) {
                                    intent = new Intent(activity, FittingUsedDetailSelfActivity.class);
                                } else {
                                    intent = new Intent(activity, FittingUsedDetailActivity.class);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("FittingUsed", obj);
                                bundle.putInt("hide_register", 1);
                                intent.putExtras(bundle);
                                activity.startActivityForResult(intent, 8011);
                            });
                            holder.delete.setOnClickListener(v -> {
                                aDialog = BaseHelper.createDialog(activity);
                                // The confirmation text depends on ofFlag: "1" warns that the
                                // registered old-part information is deleted along with the part,
                                // and "0" asks plainly; any other value opens no dialog.
                                switch (faList.get(p).getOfFlag()) {
                                    case "1":
                                        BaseHelper.showSelectDialog(activity, aDialog, "该配件已登记旧件信息,删除配件会同步删除旧件信息,确定删除?", v1 -> {
                                            aDialog.dismiss();
                                            deleteApply(faList.get(p));
                                        }, v12 -> aDialog.dismiss());
                                        break;
                                    case "0":
                                        BaseHelper.showSelectDialog(activity, aDialog, "该配件未登记旧件信息,确定删除?", v1 -> {
                                            aDialog.dismiss();
                                            deleteApply(faList.get(p));
                                        }, v12 -> aDialog.dismiss());
                                        break;
                                }
                            });
                            break;
                        }
                }
            }
        } else {
            holder.layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Posts the current employee id and the used record's id to fitting.delectFitting through
     * DeletApplyRequest, the same request class the apply adapter uses to delete requests.
     */
    private void deleteApply(FittingUsed fittingUse) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("employeId", FusionField.getCurrentEmploye(activity).getId());
        postParams.put("id", fittingUse.getId());
        new DeletApplyRequest(activity, handler, ServerInfo.actionUrl("fitting.delectFitting"), postParams);
    }

    /**
     * Unlike the apply adapter's holder, this one has a destroy view and no status or receive
     * views; price maps to R.id.count.
     */
    static class ViewHolder {
        TextView name;
        TextView price;
        TextView model;
        TextView num;
        TextView code;
        TextView delete;
        TextView destroy;
        LinearLayout layout;
        LinearLayout item;

        ViewHolder(View convertView) {
            name = convertView.findViewById(R.id.name);
            price = convertView.findViewById(R.id.count);
            model = convertView.findViewById(R.id.model);
            num = convertView.findViewById(R.id.num);
            code = convertView.findViewById(R.id.code);
            delete = convertView.findViewById(R.id.delete);
            destroy = convertView.findViewById(R.id.destroy);
            layout = convertView.findViewById(R.id.layout);
            item = convertView.findViewById(R.id.item);

        }
    }
}
