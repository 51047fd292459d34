/*
 * Draws a vertical timeline of feedback records, each with its question text, time, an optional
 * photo strip and a link to its detail screen. Row position picks the timeline marker: a red ball
 * on the first row and grey balls below. The connecting line is trimmed at the top of the first
 * row and at the bottom of the last. Tapping a photo opens a full-screen preview through
 * ImagePreview, via the OnShowListener callback. setOrderFeedbackList and setData both swap in the
 * caller's list and redraw every row.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.OrderFeedback;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.tool.FileUtils;
import com.renbeza.employe.ui.order.FeedBackDetailActivity;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题反馈 记录列表
 */

public class FeedBackRecordsAdapter
        extends
        RecyclerView.Adapter<FeedBackRecordsAdapter.ViewHolder>
        implements OnShowListener {


    /**
     * Starts empty, so getItemCount returns 0 before data arrives. The setters expect a non-null
     * list, because getItemCount reads its size.
     */
    private List<OrderFeedback> orderFeedbackList = new ArrayList<>();
    private final Context context;

    public FeedBackRecordsAdapter(Context context) {
        this.context = context;
    }
    public void setOrderFeedbackList(List<OrderFeedback> orderFeedbackList) {
        this.orderFeedbackList = orderFeedbackList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_records_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        OrderFeedback item = orderFeedbackList.get(position);
        // Every branch sets both the top margin and the height, because holders are recycled and
        // would otherwise keep the previous row's line. The first row's line starts 12dp down and
        // fills the rest of the row. A single-item list takes only this branch.
        if (position == 0) {

            holder.ivBall.setImageResource(R.drawable.ball_red);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.vLine.getLayoutParams();

            layoutParams.topMargin = DensityUtil.dip2px(holder.itemView.getContext(), 12f);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            holder.vLine.setLayoutParams(layoutParams);
        } else if (position == orderFeedbackList.size() - 1) {
            holder.ivBall.setImageResource(R.drawable.ball_grey);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.vLine.getLayoutParams();

            layoutParams.topMargin = DensityUtil.dip2px(holder.itemView.getContext(), 0f);
            layoutParams.height = DensityUtil.dip2px(holder.itemView.getContext(), 12f);

            holder.vLine.setLayoutParams(layoutParams);
        } else {
            holder.ivBall.setImageResource(R.drawable.ball_grey);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.vLine.getLayoutParams();

            layoutParams.topMargin = DensityUtil.dip2px(holder.itemView.getContext(), 0f);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            holder.vLine.setLayoutParams(layoutParams);

        }
        holder.tvQuestion.setText(CommonUtil.getString(item.getFeedback()));
        holder.tvDate.setText(CommonUtil.getString(item.getFeedbackTime()));

        ArrayList<String> paths = new ArrayList<>();
        String feedbackImg = item.getFeedbackImg();
        // Images arrive as one path or as a comma-separated list. Each path has its backslashes
        // turned into slashes, is encoded by FileUtils and is prefixed with the image server. So
        // "a\b.jpg,c.jpg" yields two URLs, built from "a/b.jpg" and "c.jpg".
        if (!TextUtils.isEmpty(feedbackImg)) {
            holder.splPhoto.setVisibility(View.VISIBLE);
            holder.tvModify.setVisibility(View.VISIBLE);
            if (feedbackImg.contains(",")){
                String [] filePaths=feedbackImg.split(",");
                for (String path : filePaths) {

                    // The Java literal gives a regex that matches a single backslash character.
                    paths.add(ServerInfo.imageServer + FileUtils.encodeFileName(path.replaceAll("\\\\", "/")));
                }
            }else {
                paths.add(ServerInfo.imageServer + FileUtils.encodeFileName(feedbackImg.replaceAll("\\\\", "/")));
            }
            holder.splPhoto.setPaths(paths);
            holder.splPhoto.setOnShowListener(this);
        } else {
            // tvModify is hidden only here. The image branch makes it visible.
            holder.splPhoto.setVisibility(View.GONE);
            holder.tvModify.setVisibility(View.GONE);
        }


        // The listener is set on every bind, even when the link is hidden. It passes the record
        // itself as the OrderFeedBack extra.
        holder.tvModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent startDiscuss = new Intent(holder.itemView.getContext(), FeedBackDetailActivity.class);
                startDiscuss.putExtra("OrderFeedBack",item);


                holder.itemView.getContext().startActivity(startDiscuss);
            }
        });

    }



    @Override
    public int getItemCount() {
        return orderFeedbackList.size();
    }

    /**
     * Opens the preview at the tapped index over the full path list, with the download icon set.
     */
    @Override
    public void onPreview(int preIndex, boolean isLeft, ArrayList<String> paths) {
        ImagePreview
                .getInstance()
                .setContext(context)
                .setIndex(preIndex)
                .setImageList(paths)
                .setDownIconResId(R.mipmap.download_img)
                .start();
    }

    @Override
    public void onPick() {

    }

    public void setData(List<OrderFeedback> list){
        this.orderFeedbackList=list;
        notifyDataSetChanged();
    }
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
}
