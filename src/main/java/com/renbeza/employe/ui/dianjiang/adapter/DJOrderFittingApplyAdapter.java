/*
 * ListView adapter for the fitting applications of one order. getView reuses or inflates a row,
 * then fills in the name, code, quantity, remarks and a status label. A delete button is shown
 * only for applications in status "1". Confirming its dialog builds a delete request with the
 * employee, order and application ids, and the request's result goes to the Handler the caller
 * supplied. Tapping a row opens the application's detail screen with request code 8008, which the
 * host activity's result callback must check for.
 */
package com.renbeza.employe.ui.dianjiang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.DeletApplyRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingApply;
import com.renbeza.employe.ui.dianjiang.fitting.DJFittingApplyDetailActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DJOrderFittingApplyAdapter extends BaseAdapter {
    /**
     * Indexed by status code minus one: "1" uses index 0, "2" index 1 and "3" index 2.
     */
    private String[] statusType = new String[]{"待发货", "在途配件", "已完成"};

    private Activity activity;
    private LayoutInflater mInflater;
    private ArrayList<DJFittingApply> faList;
    private Handler handler;
    private String orderId;
    /**
     * Holds only the most recent confirmation dialog, so the button lambdas can dismiss it; each
     * delete tap replaces it.
     */
    private AlertDialog deleteDialog;

    /**
     * @param list 申请列表，状态：
     *             待发货-1
     *             在途配件-2
     *             已完成-3
     */
    public DJOrderFittingApplyAdapter(Activity activity, ArrayList<DJFittingApply> list, Handler handler, String orderId) {
        this.activity = activity;
        this.faList = list;
        this.handler = handler;
        this.orderId = orderId;
        mInflater = LayoutInflater.from(this.activity);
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
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView is inflated fresh, and one tagged with a ViewHolder is reused; a row
        // with any other tag is replaced by one inflated from order_fitting_item_item.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dj_order_fitting_item_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else if (convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.order_fitting_item_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // The lambdas below capture this record, and they are reassigned on every bind, so a
        // recycled row never acts on the record it showed before.
        DJFittingApply apply = faList.get(position);

        holder.name.setText(CommonUtil.getString(apply.getFittingName()));
        holder.code.setText(CommonUtil.getString(apply.getFittingCode()));
        holder.num.setText(MathUtil.remainDecimal(apply.getApplyNum()));
        holder.description.setText(CommonUtil.getString(apply.getApplyMarks()));
        // Any code other than "1", "2" or "3" clears the label and hides the delete button.
        switch (CommonUtil.getString(apply.getStatus())) {
            case "1":
                holder.status.setText(statusType[0]);
                holder.delete.setVisibility(View.VISIBLE);
                break;
            case "2":
                holder.status.setText(statusType[1]);
                holder.delete.setVisibility(View.GONE);
                break;
            case "3":
                holder.status.setText(statusType[2]);
                holder.delete.setVisibility(View.GONE);
                break;
            default:
                holder.status.setText("");
                holder.delete.setVisibility(View.GONE);
                break;
        }

        holder.delete.setOnClickListener(view -> {
            // A new dialog is built on each tap; both buttons dismiss it, and only the confirm
            // button goes on to delete.
            deleteDialog = BaseHelper.createDialog(activity);
            BaseHelper.showSelectDialog(activity, deleteDialog, "确认删除该配件申请？", v -> {
                deleteDialog.dismiss();
                deletApply(apply);
            }, v -> deleteDialog.dismiss());
        });

        holder.item.setOnClickListener(view -> {
            Intent intent = new Intent(activity, DJFittingApplyDetailActivity.class);
            intent.putExtra("DJFittingApply", apply);
            // The detail screen receives the whole record as the serializable "DJFittingApply"
            // extra.
            activity.startActivityForResult(intent, 8008);
        });
        return convertView;
    }

    private void deletApply(DJFittingApply apply) {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(activity).getId());
        params.put("orderId", orderId);
        params.put("applyId", apply.getId());
        // Only the Handler from the constructor can observe the outcome; the adapter keeps no
        // reference to the request and does not change faList itself.
        new DeletApplyRequest(activity, handler, ServerInfo.actionUrl("djFitting.deleteApply"), params);
    }

    static class ViewHolder {
        @Bind(R.id.item)
        LinearLayout item;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.status)
        TextView status;
        @Bind(R.id.code)
        TextView code;
        @Bind(R.id.num)
        TextView num;
        @Bind(R.id.description)
        TextView description;
        @Bind(R.id.delete)
        TextView delete;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
