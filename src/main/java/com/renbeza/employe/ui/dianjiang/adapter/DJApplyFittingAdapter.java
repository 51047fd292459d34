/*
 * RecyclerView adapter for a form where the user enters several fitting applications, each as an
 * editable row, followed by an optional footer button that adds another row. Rows and footer share
 * one list: DJFittingApply objects become form rows, and the string marker becomes the footer.
 * Text watchers write each edit straight back into the DJFittingApply at the row's current adapter
 * position, so the list always holds what the user typed. Adding and deleting rows change the list
 * and then call notifyDataSetChanged. The marker is taken out once the row count reaches the limit
 * and put back after a deletion.
 */
package com.renbeza.employe.ui.dianjiang.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renbeza.employe.R;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJFittingApply;
import com.renbeza.employe.ui.dianjiang.fitting.DJApplyDialogListActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

import java.util.ArrayList;
import java.util.Locale;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

public class DJApplyFittingAdapter extends RecyclerView.Adapter {
    /**
     * Row limit, replaced by the constructor argument. Once the list holds this many
     * DJFittingApply rows, the footer marker is no longer in the list.
     */
    private int MAX = 4;//最多申请配件数量
    private static final int NORMAL = 0;//正常条目
    private static final int BOTTOM = 1;//底部按钮
    /**
     * Footer marker stored in the list itself. getItemViewType treats any String in the list as
     * the footer, and contains and remove find this marker by equality.
     */
    private String Btn_add = "BOTTOM";//底部按钮标志
    /**
     * The caller's list, shared rather than copied, so the caller sees every row the form adds,
     * edits or removes.
     */
    private ArrayList<Object> list;
    private RecyclerView recyclerView;

    /**
     * Appends one empty row and the footer marker to the caller's list before keeping it. An empty
     * list therefore becomes [new DJFittingApply, "BOTTOM"], and the form opens with one blank
     * row.
     */
    public DJApplyFittingAdapter(ArrayList<Object> list, RecyclerView recyclerView, int max) {
        list.add(createApply());//创建一个空条目
        list.add(Btn_add);//添加底部按钮
        this.list = list;
        this.recyclerView = recyclerView;
        this.MAX = max;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row layout for NORMAL and the footer layout for BOTTOM.
        switch (viewType) {
            case NORMAL: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dj_apply_fitting_item, parent, false);
                return new ApplyViewHolder(view);
            }

