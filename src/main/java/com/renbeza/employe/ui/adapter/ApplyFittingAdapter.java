/*
 * Drives an editable list of part-request cards followed by one "add" row, over a caller-owned
 * list that mixes FittingApply items with a String marker. getItemViewType picks the card or
 * add-row layout from each element's class. Edits in a card's text fields are written straight
 * back into the shared list through TextWatchers that look up the item by the holder's current
 * adapter position. Photo picking and preview are started for result from the hosting Activity,
 * with the card index parked in ApplyDialogListActivity.curPosition first. Adding and deleting
 * cards change the list in place and redraw every row.
 */
package com.renbeza.employe.ui.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingApply;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.fitting.ApplyDialogListActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

import java.util.ArrayList;
import java.util.Locale;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

public class ApplyFittingAdapter extends RecyclerView.Adapter {

    /**
     * Marker element that stands for the add row; list.contains compares with equals, and
     * getItemViewType treats any String element as this row.
     */
    private final String Btn_add = "BOTTOM";
    private static final int NORMAL = 0;
    private static final int BOTTOM = 1;

    /**
     * Upper bound on the number of cards; the add row is removed from the list once this many
     * cards exist.
     */
    private int MAX = 4;

    /**
     * The caller's own list, kept by reference, so every add, delete and field edit here is
     * visible to the caller.
     */
    private final ArrayList<Object> list;
    /**
     * Used only to scroll to the end after a card is added.
     */
    private final RecyclerView recyclerView;
    private OnClickListener onClickListener;
    /**
     * Default suit model copied into every new card.
     */
    private final String suitModel;

