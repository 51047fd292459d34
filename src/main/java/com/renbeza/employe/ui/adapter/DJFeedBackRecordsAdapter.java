/*
 * Renders a vertical timeline of feedback records in a RecyclerView. Each row shows the feedback
 * text, its time and an optional strip of photos, plus a ball marker and a connecting line whose
 * shape depends on the row's position. The caller supplies the list through either setter; each
 * swaps the list reference and redraws every row. Tapping a photo in a row's ShowPicLayout calls
 * back into onPreview here, which opens a full-screen pager over that row's photo URLs.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJFeedback;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

public class DJFeedBackRecordsAdapter extends RecyclerView.Adapter<DJFeedBackRecordsAdapter.ViewHolder> implements OnShowListener {
    /**
     * Starts empty so getItemCount returns 0 before data arrives; the setters store the caller's
     * list reference instead of copying it.
     */
    private List<DJFeedback> orderFeedbackList = new ArrayList<>();

    /**
     * Used only to launch the photo pager from onPreview.
     */
    private Context context;

    public DJFeedBackRecordsAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list must not be null, since getItemCount calls size() on it.
     */
    public void setOrderFeedbackList(List<DJFeedback> orderFeedbackList) {
        this.orderFeedbackList = orderFeedbackList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_feedback_records_list, parent, false);
        return new DJFeedBackRecordsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DJFeedback feedback = orderFeedbackList.get(position);
        // Every branch rewrites the ball image and the line's margin and height, because a
        // recycled holder keeps whatever the previous row set. The first row gets a red ball and a
        // line starting 12dp down, and the last row gets a line only 12dp tall, so the line runs
        // from the first ball to the last. With a single item, position 0 wins, so it is drawn red
        // with the line running from 12dp downward.
        if (position == 0) {
            holder.ivBall.setImageResource(R.drawable.ball_red);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.vLine.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dip2px(holder.itemView.getContext(), 12);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.vLine.setLayoutParams(layoutParams);
        } else if (position == orderFeedbackList.size() - 1) {
            holder.ivBall.setImageResource(R.drawable.ball_grey);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.vLine.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dip2px(holder.itemView.getContext(), 0);
            layoutParams.height = DensityUtil.dip2px(holder.itemView.getContext(), 12);
            holder.vLine.setLayoutParams(layoutParams);
        } else {
            holder.ivBall.setImageResource(R.drawable.ball_grey);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.vLine.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dip2px(holder.itemView.getContext(), 0);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.vLine.setLayoutParams(layoutParams);
        }
        holder.tvQuestion.setText(CommonUtil.getString(feedback.getFeedback()));
        holder.tvDate.setText(CommonUtil.getString(feedback.getFeedbackTime()));
        ArrayList<String> paths = new ArrayList<>();
        String feedbackImg = feedback.getFeedbackImg();
        // The image field is a comma-separated list of relative names, and each name is prefixed
        // with the image server base; for example "a.jpg,b.jpg" gives two full URLs. split drops
        // trailing empty pieces, so "a.jpg," yields one URL.
        if (!TextUtils.isEmpty(feedbackImg)) {
            holder.splPhoto.setVisibility(View.VISIBLE);
            if (feedbackImg.contains(","))
                for (String img : feedbackImg.split(","))
                    paths.add(ServerInfo.imageServer + img);
            else
                paths.add(ServerInfo.imageServer + feedbackImg);
            holder.splPhoto.setPaths(paths);
            holder.splPhoto.setOnShowListener(this);
        } else {
            // Hidden explicitly so that a recycled holder doesn't keep showing photos from an
            // earlier row.
            holder.splPhoto.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return orderFeedbackList.size();
    }

    @Override
    public void onPick() {

    }

    @Override
    public void onPreview(int position, boolean isShowDelete, ArrayList<String> photos) {
        Intent intent = new Intent(context, PhotoPagerActivity.class);
        intent.putExtra("current_item", position);
        intent.putExtra("show_delete", isShowDelete);
        if (!isShowDelete)
            intent.putExtra("photos", photos);
        context.startActivity(intent);
    }

  /**
   * Looks up each row's views once per inflated item, so binding doesn't search the view hierarchy
   * again.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvQuestion;
        public TextView tvDate;
        public ShowPicLayout splPhoto;
        public ImageView ivBall;
        public View vLine;
        public TextView tvModify;

        public ViewHolder(View itemView) {
            super(itemView);
            tvQuestion = (TextView) itemView.findViewById(R.id.tvQuestion);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            splPhoto = (ShowPicLayout) itemView.findViewById(R.id.splPhoto);
            ivBall = (ImageView) itemView.findViewById(R.id.ivBall);
            vLine = itemView.findViewById(R.id.vLine);
            tvModify = (TextView) itemView.findViewById(R.id.tvModify);
        }
    }

    public void setData(List<DJFeedback> orderFeedbackList) {
        this.orderFeedbackList = orderFeedbackList;
        notifyDataSetChanged();
    }

}
