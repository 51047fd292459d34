/*
 * Binds fitting application records into rows of an EasyRecyclerView RecyclerArrayAdapter. Each
 * ViewHolder looks up its views once. setData then maps the record's status code to a label, picks
 * the applied or the audited quantity depending on status, formats the creation time and wires
 * three click paths. A row tap opens ApplyFittingDetailActivity for a result, with the record as a
 * serializable extra. The confirm and refuse buttons sit in an action row shown only for status
 * "3"; they ask in a dialog and then call fittingConfirm or fittingRefuse on the host activity,
 * which must be a FittingSearchApplyActivity or an ApplyFittingListActivity.
 */
package com.renbeza.employe.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.fitting.ApplyFittingDetailActivity;
import com.renbeza.employe.ui.fitting.ApplyFittingListActivity;
import com.renbeza.employe.ui.fitting.FittingSearchApplyActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class FittingApplyAdapter extends RecyclerArrayAdapter<FittingApply> {
    private LayoutInflater mInflater;
    private final Activity activity;
    private ArrayList<FittingApply> mList;
    /**
     * Labels indexed by status code, so code "0" maps to index 0 and so on up to "8" at index 8.
     */
    private final String[] statusType = {"待审核", "缺件中", "待出库", "待领取", "已领取", "已取消", "未通过", "已删除", "已拒收"};

    public FittingApplyAdapter(Activity activity, ArrayList<FittingApply> list) {
        // The list goes to the library base class, which holds the items. The activity is kept for
        // dialogs, preferences and starting activities.
        super(activity, list);
        this.activity = activity;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Fields are bound through BaseViewHolder's $ lookup at construction. Java runs field
     * initializers after the base constructor has inflated fitting_apply_item, so the lookups find
     * the inflated views.
     */
    class ViewHolder extends BaseViewHolder<FittingApply> {
        TextView name = $(R.id.name);
        TextView status = $(R.id.status);
        TextView model = $(R.id.model);
        TextView number = $(R.id.tvRealAmount);
        TextView category = $(R.id.category);
        TextView time = $(R.id.time);
        LinearLayout item = $(R.id.item);
        LinearLayout llAction = $(R.id.ll_action);

        Button btnConfirm = $(R.id.btn_confirm);
        Button btnRefuse = $(R.id.btn_refuse);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.fitting_apply_item);
        }

        @Override
        public void setData(final FittingApply data) {
            super.setData(data);

            // The name prefers the nested fitting's name, then the record's own fittingName, and
            // otherwise is blank, so a recycled row never shows a stale name.
            if (data.getFitting() != null && StringUtil.isNotBlank(data.getFitting().getName())) {
                name.setText(data.getFitting().getName());
            } else {
                name.setText(StringUtil.isNotBlank(data.getFittingName()) ? data.getFittingName() : "");
            }
            if (data.getFitting() != null && StringUtil.isNotBlank(data.getFitting().getVersion())) {
                model.setText(data.getFitting().getVersion());
            } else {
                model.setText("");
            }

            // The action buttons appear only for status "3"; every other status hides them.
            llAction.setVisibility("3".equals(data.getStatus()) ? View.VISIBLE : View.GONE);
            // getStatus() must be non-null here, because a switch on a null String throws a
            // NullPointerException. A code outside "0" to "8" leaves the status text untouched.
            switch (data.getStatus()) {
                case "0":
                    status.setText(statusType[0]);
                    break;
                case "1":
                    status.setText(statusType[1]);
                    break;
                case "2":
                    status.setText(statusType[2]);
                    break;
                case "3":
                    status.setText(statusType[3]);
                    break;
                case "4":
                    status.setText(statusType[4]);
                    break;
                case "5":
                    status.setText(statusType[5]);
                    break;
                case "6":
                    status.setText(statusType[6]);
                    break;
                case "7":
                    status.setText(statusType[7]);
                    break;
                case "8":
                    status.setText(statusType[8]);
                    break;
                default:
                    break;
            }
            if (data.getCreateTime() != null) {
                // createTime is read as epoch milliseconds through new Date(long).
                time.setText(DateUtil.formatDate(new Date(data.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));
            } else {
                time.setText("无");
            }
            // Statuses "2", "3", "4" and "8" show the audited amount, and all others show the
            // applied amount. The unit-aware UnitUtil text is used only when the fitting has a
            // non-blank unit. Example: status "3" with a unit prints
            // getStocksInfo(fittingAuditNum, unit, unitType), while status "0" without a unit
            // prints fittingApplyNum through %s.
            if (data.getFittingApplyNum() != null) {
                if ((data.getFitting() != null && StringUtil.isNotBlank(data.getFitting().getUnit()))) {
                    if ("2".equals(data.getStatus()) || "3".equals(data.getStatus()) || "4".equals(data.getStatus()) || "8".equals(data.getStatus())) {
                        number.setText(UnitUtil.getStocksInfo(data.getFittingAuditNum(), data.getFitting().getUnit(), data.getFitting().getUnitType()));
                    } else {
                        number.setText(UnitUtil.getStocksInfo(data.getFittingApplyNum(), data.getFitting().getUnit(), data.getFitting().getUnitType()));
                    }
                } else {
                    if ("2".equals(data.getStatus()) || "3".equals(data.getStatus()) || "4".equals(data.getStatus()) || "8".equals(data.getStatus())) {
                        number.setText(String.format("%s", data.getFittingAuditNum()));
                    } else {
                        number.setText(String.format("%s", data.getFittingApplyNum()));
                    }
                }
            } else {
                number.setText("无");
            }
            // Set only when non-blank; otherwise the category text is cleared.
            if (StringUtil.isNotBlank(data.getSuitCategory())) {
                category.setText("适用" + data.getSuitCategory());
            } else {
                category.setText("");
            }


            // The listener captures this row's data, so it is replaced on every bind. Request code
            // 9001 lets the host activity recognise the result from the detail screen.
            item.setOnClickListener(
                    (view) -> {
                        Intent intent = new Intent(activity, ApplyFittingDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("fittingApply", data);
                        intent.putExtras(bundle);

                        activity.startActivityForResult(intent, 9001);
                    }
            );

            // The refuse button also needs employeConfirmFittingFlag equal to 1 in the
            // base.site_set preferences. The default of 0 hides it even when the action row is
            // visible.
            SharedPreferences siteSettingInfo = activity.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
            btnRefuse.setVisibility(siteSettingInfo.getInt("employeConfirmFittingFlag", 0) == 1 ? View.VISIBLE : View.GONE);

            // Only the dialog's confirm callback calls back into the host with the record id. Any
            // host that is not a FittingSearchApplyActivity is cast to ApplyFittingListActivity.
            btnConfirm.setOnClickListener((View v) -> BaseHelper.showCommonDialog(activity, "确认领取？", v1 -> {
                if (activity instanceof FittingSearchApplyActivity) {
                    ((FittingSearchApplyActivity) activity).fittingConfirm(data.getId());
                } else {
                    ((ApplyFittingListActivity) activity).fittingConfirm(data.getId());
                }
            }));
            // Refusal follows the same path as confirmation, a dialog first and then a host call,
            // but ends in fittingRefuse.
            btnRefuse.setOnClickListener((View v) -> BaseHelper.showCommonDialog(activity, "确认拒收？", v1 -> {
                if (activity instanceof FittingSearchApplyActivity) {
                    ((FittingSearchApplyActivity) activity).fittingRefuse(data.getId());
                } else {
                    ((ApplyFittingListActivity) activity).fittingRefuse(data.getId());
                }
            }));
        }
    }
}
