/*
 * Binds saved login accounts to account_item rows. Each row shows a round avatar from the image
 * server, the site, employee and login names, a marker on the account that is currently logged in,
 * and an optional delete icon. The current login name is read from shared preferences on every
 * bind, and showDelete decides whether deletable rows expose their delete icon.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renbeza.employe.R;
import com.renbeza.employe.db.entity.Account;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.widget.GlideCircleTransform;

public class AccountAdapter extends BaseQuickAdapter<Account, BaseViewHolder> {
    /**
     * Read only inside convert, so after setShowDelete the adapter must rebind its rows before the
     * delete icons change.
     */
    private boolean showDelete = false;

    private final SharedPreferences sharedPreferences;


    public AccountAdapter(Context context) {
        super(R.layout.account_item, null);
        // Holds the "loginName" value that convert compares each account against; an absent key
        // reads as an empty string.
        sharedPreferences = context.getSharedPreferences("base.login_account", Context.MODE_PRIVATE);
    }

    public void setShowDelete(boolean delete) {
        this.showDelete = delete;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    @Override
    protected void convert(BaseViewHolder holder, Account account) {
        if (account != null) {
            ImageView imageView = holder.getView(R.id.iv_head_image);
            Glide.with(holder.itemView.getContext())
                    .load(Uri.parse(ServerInfo.imageServer + account.getHeadImage()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .transform(new GlideCircleTransform(holder.itemView.getContext()))
                    .thumbnail(0.1f)
                    .error(R.mipmap.default_person_img)
                    .into(imageView);

            holder.setText(R.id.tv_site_name, CommonUtil.getStringN(account.getSiteName()));
            holder.setText(R.id.tv_name, CommonUtil.getStringN(account.getEmployeName()));
            holder.setText(R.id.login_name, CommonUtil.getStringN(account.getLoginName()));
            // setGone shows the view when the condition is true and hides it with GONE otherwise,
            // so only the row whose login name matches the stored one gets the current marker.
            holder.setGone(R.id.iv_current, account.getLoginName().equals(sharedPreferences.getString("loginName", "")));
            // The currently logged-in account never gets a delete icon, even in delete mode.
            holder.setGone(R.id.iv_delete, showDelete && !account.getLoginName().equals(sharedPreferences.getString("loginName", "")));


            // Both the delete icon and the whole item report clicks through the adapter's
            // child-click listener, so the host tells them apart by view id.
            holder.addOnClickListener(R.id.iv_delete);
            holder.addOnClickListener(R.id.item);

        }

    }


}
