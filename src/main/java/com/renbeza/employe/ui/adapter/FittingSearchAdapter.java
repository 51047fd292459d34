/*
 * Backs a ListView of fitting search results. getView reuses or inflates a fitting_search_item
 * row, fills in the name, version, code, brand and suitable printer, and builds image URLs from
 * the comma-separated img field for a ShowPicLayout. Thumbnail taps come back to onPreview. It
 * opens PhotoPagerActivity only when FusionField.isShowImgUnwifi allows previews off Wi-Fi or the
 * device is on Wi-Fi, using the inflater's context to start it. setList only replaces the list
 * reference and does not refresh the view.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Fitting;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.widget.commonview.OnShowListener;
import com.renbeza.employe.widget.commonview.ShowPicLayout;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPagerActivity;

public class FittingSearchAdapter extends BaseAdapter implements OnShowListener {
    private final LayoutInflater mInflater;
    private ArrayList<Fitting> mList;
    /**
     * The URL list for the row bound most recently, replaced on every getView call.
     */
    ArrayList<String> urls;

    public FittingSearchAdapter(Context context, ArrayList<Fitting> list) {
        this.mList = list;

        mInflater = LayoutInflater.from(context);
    }

    public void setList(ArrayList<Fitting> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View contentView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.fitting_search_item, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            // Only a view tagged with this ViewHolder is reused; anything else is discarded and
            // re-inflated.
            if (contentView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) contentView.getTag();
            } else {
                contentView = mInflater.inflate(R.layout.fitting_search_item, null);
                holder = new ViewHolder(contentView);
                contentView.setTag(holder);
            }
        }

        final Fitting data = mList.get(i);
        holder.name.setText(CommonUtil.getString(data.getName()));
        holder.model.setText(CommonUtil.getString(data.getVersion()));
        holder.code.setText(CommonUtil.getString(data.getCode()));
        holder.brand.setText(CommonUtil.getStringN(data.getBrand()));
        holder.suitPrinter.setText(CommonUtil.getString(data.getSuitPrinter()));
        holder.showPicLayout.setOnShowListener(this);

        // Each image name is appended to ServerInfo.imageServer exactly as stored, with no slash
        // change or encoding. Example: img "a.png,b.png" yields two URLs, each being the server
        // prefix plus one name.
        urls = new ArrayList<>();
        if (StringUtil.isNotBlank(data.getImg()))//如果不为空
        {
            String[] array = data.getImg().split(",");
            for (String url : array) {
                urls.add(ServerInfo.imageServer + url);
            }
            holder.showPicLayout.setPaths(urls);
            holder.ll_showPicLayout.setVisibility(View.VISIBLE);
        }else
            holder.ll_showPicLayout.setVisibility(View.GONE);

        return contentView;
    }

    @Override
    public void onPick() {

    }

    @Override
    public void onPreview(int index, boolean isDel, ArrayList<String> list) {

        // Nothing happens when neither condition holds or the list is empty. Otherwise the start
        // index, the delete flag and the URLs go to the pager under the keys current_item,
        // show_delete and photos.
        if (FusionField.isShowImgUnwifi || CommonUtil.isWifi(this.mInflater.getContext())) {
            if (!list.isEmpty()) {
                Intent intent = new Intent(this.mInflater.getContext(), PhotoPagerActivity.class);
                intent.putExtra("current_item", index);
                intent.putExtra("show_delete", isDel);
                intent.putExtra("photos", list);
                this.mInflater.getContext().startActivity(intent);
            }
        }
    }


    /**
     * Caches the child views of a fitting_search_item row so each is found once per inflated row.
     * ll_showPicLayout wraps the picture layout and is the view that gets shown or hidden.
     */
    static class ViewHolder {

        TextView name;
        TextView model;
        TextView code;
        TextView brand;
        TextView suitPrinter;
        LinearLayout item;
        ShowPicLayout showPicLayout;
        LinearLayout ll_showPicLayout;

        ViewHolder(View contentView) {

            name = contentView.findViewById(R.id.name);
            model = contentView.findViewById(R.id.model);
            code = contentView.findViewById(R.id.code);
            brand = contentView.findViewById(R.id.brand);
            suitPrinter = contentView.findViewById(R.id.suit_printer);
            item = contentView.findViewById(R.id.item);
            showPicLayout = contentView.findViewById(R.id.showPicLayout);
            ll_showPicLayout = contentView.findViewById(R.id.ll_showPicLayout);

        }


    }


}
