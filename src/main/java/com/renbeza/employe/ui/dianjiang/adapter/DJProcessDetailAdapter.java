/*
 * Timeline list of operation records: each row shows a record's content (getC) and date (getD), a
 * ball icon and a vertical connector line. The first row gets a red ball and a line starting 12dp
 * down. The last row gets a grey ball and a line only 12dp tall at the top, and middle rows get
 * full-height lines. setProcessDetailList replaces the whole list and redraws every row.
 */
package com.renbeza.employe.ui.dianjiang.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.DensityUtil;
import com.renbeza.employe.ui.dianjiang.entity.DJOperationJson;

import java.util.ArrayList;
import java.util.List;

public class DJProcessDetailAdapter extends RecyclerView.Adapter<DJProcessDetailAdapter.ViewHolder> {
    /**
     * Starts empty so getItemCount is 0 before any data arrives. The setter stores the caller's
     * list as given, so a null argument makes getItemCount throw.
     */
    private List<DJOperationJson> processList = new ArrayList<>();

    public void setProcessDetailList(List<DJOperationJson> processList) {
        this.processList = processList;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_process_detail_list, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DJOperationJson json = processList.get(position);
        // Position 0 is tested first, so in a one-item list the only row gets the red ball and the
        // line from 12dp down to the bottom.
        if (position == 0) {
            holder.ivBall.setImageResource(R.drawable.ball_red);
            // Every branch sets both topMargin and height, because holders are recycled; a middle
            // row reusing a former first row would otherwise keep its 12dp offset.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.vLine.getLayoutParams();
            marginLayoutParams.topMargin = DensityUtil.dip2px(holder.itemView.getContext(), 12);
            marginLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.vLine.setLayoutParams(marginLayoutParams);
        } else if (position == processList.size() - 1) {
            holder.ivBall.setImageResource(R.drawable.ball_grey);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.vLine.getLayoutParams();
            marginLayoutParams.topMargin = DensityUtil.dip2px(holder.itemView.getContext(), 0);
            // With top margin 0 and height 12dp, the last row's line covers only its top 12dp.
            marginLayoutParams.height = DensityUtil.dip2px(holder.itemView.getContext(), 12);
            holder.vLine.setLayoutParams(marginLayoutParams);
        } else {
            holder.ivBall.setImageResource(R.drawable.ball_grey);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.vLine.getLayoutParams();
            marginLayoutParams.topMargin = DensityUtil.dip2px(holder.itemView.getContext(), 0);
            marginLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.vLine.setLayoutParams(marginLayoutParams);
        }
        holder.tvContent.setText(CommonUtil.getString(json.getC()));
        holder.tvDate.setText(CommonUtil.getString(json.getD()));

    }



    @Override
    public int getItemCount() {
        return processList.size();
    }

    /**
     * Views are looked up once per holder and reused across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvContent;
        public TextView tvDate;
        public ImageView ivBall;
        public View vLine;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            ivBall = (ImageView) itemView.findViewById(R.id.ivBall);
            vLine = itemView.findViewById(R.id.vLine);
        }
    }
}
