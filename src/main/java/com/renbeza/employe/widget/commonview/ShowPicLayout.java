/*
 * Shows a fixed set of photos as a read-only grid, using PicGridLayout for sizing and placement.
 * setPaths keeps the list and rebuilds up to maxSize tiles (default 9). Remote images load through
 * Glide only on wifi or when FusionField.isShowImgUnwifi is set, and local files always load. A
 * click reports the tile's index together with the whole stored list.
 */
package com.renbeza.employe.widget.commonview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.tool.CommonUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 描述: 显示图片。图片排成网格，只能查看；点击图片回调 onPreview(序号, false, 全部图片)
 */
public class ShowPicLayout extends PicGridLayout {


    private OnShowListener listener;
    /**
     * Never null: setPaths replaces a null argument with an empty list.
     */
    private ArrayList<String> paths = new ArrayList<>();

    public ShowPicLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 9);
    }

    /**
     * 设置图片的地址（完整 http 地址或本地路径），列表按引用保存并随 onPreview 传回
     */
    public void setPaths(ArrayList<String> paths) {
        removeAllViews();
        this.paths = paths == null ? new ArrayList<>() : paths;
        // Tiles are capped at maxSize, but onPreview receives the full list, e.g. 12 paths with a
        // limit of 9 show 9 tiles while the preview can reach all 12.
        int size = Math.min(this.paths.size(), maxSize);
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The id is the tile's index in paths, passed back as the photo to open.
            iv.setId(i);
            iv.setOnClickListener(v -> {
                if (listener != null) {
                    // this.paths is read at click time, so it is the list from the latest
                    // setPaths, including any later changes the caller made to it.
                    listener.onPreview(v.getId(), false, this.paths);
                }
            });
            addView(iv);
            String path = this.paths.get(i);
            boolean remote = path.startsWith("http://") || path.startsWith("https://");
            // Remote images load only on wifi or when FusionField.isShowImgUnwifi is set;
            // otherwise only the placeholder is shown.
            if (!remote || FusionField.isShowImgUnwifi || CommonUtil.isWifi(getContext())) {
                // Unlike AddPicLayout, caching is on for both original and resized images, so a
                // shown photo is not downloaded again.
                Glide.with(getContext())
                        .load(remote ? Uri.parse(path) : Uri.fromFile(new File(path)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .override(800, 800)
                        .placeholder(R.drawable.glide_placeholder)
                        .error(R.drawable.glide_error)
                        .into(iv);
            } else {
                iv.setImageResource(R.drawable.glide_placeholder);
            }
        }
    }

    public void setOnShowListener(OnShowListener listener) {
        this.listener = listener;
    }
}
