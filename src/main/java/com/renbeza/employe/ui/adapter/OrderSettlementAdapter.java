/*
 * Lists settlement lines as text rows in a RecyclerView and shows a single empty_item row when
 * there are none. The empty case takes four methods working together. getItemCount reports 1
 * instead of 0, getItemViewType returns VIEW_TYPE for that row, and onCreateViewHolder inflates
 * empty_item for that type. onBindViewHolder then writes only to the settlement ViewHolder.
 * setProcessDetailList swaps in a new list and refreshes every row.
 */
package com.renbeza.employe.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renbeza.employe.R;
import com.renbeza.employe.model.OrderSettlement;
import com.renbeza.employe.tool.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderSettlementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<OrderSettlement> processList = new ArrayList<>();
    /**
     * Marks the empty row. -1 cannot clash with the default type 0 that super.getItemViewType
     * returns for settlement rows.
     */
    private static final int VIEW_TYPE = -1;

    /**
     * Keeps the caller's list reference rather than a copy, then redraws all rows.
     */
    public void setProcessDetailList(List<OrderSettlement> processDetailList){
        processList = processDetailList;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (VIEW_TYPE == viewType){
            View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_item,parent,false);
            return new EmptyViewHolder(emptyView);
        }else {
            View feeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.settlement_item,parent,false);
            return new ViewHolder(feeView);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The empty row has nothing to fill, and position 0 would be out of range for the empty
        // list, so it is skipped.
        if (holder instanceof ViewHolder){
        // Each row's content is the service measures text, then " : ", then the sum money turned
        // into a string with String.valueOf, each passed through CommonUtil.getString, and finally
        // 元.
        OrderSettlement orderProcess = processList.get(position);
        ((ViewHolder)holder).content.setText(CommonUtil.getString(orderProcess.getServiceMeasures())+" : "+CommonUtil.getString(String.valueOf(orderProcess.getSumMoney()))+"元");
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (processList.size() <= 0){
            return VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return processList.size() > 0 ? processList.size() : 1;
    }
    public class ViewHolder extends RecyclerView.ViewHolder{


        public TextView title,content;
        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder{

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
