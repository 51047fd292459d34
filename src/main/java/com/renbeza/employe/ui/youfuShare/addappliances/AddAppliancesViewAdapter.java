/*
 * Binds the customer list to rows showing a circular avatar, nickname and creation time, and
 * reports a row tap through OnItemClickListener. The list, the Context used by Glide and the
 * listener are all set from outside. setContext must be called before rows bind, since the avatar
 * load uses that context.
 */
package com.renbeza.employe.ui.youfuShare.addappliances;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renbeza.employe.R;
import com.renbeza.employe.widget.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class AddAppliancesViewAdapter extends RecyclerView.Adapter<AddAppliancesViewHolder> {
    private List<DataSources> list = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * Replaces the list reference, not its contents, and redraws every row.
     */
    public void setList(List<DataSources> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public AddAppliancesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddAppliancesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_add_appliances_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AddAppliancesViewHolder holder, int position) {
        DataSources dataSources = list.get(position);
        Glide.with(context).load(dataSources.getImgUrl()).transform(new GlideCircleTransform(context))
                .into(holder.userAvatar);
        holder.userName.setText(dataSources.getNickName());
        holder.userTime.setText(dataSources.getCreateTime());
        // A new listener is set on each bind so the tap reports this row's item. With no listener
        // set, taps do nothing.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(dataSources);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Starts at zero from the empty default list.
        return list.size();
    }
}
