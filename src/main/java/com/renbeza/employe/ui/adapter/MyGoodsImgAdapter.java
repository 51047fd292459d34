/*
 * Adapts a list of image URL strings for an AdapterView, with one img_item row per URL. Images
 * load through a Volley ImageLoader that uses the shared request queue and an ImageCacheUtils
 * cache. Rows are recycled through a tagged ViewHolder. The same Wifi setting as elsewhere decides
 * whether to load the URL or show the placeholder.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.widget.ImageCacheUtils;
import com.renbeza.employe.widget.VolleyQueue;

import java.util.ArrayList;

public class MyGoodsImgAdapter extends BaseAdapter {
    private ArrayList<String> mList;

    private final Context context;
    private final ImageLoader mImageLoader;
    private final LayoutInflater mInflater;

    public MyGoodsImgAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.mList = list;
        mImageLoader = new ImageLoader(VolleyQueue.get(context), new ImageCacheUtils(context));
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference. The view redraws from the new list only after notifyDataSetChanged
     * on this adapter.
     */
    public void setList(ArrayList<String> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.img_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view is reused only when its tag is this adapter's holder. Any other view
            // is replaced by a fresh inflation, so the casts below cannot fail.
            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.img_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
        }

        String url = mList.get(position);
        // Clearing the URL detaches any request left from the view's previous position, so a late
        // response cannot replace the placeholder set right after it.
        if (!FusionField.isShowImgUnwifi && !CommonUtil.isWifi(context)) {
            holder.image.setDefaultImageResId(R.mipmap.default_image);
            holder.image.setImageUrl(null, mImageLoader);
            holder.image.setImageResource(R.mipmap.default_image);
        } else {
            holder.image.setImageUrl(url, mImageLoader);
        }
        ViewGroup.LayoutParams para;
        // Forces the row container to full width and content height on every bind, whatever the
        // inflated layout specified.
        para = holder.imgView.getLayoutParams();
        para.width = ViewGroup.LayoutParams.MATCH_PARENT;
        para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.imgView.setLayoutParams(para);
        return convertView;
    }

    static class ViewHolder {
        NetworkImageView image;
        LinearLayout imgView;

        ViewHolder(View view) {
            image = view.findViewById(R.id.image);
            imgView = view.findViewById(R.id.img_view);
        }
    }
}
