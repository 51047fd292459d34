/*
 * Binds the fittings used on one Order400 to rows of the order_fitting_item_item layout, showing
 * name with a self-purchase mark, model, code, quantity and collected amount. getView fills each
 * row from the FittingUsed at that position. Unless the order's isConvert is "1", getView also
 * wires a delete button that confirms and then calls deleteApply, and a row tap that opens
 * FittingUsedDetailActivity for a result. The aDialog field is shared by all rows and replaced on
 * each delete click.
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.renbeza.employe.model.Order400;
import com.renbeza.employe.request.DeletApplyRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.fitting.FittingUsedDetailActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Order400FittingUseAdapter extends BaseAdapter {
    private AlertDialog aDialog;
    private final LayoutInflater mInflater; // 动态布局映射
    /**
     * The caller's list, stored without copying; listeners read the item by position when clicked.
     */
    private final ArrayList<FittingUsed> fuList;
    private final Context context;
    private final Handler handler;
    private final Order400 order400;

    public Order400FittingUseAdapter(Context context, ArrayList<FittingUsed> fuList,
                                     Handler handler, Order400 order400) {

        this.context = context;
        this.fuList = fuList;
        this.handler = handler;
        this.order400 = order400;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return fuList.size();
    }

    @Override
    public Object getItem(int position) {
        return fuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Only views tagged with this adapter's ViewHolder are reused; others are inflated afresh
        // with a new holder.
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
        FittingUsed fittingUsed = fuList.get(position);
        // Source "1" appends (自购), so a fitting named 滤芯 from source 1 reads 滤芯(自购); any other
        // source adds nothing.
        holder.name.setText(String.format(Locale.CHINA, "%s%s", fittingUsed.getFittingName(),
                "1".equals(fittingUsed.getFittingSource()) ? "(自购)" : ""));
        holder.model.setText(CommonUtil.getString(fittingUsed.getFittingVersion()));
        holder.code.setText(CommonUtil.getString(fittingUsed.getFittingCode()));
        // Only a linked Fitting supplies the unit and unit type for UnitUtil; otherwise the raw
        // used number is shown, or 无 when it is null.
        if (fittingUsed.getFitting() != null) {
            holder.num.setText(UnitUtil.getStocksInfo(fittingUsed.getUsedNum(), fittingUsed.getFitting().getUnit(), fittingUsed.getFitting().getUnitType()));
        } else {
            holder.num.setText(String.format(Locale.CHINA, "%s", fittingUsed.getUsedNum() != null ? fittingUsed.getUsedNum() : "无"));
        }
        // The collected amount gets 元 appended, e.g. 30 becomes 30元; a null amount shows 无.
        if (fittingUsed.getCollectionMoney() != null) {
            holder.price.setText(fittingUsed.getCollectionMoney() + "元");
        } else {
            holder.price.setText("无");
        }
        // Rows of a converted order (isConvert "1") get no listeners and their action layout is
        // hidden; order400 is final, so every row takes the same branch.
        if (!"1".equals(order400.getIsConvert())) {
            // Status "2" swaps delete for destroy; both visibilities are set so a recycled row is
            // corrected either way.
            if ("2".equals(fittingUsed.getStatus())) {
                holder.delete.setVisibility(View.GONE);
                holder.destroy.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.VISIBLE);
                holder.destroy.setVisibility(View.GONE);
            }
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aDialog = BaseHelper.createDialog(context);
                    // The warning depends on getOfFlag: "0" warns no old-part record exists, and
                    // "1" warns the old-part record is deleted too. Any other value opens no
                    // dialog, and a null flag would make this switch throw.
                    switch (fuList.get(position).getOfFlag()) {
                        case "0":
                            BaseHelper.showSelectDialog(context, aDialog,
                                    "该配件未登记旧件信息,确定删除?", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            aDialog.dismiss();
                                            deleteApply(fuList.get(position));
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
                                    "该配件已登记旧件信息,删除配件会同步删除旧件信息,确定删除?", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            aDialog.dismiss();
                                            deleteApply(fuList.get(position));
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            aDialog.dismiss();
                                        }
                                    });
                            break;
                    }
                }
            });
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the item under key FittingUsed and
                    // hide_register set to 0, using request code 8000; the cast requires the
                    // adapter's context to be an Activity.
                    Intent intent = new Intent(context, FittingUsedDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FittingUsed", fuList.get(position));
                    bundle.putInt("hide_register", 0);
                    intent.putExtras(bundle);
                    ((Activity) context).startActivityForResult(intent, 8000);
                }
            });
        } else {
            holder.layout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds the row's views, with destroy in place of the apply adapter's receiver button; price
     * is found under R.id.count.
     */
    static class ViewHolder {
        TextView name;
        TextView status;
        TextView price;
        TextView model;
        TextView num;
        TextView code;
        TextView delete;
        TextView destroy;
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
            destroy = (TextView) convertView.findViewById(R.id.destroy);
            layout = (LinearLayout) convertView.findViewById(R.id.layout);
            item = (LinearLayout) convertView.findViewById(R.id.item);
        }
    }

    //删除申请
    private void deleteApply(FittingUsed fittingUsed) {
        // Sends the current employee id and the used-fitting record's id to the
        // fitting.delectFitting action, reusing DeletApplyRequest with the adapter's handler.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("employeId", FusionField.getCurrentEmploye(context).getId());
        paramsMap.put("id", fittingUsed.getId());
        new DeletApplyRequest(context, handler, ServerInfo.actionUrl("fitting.delectFitting"), paramsMap);
    }
}
