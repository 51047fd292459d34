/*
 * Adapter for a RecyclerView over one mixed list: each FittingApply element becomes an editable
 * card for a parts request, and each String element becomes a remarks field. Cards show name,
 * code, price, stock, images and suit model, plus a quantity stepper and photo picking. Text
 * watchers write every edit straight back into the shared list, looking the entry up by its
 * current adapter position. Photo preview and pick first store the card's position in
 * ApplyDialogListActivity.curPosition, then start an activity for result. Suit-category taps go to
 * the registered OnClickListener, and deletions remove from the list and trigger a full refresh.
 */
package com.renbeza.employe.ui.adapter;

import android.Manifest;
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

public class ApplyFittingPackageAdapter extends RecyclerView.Adapter {

    /**
     * View type returned by getItemViewType for FittingApply elements; onCreateViewHolder inflates
     * the card layout for it.
     */
    private static final int NORMAL = 0;
    /**
     * View type for String elements, inflated as the remarks layout.
     */
    private static final int BOTTOM = 1;

    private final String Btn_add = "BOTTOM";

    private final String suitModel;//机型
    /**
     * Kept by reference, not copied, and changed in place by setSuitMode, setNum, list.set and
     * remove, so the caller's list always holds the current edits.
     */
    private final ArrayList<Object> list;
    /**
     * Stays null until setOnClickListener is called; while null, tapping the suit category does
     * nothing.
     */
    private OnClickListener onClickListener;
    private final RecyclerView recyclerView;
    private int MAX;

