/*
 * Binds the fitting applications of one Order400 to rows of the order_fitting_item_item layout,
 * showing name, model, quantity, code and a status label, and offers actions on each row. getView
 * fills each row from the FittingApply at that position. Unless the order's isConvert is "1",
 * getView also wires the delete and receiver buttons. Confirming a dialog leads to cancelApply or
 * deletApply, and tapping receiver leads to getFittingInfo; each sends one request built from the
 * current employee's id, a record id and the shared handler. The aDialog field is shared by all
 * rows and replaced on every delete click.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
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
import com.renbeza.employe.model.Fitting;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.model.Order400;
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

public class Order400FittingApplyAdapter extends BaseAdapter {
    /**
     * Dialog of the most recent delete click; each click replaces it with a new one, and the
     * confirm and cancel listeners dismiss whatever it holds when they run.
     */
    private AlertDialog aDialog;
    private final LayoutInflater mInflater; // 动态布局映射
    /**
     * The caller's list, stored without copying, so getCount, getItem and the click listeners read
     * its current contents; listeners look the item up by position when clicked, not when the row
     * was bound.
     */
    private final ArrayList<FittingApply> faList;
    private final Context context;
    /**
     * Handed unchanged to every request this adapter creates.
     */
    private final Handler handler;
    /**
     * Its isConvert value decides for each row whether the action area is wired or hidden; because
     * the field is final, all rows of one adapter take the same branch.
     */
    private final Order400 order400;

    public Order400FittingApplyAdapter(Context context, ArrayList<FittingApply> faList,
                                       Handler handler, Order400 order400) {

        this.context = context;
        this.faList = faList;
        this.handler = handler;
        this.order400 = order400;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return faList.size();
    }

    @Override
    public Object getItem(int position) {
        return faList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A recycled view is reused only when its tag is this class's ViewHolder; a null or
        // differently tagged view gets a fresh inflation and a new holder.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.order_fitting_item_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else if (convertView.getTag() instanceof ViewHolder) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.order_fitting_item_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        FittingApply fittingApply = faList.get(position);
        // Price is hidden and status shown on every bind, so a recycled row never keeps other
        // visibility for these views.
        holder.price.setVisibility(View.GONE);
        holder.status.setVisibility(View.VISIBLE);
        // With a linked Fitting, the quantity is formatted by UnitUtil with that fitting's unit
        // and unit type. Without one, the application's own name, version and code fields are used
        // and the quantity is printed as-is, or 无 when null; a blank name or model also shows 无.
        if (fittingApply.getFitting() != null) {
            Fitting fitting = fittingApply.getFitting();
            holder.name.setText(StringUtil.isNotBlank(fitting.getName()) ? fitting.getName() : "无");
            holder.model.setText(StringUtil.isNotBlank(fitting.getVersion()) ? fitting.getVersion() : "无");
            holder.num.setText(UnitUtil.getStocksInfo(fittingApply.getFittingApplyNum(), fitting.getUnit(), fitting.getUnitType()));
            holder.code.setText(CommonUtil.getString(fitting.getCode()));
        } else {
            holder.name.setText(StringUtil.isNotBlank(fittingApply.getFittingName()) ? fittingApply.getFittingName() : "无");
            holder.model.setText(StringUtil.isNotBlank(fittingApply.getFittingVersion()) ? fittingApply.getFittingVersion() : "无");
            holder.num.setText(String.format(Locale.CHINA, "%s", fittingApply.getFittingApplyNum() != null ? fittingApply.getFittingApplyNum() : "无"));
            holder.code.setText(CommonUtil.getString(fittingApply.getFittingCode()));
        }
        // Status codes "0" to "7" map to statusType at the same index, e.g. "2" shows 待出库; any
        // other code leaves the label untouched. getStatus must not return null here, because a
        // switch on a null String throws NullPointerException.
        switch (fittingApply.getStatus()) {
            case "0"://待审核
                holder.status.setText(statusType[0]);
                break;
            case "1"://缺件中
                holder.status.setText(statusType[1]);
                break;
            case "2"://待出库
                holder.status.setText(statusType[2]);
                break;
            case "3"://待领取
                holder.status.setText(statusType[3]);
                break;
            case "4"://已出库
                holder.status.setText(statusType[4]);
                break;
            case "5"://申请已取消
                holder.status.setText(statusType[5]);
                break;
            case "6"://审核未通过
                holder.status.setText(statusType[6]);
                break;
            case "7"://申请已删除
                holder.status.setText(statusType[7]);
                break;
        }
        // Actions are wired only while the order's isConvert is not "1"; otherwise the whole
        // action layout is hidden.
        if (!"1".equals(order400.getIsConvert())) {
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is created per click; the confirm listeners below dismiss it
                    // and pass the item, read again by position, to cancelApply or deletApply.
                    aDialog = BaseHelper.createDialog(context);
                    // Statuses 0, 1 and 2 ask to cancel, and 5 and 6 ask to delete, each using the
                    // statusTip text at the same index; 3, 4 and 7 open no dialog, and a null
                    // status would make this switch throw.
                    switch (faList.get(position).getStatus()) {
                        case "0":
                            BaseHelper.showSelectDialog(context, aDialog,
                                    statusTip[0], new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            aDialog.dismiss();
                                            cancelApply(faList.get(position));
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            aDialog.dismiss();
                                        }
                                    });
                            break;
                        case "1":
                            BaseHelper.showSelectDialog(context, aDialog,
                                    statusTip[1], new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            aDialog.dismiss();
                                            cancelApply(faList.get(position));
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            aDialog.dismiss();
                                        }
                                    });
                            break;
                        case "2":
                            BaseHelper.showSelectDialog(context, aDialog,
                                    statusTip[2], new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            aDialog.dismiss();
                                            cancelApply(faList.get(position));
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            aDialog.dismiss();
                                        }
                                    });
                            break;
                        case "3":

                            break;
                        case "4":

                            break;
                        case "5":
                            BaseHelper.showSelectDialog(context, aDialog,
                                    statusTip[5], new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            aDialog.dismiss();
                                            deletApply(faList.get(position));
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            aDialog.dismiss();
                                        }
                                    });
                            break;
                        case "6":
                            BaseHelper.showSelectDialog(context, aDialog,
                                    statusTip[6], new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            aDialog.dismiss();
                                            deletApply(faList.get(position));
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            aDialog.dismiss();
                                        }
                                    });
                            break;
                        case "7":

                            break;
                    }
                }
            });
            // Status "4" swaps the delete button for the receiver button; both visibilities are
            // set each time so a recycled row is corrected either way.
            if ("4".equals(faList.get(position).getStatus())) {
                holder.delete.setVisibility(View.GONE);
                holder.receiver.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.VISIBLE);
                holder.receiver.setVisibility(View.GONE);
            }
            holder.receiver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Receiving needs the linked Fitting's id, so without a Fitting only a toast
                    // is shown.
                    if (faList.get(position).getFitting() != null) {
                        getFittingInfo(faList.get(position));
                    } else {
                        BaseHelper.showToast(context, "配件申请记录有误！");
                    }
                }
            });
        } else {
            holder.layout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the row's views once per inflated row so getView avoids repeated lookups; note that
     * price is found under R.id.count.
     */
    static class ViewHolder {
        TextView status;
        TextView name;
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

    //              0待审核、1缺件中、2待出库、3待领取、4已出库、5申请已取消、6审核未通过、7申请已删除
    String[] statusType = {"待审核", "缺件中", "待出库", "待领取", "已出库", "申请已取消", "审核未通过", "申请已删除"};
    /**
     * Confirmation texts indexed by status code; entries 3, 4 and 7 are empty, and the click
     * handler opens no dialog for those statuses.
     */
    String[] statusTip = {"配件申请正在审核中,您确定取消申请吗?",
            "配件申请缺件中,您确定取消申请吗?",
            "配件申请通过待出库,您确定取消申请吗?", "", "",
            "配件申请已取消，您确定删除申请吗?",
            "申请审核未通过,您确定删除申请吗?", ""};


    //获取配件信息
    private void getFittingInfo(FittingApply fittingApply) {
        // Sends the current employee id and the linked Fitting's id, not the application's id, to
        // fitting.getEmployeFittingInfo; the receiver click checks getFitting for null before
        // calling this.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("employeId", FusionField.getCurrentEmploye(context).getId());
        paramsMap.put("id", fittingApply.getFitting().getId());
        new GetEmployeFittingInfoRequest(context, handler, ServerInfo.actionUrl("fitting.getEmployeFittingInfo"), paramsMap);
    }

    //取消配件申请
    private void cancelApply(FittingApply fittingApply) {
        // Uses the application's own id, unlike getFittingInfo, together with the current employee
        // id.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("employeId", FusionField.getCurrentEmploye(context).getId());
        paramsMap.put("id", fittingApply.getId());
        new CancelApplyRequest(context, handler, ServerInfo.actionUrl("fitting.cacelApply"), paramsMap);
    }

    //删除申请
    private void deletApply(FittingApply fittingApply) {
        // Same parameters as cancelApply, sent to the delete action through DeletApplyRequest.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("employeId", FusionField.getCurrentEmploye(context).getId());
        paramsMap.put("id", fittingApply.getId());
        new DeletApplyRequest(context, handler, ServerInfo.actionUrl("fitting.deletApply"), paramsMap);
    }
}
