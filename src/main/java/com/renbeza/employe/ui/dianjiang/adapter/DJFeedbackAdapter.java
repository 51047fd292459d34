/*
 * Shows a list of feedback records, each with its time, its text and optional pictures. The
 * picture field is a comma-separated list of paths, which the adapter turns into full image URLs
 * for a ShowPicLayout. Tapping a picture opens the photo pager, but only when large images are
 * allowed off Wi-Fi or the device is on Wi-Fi.
 */
package com.renbeza.employe.ui.dianjiang.adapter;

import android.content.Intent;
import androidx.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJFeedback;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

public class DJFeedbackAdapter extends BaseQuickAdapter<DJFeedback, BaseViewHolder> {


    public DJFeedbackAdapter(@Nullable List<DJFeedback> data) {
        super(R.layout.dj_feedback_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DJFeedback item) {
        helper.setText(R.id.time, CommonUtil.getString(item.getFeedbackTime()));//反馈时间
        helper.setText(R.id.feedback, CommonUtil.getString(item.getFeedback()));//反馈内容
        ShowPicLayout showPicLayout = helper.getView(R.id.showPicLayout);//反馈图片
        // Splits the paths on commas and prefixes each with ServerInfo.imageServer. For example,
        // a.jpg,b.jpg gives two URLs, each made of that prefix plus the path.
        if (StringUtil.isNotBlank(item.getFeedbackImg())) {
            String[] s = item.getFeedbackImg().split(",");
            final ArrayList<String> photos = new ArrayList<>();
            for (String ss : s) {
                photos.add(ServerInfo.imageServer + ss);
            }
            showPicLayout.setOnShowListener(new OnShowListener() {
                @Override
                public void onPick() {

                }

                @Override
                public void onPreview(int position, boolean canAdd, ArrayList<String> photos) {
                    // When neither condition holds, the tap does nothing. The photos passed to the
                    // pager come from the layout's callback, and the pager's delete option follows
                    // its canAdd flag.
                    if (FusionField.isShowImgUnwifi || CommonUtil.isWifi(helper.itemView.getContext())) {
                        Intent intent = new Intent(helper.itemView.getContext(), PhotoPagerActivity.class);
                        intent.putExtra("current_item", position);
                        intent.putExtra("show_delete", canAdd);
                        intent.putExtra("photos", photos);
                        helper.itemView.getContext().startActivity(intent);
                    }
                }
            });
            showPicLayout.setPaths(photos);
            showPicLayout.setVisibility(View.VISIBLE);
        } else {
            // Rows without pictures get an empty path list and are hidden, so a recycled view does
            // not keep showing the previous record's images.
            showPicLayout.setPaths(new ArrayList<String>());
            showPicLayout.setVisibility(View.GONE);
        }

    }
}
