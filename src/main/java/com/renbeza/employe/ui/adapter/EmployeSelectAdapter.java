/*
 * Shows employees with checkboxes, and keeps a shared list of selected employees and a running
 * count in step with each tap. The signed-in employee, found through FusionField, is always
 * checked and cannot be toggled. Each toggle on another row posts a CODE_SELECT_EMPLOYE message to
 * the supplied handler, with the new count in arg1. setSelect must be called before any tap,
 * because the click code uses the selected list directly.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.ui.EmployeSelectListActivity;

import java.util.ArrayList;

/**
 * 员工选择的适配器
 */
public class EmployeSelectAdapter extends RecyclerArrayAdapter<Employe> {

    private ArrayList<Employe> selectedEmployees;  //选择的员工
    private final Handler handler;
    private int count = 1;  //现有员工，包括自己

    private final Context mContext;

    public EmployeSelectAdapter(Context context, ArrayList<Employe> objects, Handler handler) {
        super(context, objects);
        mContext = context;
        this.handler = handler;
    }

    /**
     * Keeps the caller's list reference, so later taps change that same list. The count restarts
     * at the list's size.
     */
    public void setSelect(ArrayList<Employe> selectedEmployees) {
        this.selectedEmployees = selectedEmployees;
        count = selectedEmployees.size();
    }

    public ArrayList<Employe> getSelectedEmployees() {
        return selectedEmployees;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }


    class ViewHolder extends BaseViewHolder<Employe> {
        TextView name;
        CheckBox check;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.employe_item);
            name = $(R.id.name);
            check = $(R.id.check);
        }

        @Override
        public void setData(final Employe data) {
            super.setData(data);
            name.setText(data.getName());
            if (data.getId().equals(FusionField.getCurrentEmploye(mContext).getId())) {
                check.setChecked(true);
                check.setEnabled(false);
            } else {
                // Rows whose id is in the selected list are marked checked on the model itself.
                // This step never clears the flag, so only the click handler unchecks.
                if (selectedEmployees != null) {
                    for (Employe employe : selectedEmployees) {
                        if (employe.getId().equals(data.getId())) {
                            data.setCheck(true);
                        }
                    }
                }
                check.setChecked(data.isCheck());
                check.setEnabled(true);
            }
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!data.getId().equals(FusionField.getCurrentEmploye(mContext).getId())) {
                        if (data.isCheck()) {
                            data.setCheck(false);
                            count--;
                            // Matches by id rather than by reference. The break right after the
                            // removal ends the loop before the iterator is used again.
                            for (Employe employe : selectedEmployees) {
                                if (employe.getId().equals(data.getId())) {
                                    selectedEmployees.remove(employe);
                                    break;
                                }
                            }
                        } else {
                            data.setCheck(true);
                            count++;
                            selectedEmployees.add(data);
                        }
                        // The handler receives the count after the change. For example, with 3
                        // selected, a new tick sends 4.
                        Message message = handler.obtainMessage(EmployeSelectListActivity.CODE_SELECT_EMPLOYE);
                        message.arg1 = count;
                        message.sendToTarget();
                    }
                }
            });
        }
    }
}
