/*
 * Drives a RecyclerView of fitting-usage entries (FittingUse). The list may end with one add row,
 * which is marked by a string sentinel. Each entry row edits a quantity with plus/minus buttons or
 * by typing, a warranty yes/no choice, and a collection money field. Text watchers are installed
 * once per holder and read per-bind data from view tags. The adapter works on the caller's own
 * list object, so every edit, addition and deletion is visible to the caller. The add row replaces
 * itself with a new entry, deleting with confirmation may bring it back, and taps on an entry's
 * name go to an external OnClickListener.
 */
package com.renbeza.employe.ui.adapter;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renbeza.employe.R;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

import java.util.ArrayList;
import java.util.Locale;

public class UseFittingAdapter extends RecyclerView.Adapter {

    /**
     * NORMAL and BOTTOM are the view types returned by getItemViewType; a BOTTOM row is the
     * add-entry button.
     */
    private static final int NORMAL = 0;
    private static final int BOTTOM = 1;
    /**
     * Sentinel element that marks the add row; list.contains matches it by string equality, and
     * getItemViewType treats any String element as the add row.
     */
    private final String Btn_add = "BOTTOM";
    /**
     * Same object the caller passed in, also handed to the holders' watchers through view tags, so
     * entry edits land in the caller's objects.
     */
    private final ArrayList<Object> list;
    private final RecyclerView recyclerView;
    private int MAX = 4;


    /**
     * Appends one empty FittingUse to the given list before keeping it, so a list passed in empty
     * starts with one editable entry and no add row.
     */
    public UseFittingAdapter(ArrayList<Object> list, RecyclerView recyclerView, int size) {
        list.add(createUse());
        this.list = list;
        this.recyclerView = recyclerView;
        MAX = size;
    }

    /**
     * Appends the add row only when it is absent, so repeated calls leave at most one.
     */
    public void addBottomBtn() {
        if (!list.contains(Btn_add)) {
            list.add(Btn_add);
        }
    }