    /**
     * Appends one fresh card and the marker to whatever the caller's list already holds, so the
     * marker starts as the last element, which the add and delete logic depends on.
     */
    public ApplyFittingAdapter(ArrayList<Object> list, String suitModel, RecyclerView recyclerView, int max) {
        this.suitModel = suitModel;
        list.add(createApply(suitModel));
        list.add(Btn_add);
        this.list = list;
        this.recyclerView = recyclerView;
        this.MAX = max;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case NORMAL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apply_fitting_item, parent, false);
                return new ApplyViewHolder(view);
            case BOTTOM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apply_fitting_dialog_list_add, parent, false);
                return new BottomHolder(view);
        }
        return null;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ApplyViewHolder) {
            final ApplyViewHolder avh = (ApplyViewHolder) holder;
            // Watchers from the previous bind are detached before any setText below; otherwise
            // binding would fire them and write this item's values into the model, and each rebind
            // would stack another watcher on the same EditText.
            avh.suitModel.removeTextChangedListener(avh.suitModelWatcher);
            avh.number.removeTextChangedListener(avh.numberWatcher);
            avh.remarks.removeTextChangedListener(avh.remarksWatcher);
            FittingApply fittingApply = (FittingApply) list.get(position);
            // One-based label, so position 0 shows as part 1.
            avh.tvNumber.setText(String.format(Locale.CHINA, "配件%s", position + 1));
            avh.tvDelete.setVisibility(View.VISIBLE);
            //根据打开状态显示
            if(fittingApply.isOpen()){
                avh.moreInfo.setVisibility(View.VISIBLE);
                // An open card shows its detail rows only once a fitting has been chosen
                // (non-empty fitting id); the suit model row shows whenever the card is open.
                if(!TextUtils.isEmpty(fittingApply.getFittingId())){
                    avh.layoutModel.setVisibility(View.VISIBLE);
                    avh.layoutCode.setVisibility(View.VISIBLE);
                    avh.layoutSellPrice.setVisibility(View.VISIBLE);
                    avh.layoutStock.setVisibility(View.VISIBLE);
                    avh.llShowFittingImg.setVisibility(View.VISIBLE);
                    avh.llSuitModel.setVisibility(View.VISIBLE);
                }else{
                    avh.layoutModel.setVisibility(View.GONE);
                    avh.layoutCode.setVisibility(View.GONE);
                    avh.layoutSellPrice.setVisibility(View.GONE);
                    avh.layoutStock.setVisibility(View.GONE);
                    avh.llShowFittingImg.setVisibility(View.GONE);
                    avh.llSuitModel.setVisibility(View.VISIBLE);
                }
            }else{
                // A closed card hides every optional row, whether or not a fitting is chosen.
                avh.moreInfo.setVisibility(View.GONE);
                avh.layoutModel.setVisibility(View.GONE);
                avh.layoutCode.setVisibility(View.GONE);
                avh.layoutSellPrice.setVisibility(View.GONE);
                avh.layoutStock.setVisibility(View.GONE);
                avh.llShowFittingImg.setVisibility(View.GONE);
                avh.llSuitModel.setVisibility(View.GONE);
            }


            //显示配件图片
            if (fittingApply.getFitting() != null && !TextUtils.isEmpty(fittingApply.getFitting().getImg())) {
                // The image field may hold several comma-separated paths; each is prefixed with
                // the image server, so "a.jpg,b.jpg" becomes two URLs. String.split drops trailing
                // empty pieces.
                String img = fittingApply.getFitting().getImg();
                ArrayList<String> showImgs = new ArrayList<>();
                if (img.contains(",")) {
                    String[] imgs = img.split(",");
                    for (String str : imgs) {
                        showImgs.add(ServerInfo.imageServer + str);
                    }
                } else {
                    showImgs.add(ServerInfo.imageServer + img);
                }
                avh.showPicLayout.setPaths(showImgs);
                // These images are read-only: preview starts with a plain startActivity, so no
                // result comes back, unlike the chosen-photo preview further down.
                avh.showPicLayout.setOnShowListener(new OnShowListener() {
                    @Override
                    public void onPick() {
                    }

                    @Override
                    public void onPreview(int curPosition, boolean showDelete, ArrayList<String> paths) {
                        Intent intent = new Intent(avh.showPicLayout.getContext(), PhotoPagerActivity.class);
                        intent.putExtra("current_item", curPosition);
                        intent.putExtra("show_delete", showDelete);
                        intent.putExtra("photos", paths);
                        avh.showPicLayout.getContext().startActivity(intent);
                    }
                });
            } else {
                // With no fitting image the row is hidden even for an open card, overriding the
                // visibility set above.
                avh.llShowFittingImg.setVisibility(View.GONE);
            }

            avh.name.setText(CommonUtil.getStringN(fittingApply.getFittingName()));
            avh.model.setText(CommonUtil.getStringN(fittingApply.getFittingVersion()));
            avh.code.setText(CommonUtil.getStringN(fittingApply.getFittingCode()));
            if (fittingApply.getFitting() != null && fittingApply.getFitting().getCustomerPrice() != null) {
                // Price row is cleared when there is no fitting or no customer price, so a
                // recycled row never shows an old price.
                avh.sellPrice.setText(String.format(Locale.CHINA, "¥%s", MathUtil.remainDecimal(fittingApply.getFitting().getCustomerPrice().doubleValue())));
            } else {
                avh.sellPrice.setText("");
            }
            avh.suitCategory.setText(CommonUtil.getStringN(fittingApply.getSuitCategory()));
            if(!TextUtils.isEmpty(fittingApply.getSuitMode())){
                avh.suitModel.setText(CommonUtil.getStringN(fittingApply.getSuitMode()));
            }
            avh.stock.setText(fittingApply.isStock() ? "有库存" : "暂无库存");
            avh.remarks.setText(fittingApply.getEmployeFeedback());
            // The decimal flag picks both the keyboard and the fallback text. The fallback is
            // shown while the watchers are detached, so a blank num in the model stays blank until
            // the user edits or taps add or reduce.
            if (fittingApply.isXiaoshu()) {
                avh.number.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                avh.number.setText(StringUtil.isNotBlank(fittingApply.getNum()) ? fittingApply.getNum() : "1.0");
            } else {
                avh.number.setInputType(InputType.TYPE_CLASS_NUMBER);
                avh.number.setText(StringUtil.isNotBlank(fittingApply.getNum()) ? fittingApply.getNum() : "1");
            }
            // Watchers are attached only after all setText calls. Each one resolves its item
            // through getAdapterPosition at edit time rather than the position passed to this
            // bind.
            avh.suitModel.addTextChangedListener(avh.suitModelWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ((FittingApply) list.get(avh.getAdapterPosition())).setSuitMode(s.toString());
                }
            });
            // The quantity is stored as the raw string, so it may be empty or not a number.
            avh.number.addTextChangedListener(avh.numberWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ((FittingApply) list.get(avh.getAdapterPosition())).setNum(s.toString());
                }
            });
            avh.remarks.addTextChangedListener(avh.remarksWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ((FittingApply) list.get(avh.getAdapterPosition())).setEmployeFeedback(s.toString());
                }
            });
            // Changing the text fires numberWatcher, which writes the new value back. Decimal
            // example: "2.5" becomes "3.5"; text that fails to parse makes the tap do nothing.
            // Integer example: "1" becomes "2". A blank field is left as is.
            avh.add.setOnClickListener(view -> {
                if (StringUtil.isNotBlank(avh.number.getText().toString())) {
                    if (fittingApply.isXiaoshu()) {//小数的才可以有小数点
                        double d;
                        try {
                            d = Double.valueOf(avh.number.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        avh.number.setText(String.valueOf(d+1.0));
                    } else {
                        int i = Integer.valueOf(avh.number.getText().toString());
                        avh.number.setText(String.valueOf(i+1));
                    }
                }
            });

            // Only values above 1 are decreased. Integer "2" becomes "1" and "1" stays. Decimal
            // "2.5" becomes "1.5" and "1.0" stays, but "1.5" becomes "0.5" because the check runs
            // before subtracting.
            avh.reduce.setOnClickListener(view -> {
                if (StringUtil.isNotBlank(avh.number.getText().toString())) {
                    if (fittingApply.isXiaoshu()) {//小数的才可以有小数点
                        double d;
                        try {
                            d = Double.valueOf(avh.number.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        if (d > 1.0) {
                            avh.number.setText(String.valueOf(d-1.0));
                        }
                    } else {
                        int i = Integer.valueOf(avh.number.getText().toString());
                        if (i > 1) {
                            avh.number.setText(String.valueOf(i-1));
                        }
                    }
                }
            });
            // The tag tells the shared listener which field was tapped; it receives the card's
            // current position.
            avh.name.setOnClickListener(v -> {
                if (onClickListener != null) {
                    v.setTag("name");
                    onClickListener.onClick(v, avh.getAdapterPosition());
                }
            });
            //图片选择回调
            avh.addPicLayout.setOnPreviewListener(new OnPreviewListener() {
                @Override
                public void onPreview(int curPosition, boolean showDelete) {
                    // The card index goes into a static field before launch so it is available
                    // when the CODE_REMOVE result arrives. The cast needs the item view's context
                    // to be an Activity.
                    ApplyDialogListActivity.curPosition = avh.getAdapterPosition();
                    Intent intent = new Intent(avh.addPicLayout.getContext(), PhotoPagerActivity.class);
                    intent.putExtra("current_item", curPosition);
                    intent.putExtra("show_delete", true);
                    intent.putExtra("photos", fittingApply.getChooseImgs());
                    ((Activity) avh.addPicLayout.getContext()).startActivityForResult(intent, ApplyDialogListActivity.CODE_REMOVE);
                }

                @Override
                public void onPick() {
                    ApplyDialogListActivity.curPosition = avh.getAdapterPosition();
                    // When the check returns false nothing is launched on this tap.
                    boolean hasPermission = CommonUtil.checkSelfPermission((Activity) avh.addPicLayout.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                    if (hasPermission) {
                        try {
                            PhotoPickerIntent photoPickerIntent = new PhotoPickerIntent(avh.addPicLayout.getContext());
                            // The picker allows four photos minus those already chosen, with null
                            // counted as none; for example one chosen leaves three. This limit of
                            // four is fixed and separate from MAX.
                            photoPickerIntent.setPhotoCount(4 - (fittingApply.getChooseImgs() == null ? 0 : fittingApply.getChooseImgs().size()));
                            photoPickerIntent.setShowCamera(true);
                            photoPickerIntent.setShowGif(false);
                            ((Activity) avh.addPicLayout.getContext()).startActivityForResult(photoPickerIntent, ApplyDialogListActivity.CODE_PICK);
                        } catch (Exception e) {
                            // Any exception while building or launching the picker ends in the
                            // permission toast.
                            e.printStackTrace();
                            BaseHelper.showToast(avh.addPicLayout.getContext(), "访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                        }
                    }
                }
            });
            //图片回显
            avh.addPicLayout.setPaths(fittingApply.getChooseImgs());
            // Same tag scheme as the name field, with "suitCategory" as the tag.
            avh.suitCategory.setOnClickListener(v -> {
                if (onClickListener != null) {
                    v.setTag("suitCategory");
                    onClickListener.onClick(v, avh.getAdapterPosition());
                }
            });
            // Button text mirrors the stored open flag so a rebound row matches its model.
            avh.more.setText(fittingApply.isOpen() ? R.string.more_on : R.string.more_off);
            // Open or closed is decided from isShown, which is also false when an ancestor is
            // hidden. The flag is then read back from isShown after the change. fittingApply is
            // the item captured at bind time, while the flag is written to the item at the current
            // position. Detail rows toggle only when a fitting is chosen, and the image row only
            // when that fitting has an image.
            avh.more.setOnClickListener(view -> {
                //打开更多按钮或者关闭
                int visible = avh.moreInfo.isShown() ? View.GONE : View.VISIBLE;
                avh.moreInfo.setVisibility(visible);
                avh.llSuitModel.setVisibility(visible);
                ((FittingApply) list.get(avh.getAdapterPosition())).setOpen(avh.moreInfo.isShown());
                avh.more.setText(avh.moreInfo.isShown() ? R.string.more_on : R.string.more_off);
                if(!TextUtils.isEmpty(fittingApply.getFittingId())){
                    avh.layoutModel.setVisibility(visible);
                    avh.layoutCode.setVisibility(visible);
                    avh.layoutSellPrice.setVisibility(visible);
                    avh.layoutStock.setVisibility(visible);
                    if (fittingApply.getFitting() != null && !TextUtils.isEmpty(fittingApply.getFitting().getImg())) {
                        avh.llShowFittingImg.setVisibility(visible);
                    } else {
                        avh.llShowFittingImg.setVisibility(View.GONE);
                    }
                }
            });

            //删除配件申请
            if (getItemCount() > 2) {
                // More than two rows means at least two cards while the add row is present; a
                // single card cannot be deleted.
                avh.tvDelete.setVisibility(View.VISIBLE);
            } else {
                avh.tvDelete.setVisibility(View.GONE);
            }
            avh.tvDelete.setOnClickListener(view -> {
                // The count is checked again on tap because the list may have shrunk since this
                // row was bound.
                if (list.size() > 2) {
                    final AlertDialog dialog = BaseHelper.createDialog(avh.tvDelete.getContext());
                    BaseHelper.showSelectDialog(avh.tvDelete.getContext(), dialog, "确认删除该申请？", view1 -> {
                        // Removes the card at its current position, then restores the add row if
                        // the cards fell below MAX. With MAX 4, four cards and no marker, deleting
                        // one leaves three cards plus the marker. A full redraw is needed because
                        // labels and delete visibility of every row depend on positions and count.
                        list.remove(avh.getAdapterPosition());
                        if (list.size() < MAX && !list.contains(Btn_add)) {
                            list.add(Btn_add);
                        }
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }, view12 -> dialog.dismiss());
                }
            });
        } else if (holder instanceof BottomHolder) {
            BottomHolder bh = (BottomHolder) holder;
            bh.addItem.setOnClickListener(view -> {
                //再点击添加前判断是否要将上一个的打开状态设置为false
                int index = list.size() - 2;
                // Guards the case where the list holds only the marker. Otherwise the element just
                // above the marker, the last card, is collapsed before the new one is added.
                if(index >= 0 ){
                    Object o = list.get(index);
                    if(o instanceof FittingApply){
                        FittingApply fittingApply2 = (FittingApply) o;
                        fittingApply2.setOpen(false);
                    }
                }
                // The new card goes just before the marker. With MAX 4 and three cards, the size
                // reaches 5 == MAX + 1, so index 4, the marker, is removed, leaving four cards and
                // no add row.
                list.add(list.size() - 1, createApply(suitModel));
                if (list.size() == MAX + 1) {
                    list.remove(MAX);
                }
                notifyDataSetChanged();
                // Scrolls to the last row, which is either the add row or, once the cap is hit,
                // the new card.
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
        if (list.get(position) instanceof FittingApply) {
            return NORMAL;
        } else if (list.get(position) instanceof String) {
            return BOTTOM;
        }
        return super.getItemViewType(position);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns the name and category
     * taps into no-ops.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The view's tag, "name" or "suitCategory", tells which field was tapped.
     */
    public interface OnClickListener {
        void onClick(View view, int position);
    }

    /**
     * Besides the views, it keeps the watcher currently attached to each EditText so the next bind
     * can detach exactly those.
     */
    static class ApplyViewHolder extends RecyclerView.ViewHolder {

        TextView tvNumber, tvDelete, name, model, code, sellPrice, suitCategory, stock, reduce, add;
        EditText suitModel, number, remarks;
        TextWatcher suitModelWatcher, numberWatcher, remarksWatcher;
        AddPicLayout addPicLayout;
        Button more;
        LinearLayout moreInfo, layoutSellPrice, layoutCode, layoutModel, layoutStock, llShowFittingImg, llSuitModel;
        ShowPicLayout showPicLayout;

        ApplyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNumber = itemView.findViewById(R.id.tv_number);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            name = itemView.findViewById(R.id.name);
            model = itemView.findViewById(R.id.model);
            layoutModel = itemView.findViewById(R.id.layout_model);
            code = itemView.findViewById(R.id.code);
            layoutCode = itemView.findViewById(R.id.layout_code);
            sellPrice = itemView.findViewById(R.id.sell_price);
            layoutSellPrice = itemView.findViewById(R.id.layout_sell_price);
            suitCategory = itemView.findViewById(R.id.suit_category);
            suitModel = itemView.findViewById(R.id.suit_model);
            stock = itemView.findViewById(R.id.stock);
            layoutStock = itemView.findViewById(R.id.layout_stock);
            reduce = itemView.findViewById(R.id.reduce);
            // The quantity field is the view with id tvRealAmount.
            number = itemView.findViewById(R.id.tvRealAmount);
            add = itemView.findViewById(R.id.add);
            more = itemView.findViewById(R.id.more);
            addPicLayout = itemView.findViewById(R.id.addPicLayout);
            remarks = itemView.findViewById(R.id.remarks);
            moreInfo = itemView.findViewById(R.id.more_info);
            llShowFittingImg = itemView.findViewById(R.id.ll_show_fittingImg);
            showPicLayout = itemView.findViewById(R.id.showPicLayout);
            llSuitModel = itemView.findViewById(R.id.ll_suitModel);
        }
    }

    /**
     * Holds only the clickable container of the add row.
     */
    static class BottomHolder extends RecyclerView.ViewHolder {

        LinearLayout addItem;

        BottomHolder(@NonNull View itemView) {
            super(itemView);
            addItem = itemView.findViewById(R.id.add_item);
        }
    }

    /**
     * Every other field keeps FittingApply's defaults, so a new card starts closed unless the
     * model defaults say otherwise.
     */
    private FittingApply createApply(String suitModel) {
        FittingApply fittingApply = new FittingApply();
        fittingApply.setSuitMode(suitModel);
        return fittingApply;
    }
}
