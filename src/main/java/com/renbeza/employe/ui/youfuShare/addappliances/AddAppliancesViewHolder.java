/*
 * Caches the views of one customer row so binding does not look them up again.
 */
package com.renbeza.employe.ui.youfuShare.addappliances;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renbeza.employe.R;

public class AddAppliancesViewHolder extends RecyclerView.ViewHolder {


    View view;

    ImageView userAvatar;

    TextView userName;

    TextView userTime;

    public AddAppliancesViewHolder(@NonNull View itemView) {
        super(itemView);
        // The clickable view is the ll_item child, which the adapter gives the tap listener.
        view = itemView.findViewById(R.id.ll_item);
        userAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        userName = (TextView) itemView.findViewById(R.id.tv_username);
        userTime = (TextView) itemView.findViewById(R.id.tv_usertime);
    }
}