    public ApplyFittingPackageAdapter(ArrayList<Object> list, String suitModel, RecyclerView recyclerView,
                                      int MAX) {
        this.suitModel = suitModel;
        this.list = list;
        this.recyclerView = recyclerView;
        this.MAX = MAX;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // viewType is the value getItemViewType returned for this position.
        switch (viewType) {
            case NORMAL:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.apply_fitting_item_package, parent, false);
                holder = new ApplyViewHolder(view);
                break;
            case BOTTOM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.apply_fitting_dialog_list_remark, parent, false);
                holder = new BottomHolder(view);
                break;
            default:
                holder = null;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ApplyViewHolder) {
            ApplyViewHolder avh = (ApplyViewHolder) holder;
            final FittingApply fittingApply = (FittingApply) list.get(position);
            // The label is 1-based over the whole list: position 0 shows "配件1", position 2 shows
            // "配件3".
            avh.tvNumber.setText(String.format(Locale.CHINA, "配件%s", position + 1));
            // Only provisional; the item-count check further down sets the final visibility of the
            // delete button.
            avh.tvDelete.setVisibility(View.VISIBLE);
            // The expanded state is stored on the entry, not the view, so a recycled holder shows
            // each entry as the user left it.
            if (fittingApply.isOpen()) {
                avh.moreInfo.setVisibility(View.VISIBLE);
                //只有选择的是已存在的配件才可以显示型号以下信息
                if (!TextUtils.isEmpty(fittingApply.getFittingId())) {
                    avh.layoutModel.setVisibility(View.VISIBLE);
                    avh.layoutCode.setVisibility(View.VISIBLE);
                    avh.layoutSellPrice.setVisibility(View.VISIBLE);
                    avh.layoutStock.setVisibility(View.VISIBLE);

                    avh.llShowFittingImg.setVisibility(View.VISIBLE);
                    avh.llSuitModel.setVisibility(View.VISIBLE);
                } else {
                    // A manually entered part with no fitting id hides the model, code, price,
                    // stock and image rows, but still shows the suit model row.
                    avh.layoutModel.setVisibility(View.GONE);
                    avh.layoutCode.setVisibility(View.GONE);
                    avh.layoutSellPrice.setVisibility(View.GONE);
                    avh.layoutStock.setVisibility(View.GONE);

                    avh.llShowFittingImg.setVisibility(View.GONE);
                    avh.llSuitModel.setVisibility(View.VISIBLE);
                }
            } else {
                avh.moreInfo.setVisibility(View.GONE);
                avh.layoutModel.setVisibility(View.GONE);
                avh.layoutCode.setVisibility(View.GONE);
                avh.layoutSellPrice.setVisibility(View.GONE);
                avh.layoutStock.setVisibility(View.GONE);

                avh.llShowFittingImg.setVisibility(View.GONE);
                avh.llSuitModel.setVisibility(View.GONE);
            }
            // Runs after the expand logic, so a missing fitting or empty image string hides the
            // image block even on an expanded card.
            if (fittingApply.getFitting() == null || TextUtils.isEmpty(fittingApply.getFitting().getImg())) {
                avh.llShowFittingImg.setVisibility(View.GONE);
            } else {
                String imgStr = fittingApply.getFitting().getImg();
                //显示已存在图片
                ArrayList<String> list = new ArrayList<>();
                // The image field holds relative paths joined by commas; "a.jpg,b.jpg" gives two
                // full URLs, each prefixed with ServerInfo.imageServer.
                if (imgStr.contains(",")) {
                    String[] strings = imgStr.split(",");
                    for (String img: strings) {
                        list.add(ServerInfo.imageServer + img);
                    }
                } else {
                    list.add(ServerInfo.imageServer + imgStr);
                }

                avh.showPicLayout.setPaths(list);
                // Existing images are only viewed, so preview uses startActivity with no result
                // and onPick stays empty.
                avh.showPicLayout.setOnShowListener(new OnShowListener() {
                    @Override
                    public void onPreview(int position, boolean fromDel, ArrayList<String> paths) {
                        Intent intent = new Intent(avh.showPicLayout.getContext(),
                                PhotoPagerActivity.class);
                        intent.putExtra("current_item", position);
                        intent.putExtra("show_delete", fromDel);
                        intent.putExtra("photos", paths);

                        avh.showPicLayout.getContext().startActivity(intent);
                    }

                    @Override
                    public void onPick() {

                    }
                });
            }

            avh.name.setText(CommonUtil.getStringN(fittingApply.getFittingName()));
            avh.model.setText(CommonUtil.getStringN(fittingApply.getFittingVersion()));
            avh.code.setText(CommonUtil.getStringN(fittingApply.getFittingCode()));
            if (fittingApply.getFitting() != null && fittingApply.getFitting().getCustomerPrice() != null) {
                avh.sellPrice.setText(String.format(Locale.CHINA, "¥%s",
                        MathUtil.remainDecimal(fittingApply.getFitting().getCustomerPrice().doubleValue())));
            } else {
                avh.sellPrice.setText("");
            }
            avh.suitCategory.setText(CommonUtil.getStringN(fittingApply.getSuitCategory()));
            // Detaching the previous watchers first means the setText calls below do not fire
            // them, so binding writes nothing back into the list, and watchers do not pile up on a
            // reused holder.
            if (avh.suitModelWatcher != null) {
                avh.suitModel.removeTextChangedListener(avh.suitModelWatcher);
            }
            if (avh.numberWatcher != null) {
                avh.number.removeTextChangedListener(avh.numberWatcher);
            }
            //机型
            if (!TextUtils.isEmpty(fittingApply.getSuitMode())) {
                avh.suitModel.setText(CommonUtil.getStringN(fittingApply.getSuitMode()));
            } else {
                avh.suitModel.setText("");
            }
            avh.stock.setText(fittingApply.isStock() ? "有库存" : "暂无库存");
            //是否可以为小数
            if (fittingApply.isXiaoshu()) {
                avh.number.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);//输入小数
                avh.number.setText(StringUtil.isNotBlank(fittingApply.getNum()) ? fittingApply.getNum() : "1.0");
            } else {
                avh.number.setInputType(InputType.TYPE_CLASS_NUMBER);
                avh.number.setText(StringUtil.isNotBlank(fittingApply.getNum()) ? fittingApply.getNum() : "1");
            }

            // Each watcher resolves its entry through getAdapterPosition when the text changes,
            // not through the bind-time position. Edits therefore land on the right entry after
            // removals have shifted positions.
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

            //增加
            avh.add.setOnClickListener(v -> {
                if (StringUtil.isNotBlank(avh.number.getText().toString())) {
                    //是否可以为小数
                    if (fittingApply.isXiaoshu()) {
                        double a;
                        try {
                            a = Double.valueOf(avh.number.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        avh.number.setText(String.valueOf(a + 1));
                    } else {
                        int a = Integer.valueOf(avh.number.getText().toString());
                        avh.number.setText(String.valueOf(a + 1));
                    }
                }
            });
            //减少
            avh.reduce.setOnClickListener(v -> {
                if (StringUtil.isNotBlank(avh.number.getText().toString())) {
                    //是否可以为小数
                    if (fittingApply.isXiaoshu()) {
                        double a;
                        try {
                            a = Double.valueOf(avh.number.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        if (a > 1) {
                            avh.number.setText(String.valueOf(a - 1));
                        }
                    } else {
                        int a = Integer.valueOf(avh.number.getText().toString());
                        if (a > 1) {
                            avh.number.setText(String.valueOf(a - 1));
                        }
                    }
                }
            });

            avh.addPicLayout.setOnPreviewListener(new OnPreviewListener() {
                @Override
                public void onPreview(int position, boolean fromDel) {
                    // Records which card the preview belongs to in a static field before starting
                    // PhotoPagerActivity for result with CODE_REMOVE and deletion enabled. The
                    // cast requires the item view's context to be an Activity.
                    ApplyDialogListActivity.curPosition = avh.getAdapterPosition();
                    Intent intent = new Intent(avh.addPicLayout.getContext(),
                            PhotoPagerActivity.class);
                    intent.putExtra("current_item", position);
                    intent.putExtra("show_delete", true);
                    intent.putExtra("photos",
                            fittingApply.getChooseImgs());

                    ((Activity) avh.addPicLayout.getContext()).startActivityForResult(
                            intent, ApplyDialogListActivity.CODE_REMOVE);
                }

                @Override
                public void onPick() {
                    // Same position hand-off as preview, here for the CODE_PICK result.
                    ApplyDialogListActivity.curPosition = avh.getAdapterPosition();
                    // Uses request code 1; when the check returns false, no picker is launched
                    // from this tap.
                    if (CommonUtil.checkSelfPermission(
                            (Activity) avh.addPicLayout.getContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            1)) {
                        try {
                            PhotoPickerIntent intent = new PhotoPickerIntent(
                                    avh.addPicLayout.getContext());
                            // Asks only for the remaining slots out of 4: with one photo already
                            // chosen, the picker allows 3; a null list counts as 0.
                            intent.setPhotoCount(4 - (fittingApply.getChooseImgs() == null ? 0 : fittingApply.getChooseImgs().size()));
                            intent.setShowCamera(true);
                            intent.setShowGif(false);

                            ((Activity) avh.addPicLayout.getContext()).startActivityForResult(
                                    intent, ApplyDialogListActivity.CODE_PICK);
                        } catch (Exception e) {
                            // Any failure while building or starting the picker ends in a toast
                            // asking the user to grant storage permission.
                            e.printStackTrace();
                            BaseHelper.showToast(avh.addPicLayout.getContext(),
                                    "访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
                        }
                    }
                }
            });

            // Shows the photos chosen so far for this entry; picked results arrive through the
            // host activity's result handling.
            avh.addPicLayout.setPaths(fittingApply.getChooseImgs());

            avh.suitCategory.setOnClickListener(v -> {
                if (null != onClickListener) {
                    // The tag tells the shared listener which control was tapped, alongside the
                    // adapter position.
                    v.setTag("suitCategory");
                    onClickListener.onClick(v, avh.getAdapterPosition());
                }
            });
            // The label reflects the stored open state so it matches the visibility set above.
            avh.more.setText(fittingApply.isOpen() ? R.string.more_on : R.string.more_off);
            avh.more.setOnClickListener(v -> {
                // The new state is the inverse of what is on screen now. setOpen then reads
                // isShown after the change, so the stored flag matches the toggled view.
                int isVisible = avh.moreInfo.isShown() ? View.GONE : View.VISIBLE;
                avh.moreInfo.setVisibility(isVisible);
                avh.llSuitModel.setVisibility(isVisible);
                ((FittingApply) list.get(avh.getAdapterPosition())).setOpen(avh.moreInfo.isShown());
                avh.more.setText(avh.moreInfo.isShown() ? R.string.more_on : R.string.more_off);
                //只有选择的是已存在的配件才可以显示型号以下信息
                if (!TextUtils.isEmpty(fittingApply.getFittingId())) {
                    avh.layoutModel.setVisibility(isVisible);
                    avh.layoutCode.setVisibility(isVisible);
                    avh.layoutSellPrice.setVisibility(isVisible);
                    avh.layoutStock.setVisibility(isVisible);
                    //是否显示配件图片
                    if (fittingApply.getFitting() == null || TextUtils.isEmpty(fittingApply.getFitting().getImg())) {
                        avh.llShowFittingImg.setVisibility(View.GONE);
                    } else {
                        avh.llShowFittingImg.setVisibility(isVisible);
                    }
                }
            });
            // The count includes every list element, any remark String among them, so delete
            // appears only when there are at least three elements.
            if (getItemCount() > 2) {
                avh.tvDelete.setVisibility(View.VISIBLE);
            } else {
                avh.tvDelete.setVisibility(View.GONE);
            }

            avh.tvDelete.setOnClickListener(v -> {
                // Checked again at tap time, because the list may have shrunk since this card was
                // bound.
                if (list.size() > 2) {
                    AlertDialog dialog = BaseHelper.createDialog(avh.tvDelete.getContext());
                    BaseHelper.showSelectDialog(avh.tvDelete.getContext(), dialog,
                            "确认删除该申请？", v1 -> {
                                // Uses the holder's current position, not the bind-time one, so
                                // the entry that is removed is the one on screen.
                                list.remove(avh.getAdapterPosition());
                                // A full refresh rebinds every card, so the "配件N" labels renumber
                                // and delete visibility is recomputed for the new size.
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }, v1 -> {
                                dialog.dismiss();
                            });
                }
            });
        } else if (holder instanceof BottomHolder) {
            BottomHolder bh = (BottomHolder) holder;
            // Same detach-then-attach rule as the card watchers, so a reused remarks holder
            // carries exactly one watcher.
            if (bh.remarksWatcher != null) {
                bh.remarks.removeTextChangedListener(bh.remarksWatcher);
            }
            bh.remarks.addTextChangedListener(bh.remarksWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Replaces the String element with the new text; it stays a String, so
                    // getItemViewType keeps returning BOTTOM for this slot.
                    list.set(bh.getAdapterPosition(), s.toString());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts every element, FittingApply cards and remark Strings alike.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on the runtime class of each element, so callers choose a
        // row's layout by what they put in the list.
        if (list.get(position) instanceof FittingApply) {
            return NORMAL;
        }
        if (list.get(position) instanceof String) {
            return BOTTOM;
        }
        return super.getItemViewType(position);
    }

    /**
     * Registers the single callback used for suit-category taps; calling it again replaces the
     * previous one.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Caches the card's views. The two watcher fields keep the last attached watcher so the next
     * bind can detach it.
     */
    static class ApplyViewHolder extends RecyclerView.ViewHolder {
        TextView tvNumber;
        TextView tvDelete;
        TextView name;
        TextView model;
        TextView code;
        TextView sellPrice;
        TextView suitCategory;
        EditText suitModel;
        TextView stock;
        TextView reduce;
        EditText number;
        TextView add;
        Button more;
        AddPicLayout addPicLayout;
        LinearLayout moreInfo;
        LinearLayout layoutModel;
        LinearLayout layoutCode;
        LinearLayout layoutSellPrice;
        LinearLayout layoutStock;
        LinearLayout llShowFittingImg; //是否展示配件图片整块布局
        ShowPicLayout showPicLayout; //原图片
        LinearLayout llSuitModel; //展示机型
        TextWatcher suitModelWatcher;
        TextWatcher numberWatcher;

        /**
         * View ids come from apply_fitting_item_package; the quantity field is looked up as
         * tvRealAmount.
         */
        ApplyViewHolder(View itemView) {
            super(itemView);
            tvNumber = itemView.findViewById(R.id.tv_number);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            name = itemView.findViewById(R.id.name);
            model = itemView.findViewById(R.id.model);
            code = itemView.findViewById(R.id.code);
            sellPrice = itemView.findViewById(R.id.sell_price);
            suitCategory = itemView.findViewById(R.id.suit_category);
            suitModel = itemView.findViewById(R.id.suit_model);
            stock = itemView.findViewById(R.id.stock);
            reduce = itemView.findViewById(R.id.reduce);
            number = itemView.findViewById(R.id.tvRealAmount);
            add = itemView.findViewById(R.id.add);
            more = itemView.findViewById(R.id.more);
            addPicLayout = itemView.findViewById(R.id.addPicLayout);
            moreInfo = itemView.findViewById(R.id.more_info);
            layoutModel = itemView.findViewById(R.id.layout_model);
            layoutCode = itemView.findViewById(R.id.layout_code);
            layoutSellPrice = itemView.findViewById(R.id.layout_sell_price);
            layoutStock = itemView.findViewById(R.id.layout_stock);
            llShowFittingImg = itemView.findViewById(R.id.ll_show_fittingImg);
            showPicLayout = itemView.findViewById(R.id.showPicLayout);
            llSuitModel = itemView.findViewById(R.id.ll_suitModel);
        }
    }

    /**
     * Holder for the remarks row, keeping its current watcher so rebinding can swap it.
     */
    static class BottomHolder extends RecyclerView.ViewHolder {
        EditText remarks;
        TextWatcher remarksWatcher;

        BottomHolder(View view) {
            super(view);
            remarks = view.findViewById(R.id.remarks);
        }
    }

    /**
     * Receives the tapped view, whose tag names the control, and the adapter position of its card.
     */
    public interface OnClickListener {
        void onClick(View view, int position);
    }

    /**
     * Builds a new FittingApply whose only preset value is the given suit model.
     */
    private FittingApply createApply(String suitModel) {
        FittingApply fittingApply = new FittingApply();
        fittingApply.setSuitMode(suitModel);
        return fittingApply;
    }
}