            case BOTTOM: {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.apply_fitting_dialog_list_add, parent, false);
                return new BottomHolder(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ApplyViewHolder) {
            final ApplyViewHolder avh = (ApplyViewHolder) holder;
            // Holders of this type are only created for positions whose element is a
            // DJFittingApply, so this cast matches getItemViewType.
            final DJFittingApply fittingApply = (DJFittingApply) list.get(position);
            // The label is 1-based, so position 0 reads 配件1.
            avh.tvNumber.setText(String.format(Locale.CHINA,"配件%s", position + 1));
            avh.tvDelete.setVisibility(View.VISIBLE);//显示删除按钮
            avh.number.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The watchers look up the row through getAdapterPosition at the moment of the edit,
            // rather than using the captured fittingApply. After a deletion shifts rows, each edit
            // therefore still lands on the entry the row currently shows.
            avh.name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ((DJFittingApply) list.get(avh.getAdapterPosition())).setFittingName(s.toString());//配件名称
                }
            });

            avh.code.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ((DJFittingApply) list.get(avh.getAdapterPosition())).setFittingCode(s.toString());
                }
            });

            avh.number.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ((DJFittingApply) list.get(avh.getAdapterPosition())).setNum(s.toString());
                }
            });

            avh.remarks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ((DJFittingApply) list.get(avh.getAdapterPosition())).setApplyMarks(s.toString());
                }
            });

            // The watchers are registered before these setText calls, so each setText also runs
            // afterTextChanged and writes the displayed value back into the model.
            avh.name.setText(CommonUtil.getStringN(fittingApply.getFittingName()));
            avh.code.setText(CommonUtil.getStringN(fittingApply.getFittingCode()));
            // When num is blank, the box shows 1.0, and the number watcher just added stores 1.0
            // into the entry through setNum. The default therefore reaches the data and not only
            // the screen.
            avh.number.setText((StringUtil.isNotBlank(fittingApply.getNum()) ? fittingApply.getNum() : "1.0"));
            //默认1
            avh.remarks.setText(CommonUtil.getStringN(fittingApply.getApplyMarks()));//备注信息

            // Parses the quantity as a double and adds 1, so 1.0 becomes 2.0. The watcher then
            // stores the new text. Blank or unparsable text is left as it is.
            avh.add.setOnClickListener(view -> {
                if (StringUtil.isNotBlank(avh.number.getText().toString())) {
                    try {
                        double amount = Double.valueOf(avh.number.getText().toString());
                        avh.number.setText(String.valueOf(amount + 1));
                    } catch (NumberFormatException e) {
                    }
                }
            });
            // Subtracts 1 only when the current value is above 1: 2.0 becomes 1.0, and 1.0 stays
            // 1.0. Unparsable text is ignored.
            avh.reduce.setOnClickListener(view -> {
                if (StringUtil.isNotBlank(avh.number.getText().toString())) {
                    try {
                        double amount = Double.valueOf(avh.number.getText().toString());
                        if(amount>1){
                            avh.number.setText(String.valueOf(amount - 1));
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            });

            avh.addPicLayout.setOnPreviewListener(new OnPreviewListener() {
                @Override
                public void onPreview(int position, boolean canAdd) {//查看大图
                    // Records the row's position in a static field of DJApplyDialogListActivity
                    // before starting the photo pager for CODE_REMOVE, so the result handled there
                    // can be matched back to this entry.
                    DJApplyDialogListActivity.curPosition = avh.getAdapterPosition();
                    Intent intent = new Intent(avh.addPicLayout.getContext(), PhotoPagerActivity.class);
                    intent.putExtra("current_item", position);
                    intent.putExtra("show_delete", true);//代表是否可以删除
                    intent.putExtra("photos", fittingApply.getChooseImgs());
                    ((Activity) avh.addPicLayout.getContext()).startActivityForResult(intent, DJApplyDialogListActivity.CODE_REMOVE);
                }

                @Override
                public void onPick() {//选择图片
                    // Records the row's position, as for preview, before the picker result comes
                    // back for CODE_PICK. If the storage-permission check returns false, no picker
                    // is started here.
                    DJApplyDialogListActivity.curPosition = avh.getAdapterPosition();
                    boolean permision = CommonUtil.checkSelfPermission((Activity) avh.addPicLayout.getContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                    if (permision) { // 选择照片
                        try {
                            PhotoPickerIntent intent = new PhotoPickerIntent(avh.addPicLayout.getContext());
                            // Lets the user pick only the photos still free out of 3. With 1 image
                            // already chosen, the picker allows 2 more; with none chosen (null
                            // list), it allows 3.
                            intent.setPhotoCount(3 - (fittingApply.getChooseImgs() == null ? 0 : fittingApply.getChooseImgs().size()));//配件申请照片最多3张
                            intent.setShowCamera(true);
                            intent.setShowGif(false);
                            ((Activity) avh.addPicLayout.getContext()).startActivityForResult(intent, DJApplyDialogListActivity.CODE_PICK);
                        } catch (Exception e) {
                            e.printStackTrace();
                            BaseHelper.showToast(avh.addPicLayout.getContext(), "访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                        }
                    }
                }
            });
            avh.addPicLayout.setPaths(fittingApply.getChooseImgs());

            // The add marker is not counted, so the button shows while more than one entry
            // exists.
            if (list.size() - (list.contains(Btn_add) ? 1 : 0) > 1) {//多于一个条目时显示删除按钮
                avh.tvDelete.setVisibility(View.VISIBLE);
            } else {
                avh.tvDelete.setVisibility(View.GONE);
            }
            // The row count is checked again when the button is clicked. The removal itself waits
            // for the confirm dialog and uses the adapter position at that time.
            avh.tvDelete.setOnClickListener(view -> {
                if (list.size() - (list.contains(Btn_add) ? 1 : 0) > 1) {
                    AlertDialog alertDialog = BaseHelper.createDialog(avh.tvDelete.getContext());
                    BaseHelper.showSelectDialog(avh.tvDelete.getContext(), alertDialog, "确认删除该申请？",
                            view1 -> {
                                list.remove(avh.getAdapterPosition());
                                // Restores the footer once the list is below the limit. For
                                // example, with MAX 4 and rows [a,b,c,d] (no marker), deleting one
                                // leaves size 3, so the marker is appended. The full refresh that
                                // follows renumbers the labels and recomputes which rows show the
                                // delete button.
                                if (list.size() < MAX) {
                                    if (!list.contains(Btn_add)) {//不存在就添加底部按钮
                                        list.add(Btn_add);
                                    }
                                }
                                notifyDataSetChanged();
                                alertDialog.dismiss();
                            }, view12 -> {
                                alertDialog.dismiss();
                            });
                }
            });
        } else if (holder instanceof BottomHolder) {
            BottomHolder bh = (BottomHolder) holder;
            bh.addItem.setOnClickListener(view -> {
                // Inserts the new row just before the marker, which is always the last element
                // while the footer is visible.
                list.add(list.size() - 1, createApply());//创建一个空条目
                // When the list reaches MAX+1 elements, index MAX is the marker, so removing it
                // hides the footer. For example, with MAX 4, [a,b,c,"BOTTOM"] becomes
                // [a,b,c,new,"BOTTOM"], which has size 5, and the marker at index 4 is removed.
                if (list.size() == (MAX + 1)) {//达到上限时移除底部按钮
                    list.remove(MAX);
                }
                notifyDataSetChanged();
                // Scrolls to the last item after the refresh, which is either the footer or, at
                // the limit, the new row.
                recyclerView.smoothScrollToPosition(getItemCount() - 1);
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {//两种类型
        if (list.get(position) instanceof DJFittingApply) {
            return NORMAL;
        } else if (list.get(position) instanceof String) {
            return BOTTOM;
        }
        return super.getItemViewType(position);
    }

    /**
     * Holder for one application row. The field named number is bound to the tvRealAmount view and
     * serves as the quantity box.
     */
    static class ApplyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_number)
        TextView tvNumber;
        @Bind(R.id.tv_delete)
        TextView tvDelete;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.model)
        TextView model;
        @Bind(R.id.layout_model)
        LinearLayout layoutModel;
        @Bind(R.id.code)
        TextView code;
        @Bind(R.id.layout_code)
        LinearLayout layoutCode;
        @Bind(R.id.sell_price)
        TextView sellPrice;
        @Bind(R.id.layout_sell_price)
        LinearLayout layoutSellPrice;
        @Bind(R.id.suit_category)
        TextView suitCategory;
        @Bind(R.id.suit_model)
        EditText suitModel;
        @Bind(R.id.stock)
        TextView stock;
        @Bind(R.id.layout_stock)
        LinearLayout layoutStock;
        @Bind(R.id.reduce)
        TextView reduce;
        @Bind(R.id.tvRealAmount)
        EditText number;
        @Bind(R.id.add)
        TextView add;
        @Bind(R.id.more)
        Button more;
        @Bind(R.id.addPicLayout)
        AddPicLayout addPicLayout;
        @Bind(R.id.remarks)
        EditText remarks;
        @Bind(R.id.more_info)
        LinearLayout moreInfo;
        @Bind(R.id.ll_show_fittingImg)
        LinearLayout llShowFittingImg;
        @Bind(R.id.showPicLayout)
        ShowPicLayout showPicLayout;
        @Bind(R.id.ll_suitModel)
        LinearLayout llSuitModel;
        @Bind(R.id.layout_storehouse)
        LinearLayout layoutStorehouse;
        @Bind(R.id.storehouse)
        TextView storehouse;

        ApplyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the footer. Its only view, addItem, receives the add-row click listener in
     * onBindViewHolder.
     */
    static class BottomHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.add_item)
        LinearLayout addItem;

        BottomHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Blank entry used both for the first row and for each added row.
     */
    private DJFittingApply createApply() {
        return new DJFittingApply();
    }
}
