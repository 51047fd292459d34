/*
 * Binds the OldFitting rows of one Order400 into a ListView, showing name, version and a quantity
 * text built from number and unit. When the order's isConvert flag is not "1", each row opens
 * OldFittingDetailActivity for a result and, for status "0", offers a delete button behind a
 * confirmation dialog; otherwise the row's action layout is hidden. Deletion builds a parameter
 * map from the current employee and the fitting id and hands the caller's Handler to
 * DeleteOldFittingRequest. The adapter never removes the row itself, so the caller must update the
 * list through setList and then notify.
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
import com.renbeza.employe.model.OldFitting;
import com.renbeza.employe.model.Order400;
import com.renbeza.employe.request.DeleteOldFittingRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.fitting.OldFittingDetailActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Order400OldFittingAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Backing rows, replaced wholesale by setList; the click listeners read it again by position
     * when tapped, not when bound.
     */
    private ArrayList<OldFitting> mList;
    /**
     * Never posted to here; it is only passed on to each delete request.
     */
    private final Handler mHandler;
    private final LayoutInflater mInflater;

    /**
     * Holds the dialog built on the latest delete tap, so that both of its button listeners
     * dismiss that same instance.
     */
    private AlertDialog aDialog;

    /**
     * Only its isConvert flag is read, to decide whether rows get actions.
     */
    private final Order400 order400;

    public Order400OldFittingAdapter(Context context, ArrayList<OldFitting> list, Handler handler, Order400 order400) {
        super();
        this.context = context;
        this.mList = list;
        this.mHandler = handler;
        this.order400 = order400;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the reference only; without a following notifyDataSetChanged the ListView keeps
     * drawing the old rows.
     */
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vhHolder;
        // A new row is inflated when there is no recycled view, or when the recycled view's tag is
        // not a ViewHolder, so the cast in the other branch cannot fail.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.order_oldfitting_item_item, null);
            vhHolder = new ViewHolder(convertView);
            convertView.setTag(vhHolder);
        } else {
            if (convertView.getTag() instanceof ViewHolder) {
                vhHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.order_oldfitting_item_item, null);
                vhHolder = new ViewHolder(convertView);
                convertView.setTag(vhHolder);
            }
        }
        OldFitting oldFitting = mList.get(position);
        vhHolder.name.setText(CommonUtil.getString(oldFitting.getName()));
        vhHolder.model.setText(CommonUtil.getString(oldFitting.getVersion()));
        // Quantity text is built by UnitUtil from the count, the unit and the unit type together.
        vhHolder.num.setText(UnitUtil.getStocksInfo(oldFitting.getNum(), oldFitting.getUnit(), oldFitting.getUnitType()));
        // A null isConvert also counts as editable, since "1".equals(null) is false.
        if (!"1".equals(order400.getIsConvert())) {
            // Status "0" shows delete and hides the store label, "1" does the reverse; any other
            // value leaves both views as they are.
            switch (oldFitting.getStatus()) {
                case "0":
                    vhHolder.delete.setVisibility(View.VISIBLE);
                    vhHolder.store.setVisibility(View.GONE);
                    break;
                case "1":
                    vhHolder.delete.setVisibility(View.GONE);
                    vhHolder.store.setVisibility(View.VISIBLE);
                    break;
            }
            vhHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OldFittingDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The item is looked up by position at click time, so after setList the extra
                    // is whatever row now sits at that position.
                    bundle.putSerializable("OldFitting", mList.get(position));
                    try {
                        // The "type" extra is the numeric status: "0" gives 0 and null gives 0; a
                        // non-numeric status throws NumberFormatException, which is caught and
                        // gives 1.
                        bundle.putInt("type", mList.get(position).getStatus() != null ? Integer.valueOf(mList.get(position).getStatus()) : 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bundle.putInt("type", 1);
                    }
                    // The next line casts context to Activity and starts the detail screen with
                    // request code 8000, so the host Activity's onActivityResult sees that code.
                    intent.putExtras(bundle);
                    ((Activity) context).startActivityForResult(intent, 8000);
                }
            });

            vhHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh dialog is built on every tap and stored in the field that the inner
                    // listeners dismiss.
                    aDialog = BaseHelper.createDialog(context);
                    BaseHelper.showSelectDialog(context, aDialog, "确定删除?",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    aDialog.dismiss();
                                    // Dismiss comes first, then only the server request is sent;
                                    // mList is not changed here.
                                    deleteOldFitting(mList.get(position));
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    aDialog.dismiss();
                                }
                            });
                }
            });
        } else {
            // For converted orders the whole action layout is hidden and no click listener is
            // attached in this branch.
            vhHolder.layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's view lookups once per inflated row; it is stored as the view's tag for
     * reuse.
     */
    static class ViewHolder {
        TextView name, num, model, delete, store;
        LinearLayout layout, item;

        ViewHolder(View view) {
            name = view.findViewById(R.id.name);
            num = view.findViewById(R.id.num);
            model = view.findViewById(R.id.model);
            delete = view.findViewById(R.id.delete);
            store = view.findViewById(R.id.store);
            layout = view.findViewById(R.id.layout);
            item = view.findViewById(R.id.item);
        }
    }

    /**
     * The parameter map carries employeId, from the logged-in employee held by FusionField, and
     * the fitting's id; no reference to the request is kept.
     */
    private void deleteOldFitting(OldFitting oldFitting) {
        HashMap<String, String> params = new HashMap<>();
        params.put("employeId", FusionField.getCurrentEmploye(context).getId());
        params.put("id", oldFitting.getId());
        new DeleteOldFittingRequest(context, mHandler, ServerInfo.actionUrl("fitting.deletOldFiting"), params);
    }
}