    public boolean containBottomBtn() {
        return list.contains(Btn_add);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout follows getItemViewType: the add-row layout for BOTTOM, the entry layout for
        // NORMAL.
        switch (viewType) {
            case BOTTOM:
                View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.apply_fitting_dialog_list_add, parent, false);
                return new BottomHolder(holder);
            case NORMAL:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.use_fitting_item, parent, false);
                return new ApplyViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ApplyViewHolder) {
            ApplyViewHolder applyHolder = ((ApplyViewHolder) holder);
            FittingUse fittingRights = (FittingUse) list.get(position);
            // Entry labels count from one, so position 0 shows 配件1.
            applyHolder.tvNumber.setText(String.format(Locale.CHINA, "配件%s", position + 1));
            applyHolder.tvDelete.setVisibility(View.VISIBLE);
            applyHolder.name.setText(CommonUtil.getStringN(fittingRights.getFitting() != null ? fittingRights.getFitting().getName() : ""));
            // Quantities are decimal unless the fitting's unit type is "i"; an entry with no
            // fitting chosen yet also counts as decimal.
            boolean decimal = fittingRights.getFitting() == null || !"i".equals(fittingRights.getFitting().getUnitType());
            // The warning value becomes the quantity cap; null turns into 0, which the number
            // watcher treats as no cap.
            double stock = fittingRights.getWarning() == null ? 0 : fittingRights.getWarning();
            // These tags are set before the text below is written because setText fires the
            // holder's watcher at once and the watcher reads decimal flag, cap, position and list
            // from them; set afterwards, the watcher would write into whichever entry last used
            // this holder.
            applyHolder.number.setTag(R.id.recyclerView_edit_decimal, decimal);
            applyHolder.number.setTag(R.id.recyclerView_edit_max, stock);
            applyHolder.number.setTag(R.id.recyclerView_edit_position, position);
            applyHolder.number.setTag(R.id.recyclerView_edit_list, list);
            // Marks the next text change as coming from binding, so the watcher restores saved
            // collection money instead of recomputing it; the watcher clears the flag again.
            fittingRights.setRefresh(true);
            if (decimal) {
                applyHolder.number.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // An empty saved quantity is shown as one.
                applyHolder.number.setText(StringUtil.isNotBlank(fittingRights.getNum()) ? fittingRights.getNum() : "1.0");
            } else {
                applyHolder.number.setInputType(InputType.TYPE_CLASS_NUMBER);
                applyHolder.number.setText(StringUtil.isNotBlank(fittingRights.getNum()) ? fittingRights.getNum() : "1");
            }
            applyHolder.remarks.setTag(R.id.recyclerView_edit_position, position);
            applyHolder.remarks.setTag(R.id.recyclerView_edit_list, list);
            // Plus raises the shown quantity by one; the new text then passes through the number
            // watcher, which applies the cap and saves it to the entry.
            applyHolder.add.setOnClickListener(v -> {
                if (StringUtil.isNotBlank(applyHolder.number.getText().toString())) {
                    if (decimal) {
                        Double oldAmount;
                        try {
                            oldAmount = Double.valueOf(applyHolder.number.getText().toString());
                        } catch (NumberFormatException e) {
                            // Text that does not parse, such as ".", leaves the field unchanged.
                            return;
                        }
                        applyHolder.number.setText(String.valueOf(Arith.add(oldAmount, 1D)));
                    } else {
                        int amount = Integer.valueOf(applyHolder.number.getText().toString());
                        applyHolder.number.setText(String.valueOf(amount + 1));
                    }
                }
            });

            // Minus only acts while the value is above one: integers stop at 1, while a decimal
            // such as 1.5 steps to 0.5 and then stops.
            applyHolder.reduce.setOnClickListener(v -> {
                if (StringUtil.isNotBlank(applyHolder.number.getText().toString())) {
                    if (decimal) {
                        Double oldAmount;
                        try {
                            oldAmount = Double.valueOf(applyHolder.number.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        if(oldAmount > 1){
                            applyHolder.number.setText(String.valueOf(Arith.sub(oldAmount, 1D)));
                        }
                    } else {
                        int amount = Integer.valueOf(applyHolder.number.getText().toString());
                        if (amount > 1) {
                            applyHolder.number.setText(String.valueOf(amount - 1));
                        }
                    }
                }
            });

            applyHolder.name.setOnClickListener(view -> {
                if (onClickListener != null) {
                    // The "name" tag lets the listener tell this tap apart, and the adapter
                    // position identifies which entry was tapped.
                    view.setTag("name");
                    onClickListener.onClick(view, applyHolder.getAdapterPosition());
                }
            });

            // Attached before the buttons are checked below, so checking them also shows or hides
            // the collection section and writes the warranty flag back. Yes means not under
            // warranty and shows the section; no means under warranty and hides it.
            applyHolder.radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                switch (checkedId) {
                    case R.id.yes_btn:
                        applyHolder.llCollection.setVisibility(View.VISIBLE);
                        ((FittingUse) list.get(applyHolder.getAdapterPosition())).setWarranty(false);
                        break;
                    case R.id.no_btn:
                        applyHolder.llCollection.setVisibility(View.GONE);
                        ((FittingUse) list.get(applyHolder.getAdapterPosition())).setWarranty(true);
                        break;
                }

            });

            if (fittingRights.isWarranty()) {
                applyHolder.noBtn.setChecked(true);
            } else {
                applyHolder.yesBtn.setChecked(true);
            }

            // Delete shows only with at least two entries besides the add row, so the last entry
            // cannot be removed; for example [A, BOTTOM] counts 2, which is not above 2, so it
            // stays hidden.
            if (getItemCount() > (list.contains(Btn_add) ? 2 : 1)) {
                applyHolder.tvDelete.setVisibility(View.VISIBLE);
            } else {
                applyHolder.tvDelete.setVisibility(View.GONE);
            }
            applyHolder.tvDelete.setOnClickListener(view -> {
                // The count is checked again at tap time because the list may have changed since
                // this row was bound.
                if (list.size() > (list.contains(Btn_add) ? 2 : 1)) {
                    final AlertDialog dialog = BaseHelper.createDialog(applyHolder.tvDelete.getContext());
                    BaseHelper.showSelectDialog(applyHolder.tvDelete.getContext(), dialog, "确认删除该配件？", view1 -> {
                        list.remove(applyHolder.getAdapterPosition());
                        // One element can remain only if there was no add row, because with the
                        // add row present the check above needs more than two elements; that
                        // element is then an entry. For example [A, B] with B deleted becomes [A,
                        // BOTTOM] when A has an id.
                        if (list.size() == 1 && !TextUtils.isEmpty(((FittingUse) list.get(0)).getId())) {
                            list.add(Btn_add);
                        }
                        // A full refresh is used because every later row's label number and
                        // position tags shift after a removal.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }, (view2) -> {
                        dialog.dismiss();
                    });
                }
            });

        } else if (holder instanceof BottomHolder) {
            BottomHolder bottomHolder = (BottomHolder) holder;
            bottomHolder.content.setText("添加配件使用");
            bottomHolder.addItem.setOnClickListener(v -> {
                // The add row is always last, so inserting at size - 1 places the new entry before
                // it and removing the last element drops the add row; it stays gone until
                // addBottomBtn is called again.
                list.add(list.size() - 1, createUse());// 在添加按钮前插入新配件
                list.remove(list.size() - 1);//然后移除添加按钮
                notifyDataSetChanged();
                // Scrolls to the new entry, which is now the last row.
                recyclerView.smoothScrollToPosition(getItemCount() - 1);
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Elements that are neither type fall back to the default type 0, which equals NORMAL.
        if (list.get(position) instanceof FittingUse) {
            return NORMAL;
        } else if (list.get(position) instanceof String) {
            return BOTTOM;
        }
        return super.getItemViewType(position);
    }


    /**
     * Receives taps on an entry's name; while it is null such taps do nothing.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    static class BottomHolder extends RecyclerView.ViewHolder {
        LinearLayout addItem;
        TextView content;

        BottomHolder(View itemView) {
            super(itemView);
            addItem = itemView.findViewById(R.id.add_item);
            content = itemView.findViewById(R.id.content);
        }
    }

    /**
     * Holder for an entry row. Its watchers are installed once here and reused across binds, so
     * they read per-bind data from the number field's tags.
     */
    static class ApplyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutStock;
        TextView tvNumber;
        TextView tvDelete;
        TextView xing;
        TextView nameTip;
        TextView name;
        ShowPicLayout showPicLayout;
        LinearLayout llShowFittingImg;
        TextView stock;
        TextView reduce;
        EditText number;
        TextView add;
        EditText remarks;
        LinearLayout llCollection;
        ApplyViewHolder(View itemView) {
            super(itemView);

            tvNumber = itemView.findViewById(R.id.tv_number);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            xing = itemView.findViewById(R.id.xing);
            nameTip = itemView.findViewById(R.id.name_tip);
            name = itemView.findViewById(R.id.name);
            showPicLayout = itemView.findViewById(R.id.showPicLayout);
            llShowFittingImg = itemView.findViewById(R.id.ll_show_fittingImg);
            stock = itemView.findViewById(R.id.stock);
            layoutStock = itemView.findViewById(R.id.layout_stock);
            reduce = itemView.findViewById(R.id.reduce);
            number = itemView.findViewById(R.id.tvRealAmount);
            add = itemView.findViewById(R.id.add);
            yesBtn = itemView.findViewById(R.id.yes_btn);
            noBtn = itemView.findViewById(R.id.no_btn);
            radioGroup = itemView.findViewById(R.id.radio_group);
            remarks = itemView.findViewById(R.id.remarks);
            llCollection = itemView.findViewById(R.id.ll_collection);

            /**
             * 修改数量
             * 1.进行最大值判断:若有最大值,判断是否大于最大值,大于直接重置为最大值
             * 2.同步到配件对象里
             */
            number.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int before, int pos, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // These casts rely on onBindViewHolder having set all four tags before any
                    // text change reaches this watcher.
                    boolean decimal = (boolean) number.getTag(R.id.recyclerView_edit_decimal);
                    double max = (double) number.getTag(R.id.recyclerView_edit_max);
                    int p = (int) number.getTag(R.id.recyclerView_edit_position);
                    ArrayList array = (ArrayList) number.getTag(R.id.recyclerView_edit_list);
                    // Text that fails to parse, including empty text, counts as 0, which never
                    // exceeds the cap.
                    double data = 0;
                    try {
                        data = Double.valueOf(s.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Above a positive cap the text is replaced with the cap, which fires this
                    // watcher again with an in-range value. For example, with a cap of 5 and 7
                    // typed, the field becomes "5.0" for decimal entries or "5" for integer ones.
                    // The entry is only updated on that second pass.
                    if (data > max && max > 0) {
                        if (decimal) {
                            number.setText(String.valueOf(max));
                        } else {
                            number.setText(String.valueOf((int) max));
                        }
                    } else {
                        FittingUse data2 = ((FittingUse) array.get(p));
                        data2.setNum(s.toString());
                        // During a bind with saved collection money, that amount is restored.
                        // Otherwise it is recomputed as customer price times quantity: a price of
                        // 12.5 and a quantity of 2 give 25, which MathUtil.remainDecimal then
                        // formats.
                        if (data2.isRefresh() && StringUtil.isNotBlank(data2.getCollectionMoney())) {
                            remarks.setText(data2.getCollectionMoney());
                            remarks.setSelection(remarks.getText().toString().length());
                        } else {
                            if (data2.getFitting() != null && data2.getFitting().getCustomerPrice() != null && data2.getFitting().getCustomerPrice() >= 0) {
                                double money = Arith.mul(data2.getFitting().getCustomerPrice(), data);
                                remarks.setText(MathUtil.remainDecimal(money));
                                remarks.setSelection(remarks.getText().toString().length());
                            } else if (data2.isRefresh()) {
                                remarks.setText("");
                            }
                        }
                        // Cleared here so that only the first change after a bind is treated as a
                        // restore.
                        data2.setRefresh(false);
                    }
                    number.setSelection(number.getText().toString().length());
                }
            });
            remarks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Position and list come from the number field's tags. Money written by the
                    // number watcher above therefore also passes through here and is saved as the
                    // entry's collection money.
                    int p = (int) number.getTag(R.id.recyclerView_edit_position);
                    ArrayList array = (ArrayList) number.getTag(R.id.recyclerView_edit_list);
                    Object o = array.get(p);
                    if(o instanceof FittingUse) {
                        FittingUse data = ((FittingUse) array.get(p));
                        data.setCollectionMoney(s.toString());
                    }

                }
            });
        }
        RadioButton yesBtn;
        RadioButton noBtn;
        RadioGroup radioGroup;
    }

    private FittingUse createUse() {
        return new FittingUse();
    }



    public interface OnClickListener {
        void onClick(View view, int position);
    }
}
