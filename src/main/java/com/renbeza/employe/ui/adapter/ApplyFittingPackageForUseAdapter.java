/*
 * Binds one editable row per FittingUse for choosing how many units of each fitting to take from a
 * package, and writes the user's edits straight back into that FittingUse. onBindViewHolder caps
 * the quantity at the item's warning value. Two TextWatchers keep num and collectionMoney in step
 * with the two text fields, and price() derives the money from the quantity. A shared preference
 * decides whether each row starts as warranty (money hidden) or charged (money shown). Rows are
 * deleted in place after a confirmation dialog, and the TextView given through setTextView is
 * cleared once the list becomes empty.
 */
package com.renbeza.employe.ui.adapter;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sf.common.util.SharePref;
import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.adaptervh.ApplyFittingPackageForUseAdapterViewHolder;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ApplyFittingPackageForUseAdapter extends RecyclerView.Adapter<ApplyFittingPackageForUseAdapterViewHolder> {
    private final String TAG = getClass().getSimpleName();
    /**
     * Every element is cast to FittingUse in onBindViewHolder, so anything else put in this list
     * fails there with ClassCastException.
     */
    private List<Object> dataList = new ArrayList<>();

    private TextView textView;
    private OnClickListener onClickListener;

    public void setDataList(List<Object> dataList) {
        // The caller's list object is kept, not copied, so deleting rows here also removes items
        // from that same list; notifyDataSetChanged then rebinds every visible row.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ApplyFittingPackageForUseAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ApplyFittingPackageForUseAdapterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_apply_fitting_package_foruse, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ApplyFittingPackageForUseAdapterViewHolder applyFittingPackageForUseAdapterViewHolder, int i) {
        FittingUse fittingUse = (FittingUse) dataList.get(i);
        // A null warning counts as 0, which caps typed values, the add button and the package
        // check at 0.
        double warning = fittingUse.getWarning() != null ? fittingUse.getWarning() : 0d;
        applyFittingPackageForUseAdapterViewHolder.materialName.setText(fittingUse.getFitting() != null ? fittingUse.getFitting().getName() : "");
        // The label is 1-based, so position 0 shows 配件1.
        applyFittingPackageForUseAdapterViewHolder.materialSerial.setText("配件" + String.valueOf(i + 1));
        boolean isBigDecimal = false;
        // Only unit type "i" gets integer input; any other unit type, or a missing fitting, allows
        // decimals.
        if (fittingUse.getFitting() != null && "i".equals(fittingUse.getFitting().getUnitType())) {
            isBigDecimal = false;
        } else {
            isBigDecimal = true;
        }


        // A recycled holder still carries the watchers from the item it showed before. Each
        // watcher is kept in its view's tag so it can be removed here; without this, typing would
        // also write into the earlier FittingUse.
        if (applyFittingPackageForUseAdapterViewHolder.editText.getTag() != null && applyFittingPackageForUseAdapterViewHolder.editText.getTag() instanceof TextWatcher) {
            applyFittingPackageForUseAdapterViewHolder.editText.removeTextChangedListener((TextWatcher) applyFittingPackageForUseAdapterViewHolder.editText.getTag());
        }
        if (applyFittingPackageForUseAdapterViewHolder.editetTextMaterialMoney.getTag() != null && applyFittingPackageForUseAdapterViewHolder.editetTextMaterialMoney.getTag() instanceof TextWatcher) {
            applyFittingPackageForUseAdapterViewHolder.editetTextMaterialMoney.removeTextChangedListener((TextWatcher) applyFittingPackageForUseAdapterViewHolder.editetTextMaterialMoney.getTag());
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unparseable text leaves sNum at 0, so num becomes "0.0". A value above warning
                // is replaced by warning and written back into the field. That setText runs this
                // watcher again with the capped value, which takes the else branch. Example:
                // warning 3 and typed 5 store "3.0" and compute the money for 3.
                if (s.toString().length() > 0) {
                    double sNum = 0;
                    try {
                        sNum = Double.parseDouble(s.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (sNum > warning) {
                        fittingUse.setNum(String.valueOf(warning));
                        applyFittingPackageForUseAdapterViewHolder.editText.setText(String.valueOf(warning));
                    }else{
                        fittingUse.setNum(String.valueOf(sNum));
                    }
                    price(fittingUse, applyFittingPackageForUseAdapterViewHolder, Double.parseDouble(fittingUse.getNum()));
                }else{
                    // An empty field stores "0" but leaves the money field and collectionMoney as
                    // they were.
                    fittingUse.setNum("0");
                }
            }
        };
        TextWatcher textWatcherMoney = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This copies whatever the money field holds, so both text written by price() and
                // manual edits end up in collectionMoney.
                fittingUse.setCollectionMoney(applyFittingPackageForUseAdapterViewHolder.editetTextMaterialMoney.getText().toString().trim());
            }
        };

        // Watchers are attached before the setText calls below, so those calls already run the
        // quantity watcher. When a customer price exists, they also fill the money field.
        applyFittingPackageForUseAdapterViewHolder.editText.addTextChangedListener(textWatcher);
        applyFittingPackageForUseAdapterViewHolder.editText.setTag(textWatcher);
        applyFittingPackageForUseAdapterViewHolder.editetTextMaterialMoney.addTextChangedListener(textWatcherMoney);
        applyFittingPackageForUseAdapterViewHolder.editetTextMaterialMoney.setTag(textWatcherMoney);

        // The warranty flag is reset from the sp_source preference on every bind, so a radio
        // choice made before the row was rebound is replaced. A value of 0 checks materialNo and
        // hides the money row.
        if (SharePref.getInstance().getInt("sp_source") == 0) {
            //保修
            fittingUse.setWarranty(true);
            applyFittingPackageForUseAdapterViewHolder.materialNo.setChecked(true);
            applyFittingPackageForUseAdapterViewHolder.materialYes.setChecked(false);
            applyFittingPackageForUseAdapterViewHolder.llMaterialMoney.setVisibility(View.GONE);

        } else {
            fittingUse.setWarranty(false);
            applyFittingPackageForUseAdapterViewHolder.materialNo.setChecked(false);
            applyFittingPackageForUseAdapterViewHolder.materialYes.setChecked(true);
            applyFittingPackageForUseAdapterViewHolder.llMaterialMoney.setVisibility(View.VISIBLE);
        }
        // A package count above warning turns the count red and starts the quantity at 0 instead
        // of the package count. Example: packageNum 5 with warning 3 shows 5 in red and a quantity
        // of 0, while packageNum 2 shows 2 in black and a quantity of 2.
        if (fittingUse.getPackageNum() > warning) {
            applyFittingPackageForUseAdapterViewHolder.materialNumName.setTextColor(Color.RED);
            applyFittingPackageForUseAdapterViewHolder.materialNum.setTextColor(Color.RED);
            applyFittingPackageForUseAdapterViewHolder.materialNum.setText(String.valueOf(fittingUse.getPackageNum()));
            applyFittingPackageForUseAdapterViewHolder.editText.setText("0.0");
            fittingUse.setNum("0");
        } else {
            applyFittingPackageForUseAdapterViewHolder.materialNumName.setTextColor(Color.BLACK);
            applyFittingPackageForUseAdapterViewHolder.materialNum.setTextColor(Color.BLACK);
            applyFittingPackageForUseAdapterViewHolder.materialNum.setText(String.valueOf(fittingUse.getPackageNum()));
            applyFittingPackageForUseAdapterViewHolder.editText.setText(String.valueOf(fittingUse.getPackageNum()));
            fittingUse.setNum(String.valueOf(fittingUse.getPackageNum()));

        }
        // This runs after the block above, so the field ends up showing the num just stored. A
        // blank num falls back to a zero written in the form that matches the input type.
        if (isBigDecimal) {
            applyFittingPackageForUseAdapterViewHolder.editText.setInputType(8194);//小数
            applyFittingPackageForUseAdapterViewHolder.editText.setText(StringUtil.isNotBlank(fittingUse.getNum()) ? fittingUse.getNum() : "0.0");
        } else {
            applyFittingPackageForUseAdapterViewHolder.editText.setInputType(2);//整数
            applyFittingPackageForUseAdapterViewHolder.editText.setText(StringUtil.isNotBlank(fittingUse.getNum()) ? fittingUse.getNum() : "0");
        }
        // Adds 1 to the num the watcher stored (0 for a blank or unparseable field) without passing
        // the warning value. Example: warning 3 and field 2.5 give 3.
        applyFittingPackageForUseAdapterViewHolder.materialAdd.setOnClickListener(v -> {
            double v1 = 0.0;
            if (Double.parseDouble(fittingUse.getNum()) + 1 > warning) {
                v1 = warning;
            } else {
                v1 = Double.parseDouble(fittingUse.getNum()) + 1;
            }
            applyFittingPackageForUseAdapterViewHolder.editText.setText(String.valueOf(v1));
            fittingUse.setNum(String.valueOf(v1));
        });
        // Subtracts 1 from the stored num with a floor of 0. Example: 0.4 gives 0.
        applyFittingPackageForUseAdapterViewHolder.materialReduce.setOnClickListener(v -> {
            double num = Double.parseDouble(fittingUse.getNum());
            if (Arith.sub(num, 1.0) > 0) {
                num = Arith.sub(num, 1.0);
            } else {
                num = 0;
            }
            applyFittingPackageForUseAdapterViewHolder.editText.setText(String.valueOf(num));
            fittingUse.setNum(String.valueOf(num));
        });

        // Tapping materialNo marks the item as warranty and hides the money row; materialYes does
        // the opposite.
        applyFittingPackageForUseAdapterViewHolder.materialNo.setOnClickListener(v -> {
            fittingUse.setWarranty(true);
            applyFittingPackageForUseAdapterViewHolder.llMaterialMoney.setVisibility(View.GONE);
        });
        applyFittingPackageForUseAdapterViewHolder.materialYes.setOnClickListener(v -> {
            fittingUse.setWarranty(false);
            applyFittingPackageForUseAdapterViewHolder.llMaterialMoney.setVisibility(View.VISIBLE);
        });
        applyFittingPackageForUseAdapterViewHolder.Delete.setOnClickListener(v -> {
            AlertDialog alert = BaseHelper.createDialog(applyFittingPackageForUseAdapterViewHolder.Delete.getContext());
            BaseHelper.showSelectDialog(applyFittingPackageForUseAdapterViewHolder.Delete.getContext(), alert, "确认删除该配件？", v1 -> {
                // The position is read when the dialog is confirmed, not captured at bind time.
                // notifyItemRemoved does not rebind the rows below, so their bind-time index would
                // be off after an earlier row is removed.
                int removeIndex = applyFittingPackageForUseAdapterViewHolder.getAdapterPosition();
                dataList.remove(removeIndex);
                notifyItemRemoved(removeIndex);
                // textView is used without a null check, so setTextView must be called before the
                // last row can be deleted.
                if (dataList.size() == 0) {
                    textView.setText("");
                }
                alert.dismiss();
            }, v12 -> alert.dismiss());
        });


    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Money is customer price × num, formatted by MathUtil.remainDecimal. Example: price 12.5 and
     * num 2 give 25. A missing fitting, or a null or negative customer price, leaves the money
     * untouched. The price argument is not read.
     */
    private void price(FittingUse fittingUse, ApplyFittingPackageForUseAdapterViewHolder applyFittingPackageForUseAdapterViewHolder, Double price) {
        if (fittingUse.getFitting() != null && fittingUse.getFitting().getCustomerPrice() != null && fittingUse.getFitting().getCustomerPrice() >= 0) {
            double tagOrPriceCost = Arith.mul(fittingUse.getFitting().getCustomerPrice(), Double.parseDouble(fittingUse.getNum()));
            applyFittingPackageForUseAdapterViewHolder.editetTextMaterialMoney.setText(MathUtil.remainDecimal(tagOrPriceCost));
            fittingUse.setCollectionMoney(applyFittingPackageForUseAdapterViewHolder.editetTextMaterialMoney.getText().toString().trim());
        }
    }

    /**
     * This holds the view that is cleared when the list becomes empty through deletion.
     */
    public void setTextView(TextView tvNote) {
        this.textView = tvNote;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * This is the callback type stored by setOnClickListener; it receives a FittingUse.
     */
    public interface OnClickListener {
        void onItemClick(FittingUse fitUse);
    }

}
