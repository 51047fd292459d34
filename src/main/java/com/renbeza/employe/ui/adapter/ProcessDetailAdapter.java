/*
 * Renders a list of Messages as a vertical timeline in which each row has a ball icon, a
 * connecting line, the content and the time. setProcessDetailList swaps in a new list and
 * refreshes every row. onBindViewHolder then picks the ball image and reshapes the line by
 * position: the first row gets a red ball and a line starting 12dp down, and the last row gets a
 * short 12dp line.
 */
package com.renbeza.employe.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renbeza.employe.R;
import com.renbeza.employe.model.Messages;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ProcessDetailAdapter extends RecyclerView.Adapter<ProcessDetailAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before any data is set.
     */
    private List<Messages> processList = new ArrayList<>();

    public void setProcessDetailList(List<Messages> list){
        // The caller's list is kept by reference. It must not be null, because getItemCount and
        // onBindViewHolder call methods on it directly.
        processList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_process_detail_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Messages messages = processList.get(position);
        // Branch order matters. With a single message, position 0 is also the last position, so
        // the first-row branch wins and gives a red ball with a full-height line.
        if (position == 0){
            holder.ivBall.setImageResource(R.drawable.ball_red);
            ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams)holder.vLine.getLayoutParams();
            lp.topMargin = DensityUtil.dip2px(holder.itemView.getContext(), 12);
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the line fills the row's height below
            // its top margin.
            lp.height = -1;
            holder.vLine.setLayoutParams(lp);
        }else if (position == processList.size()-1){
            holder.ivBall.setImageResource(R.drawable.ball_grey);
            ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams)holder.vLine.getLayoutParams();
            lp.topMargin = DensityUtil.dip2px(holder.itemView.getContext(), 0);
            // The last row's line runs only 12dp from the row's top instead of filling the row.
            lp.height = DensityUtil.dip2px(holder.itemView.getContext(), 12);
            holder.vLine.setLayoutParams(lp);
        }else {
            holder.ivBall.setImageResource(R.drawable.ball_grey);
            // Margin and height are set in all three branches because holders are recycled across
            // positions, and a value left over from another position would otherwise remain.
            ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams)holder.vLine.getLayoutParams();
            lp.topMargin = DensityUtil.dip2px(holder.itemView.getContext(), 0);
            lp.height = -1;
            holder.vLine.setLayoutParams(lp);
        }
        holder.tvContent.setText(CommonUtil.getString(messages.getContent()));
        holder.tvDate.setText(CommonUtil.getString(messages.getTime()));

    }

    @Override
    public int getItemCount() {
        return processList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvContent;
        public TextView tvDate;
        public ImageView ivBall;
        public View vLine;
        public ViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvDate = itemView.findViewById(R.id.tvDate);
            ivBall = itemView.findViewById(R.id.ivBall);
            vLine = itemView.findViewById(R.id.vLine);
        }
    }
}
