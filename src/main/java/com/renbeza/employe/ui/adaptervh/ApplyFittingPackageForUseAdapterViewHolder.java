/*
 * Holds direct references to the child views of one list row, looked up once when the holder is
 * created so binding code can read and set them without searching the view tree again. The row has
 * name, serial and count labels, reduce and add controls around a count input, a yes/no radio
 * pair, a money input inside its own container, and a delete control.
 */
package com.renbeza.employe.ui.adaptervh;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renbeza.employe.R;

public class ApplyFittingPackageForUseAdapterViewHolder extends RecyclerView.ViewHolder {
    public TextView materialName;
    public TextView Delete;
    public TextView materialReduce;
    public EditText editText;
    public TextView materialAdd;
    public RadioButton materialNo;
    public RadioButton materialYes;
    public TextView materialNum;
    public TextView materialNumName;
    public TextView materialSerial;
    public EditText editetTextMaterialMoney;
    public LinearLayout llMaterialMoney;

    /**
     * Each lookup is cast to the declared widget type, so the row layout must hold every id here
     * with a matching view class or the cast throws; an id absent from the layout leaves its field
     * null.
     */
    public ApplyFittingPackageForUseAdapterViewHolder(View itemView) {
        super(itemView);
        materialName = (TextView) itemView.findViewById(R.id.tv_material_name);
        materialReduce = (TextView) itemView.findViewById(R.id.tv_material_reduce);
        editText = (EditText) itemView.findViewById(R.id.et_material_input_num);
        editetTextMaterialMoney=(EditText) itemView.findViewById(R.id.et_material_money);
        llMaterialMoney=(LinearLayout) itemView.findViewById(R.id.ll_material_money);
        materialAdd = (TextView) itemView.findViewById(R.id.tv_material_add);
        materialNo = (RadioButton) itemView.findViewById(R.id.rb_material_no);
        materialYes = (RadioButton) itemView.findViewById(R.id.rb_material_yes);
        materialNum = (TextView) itemView.findViewById(R.id.tv_material_num);
        materialNumName = (TextView) itemView.findViewById(R.id.tv_material_num_name);
        materialSerial = (TextView) itemView.findViewById(R.id.tv_material_serial);
        Delete = (TextView) itemView.findViewById(R.id.tv_delete);
    }
}
