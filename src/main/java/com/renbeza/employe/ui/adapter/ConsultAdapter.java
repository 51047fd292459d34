/*
 * Shows consultation messages as a two-sided conversation. Messages of type "1" use the left
 * layout and type "0" the right. Any other type falls back to RecyclerView's default view type 0,
 * which is also LEFT.
 */
package com.renbeza.employe.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renbeza.employe.R;
import com.renbeza.employe.model.EmpConsultDetail;

import java.util.ArrayList;

public class ConsultAdapter extends RecyclerView.Adapter {

    private static final int LEFT = 0;

    private static final int RIGHT = 1;

    /**
     * The list is kept by reference, so changes made by the caller appear only after they notify
     * the adapter.
     */
    private final ArrayList<EmpConsultDetail> list;

    public ConsultAdapter(ArrayList<EmpConsultDetail> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields LEFT or RIGHT, so the null return is never reached by those
        // values.
        switch (viewType) {
            case LEFT:
                return new LeftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.consult_item_left, parent, false));
            case RIGHT:
                return new RightHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.consult_item_right, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LeftHolder) {
            ((LeftHolder) holder).tvContent.setText(list.get(position).getContent());
        } else if (holder instanceof RightHolder) {
            ((RightHolder) holder).tvContent.setText(list.get(position).getContent());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if ("1".equals(list.get(position).getType())) {
            return LEFT;
        } else if ("0".equals(list.get(position).getType())) {
            return RIGHT;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both holders bind the same tv_content id and differ only in the layout they are inflated
     * from.
     */
    static class LeftHolder extends RecyclerView.ViewHolder {
        TextView tvContent;

        public LeftHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }

    static class RightHolder extends RecyclerView.ViewHolder {
        TextView tvContent;

        public RightHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
