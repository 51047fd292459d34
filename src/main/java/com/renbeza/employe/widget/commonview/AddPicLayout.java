/*
 * Edits a photo selection shown as a grid, using PicGridLayout for sizing and placement. setPaths
 * rebuilds all children: up to maxSize thumbnails, each loaded by Glide from an http(s) address or
 * a local file, followed by an add tile when there is room. Thumbnail clicks report their index to
 * the listener, and the add tile reports onPick.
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

import java.io.File;
import java.util.ArrayList;

/**
 * 描述: 添加图片。已选图片排成网格，未满 maxSize 时最后一格是添加按钮。
 * 点击图片回调 onPreview(序号, true)，点击添加按钮回调 onPick()
 */
public class AddPicLayout extends PicGridLayout {


    /**
     * When null, clicks on thumbnails and the add tile do nothing.
     */
    private OnPreviewListener listener;

    public AddPicLayout(Context context, AttributeSet attrs) {
        // 8 is the photo limit used when the layout's addPic attributes set none.
        super(context, attrs, 8);
    }

    /**
     * 设置图片的路径：本地路径或 http 地址
     */
    public void setPaths(ArrayList<String> paths) {
        removeAllViews();
        // null counts as empty and longer lists are cut, e.g. 10 paths with a limit of 8 show the
        // first 8 and no add tile.
        int size = paths == null ? 0 : Math.min(paths.size(), maxSize);
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The id is the index in paths; onPreview passes it back as the photo to open.
            iv.setId(i);
            iv.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onPreview(v.getId(), true);
                }
            });
            addView(iv);
            String path = paths.get(i);
            Uri uri = path.startsWith("http://") || path.startsWith("https://") ?
                    Uri.parse(path)
                    : Uri.fromFile(new File(path));
            // Disk caching is off, so each rebuild reloads the image. override bounds the decoded
            // size to 800 px, and the 0.1 thumbnail shows a tenth-size version first.
            Glide.with(getContext())
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .override(800, 800)
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.glide_placeholder).error(R.drawable.glide_error)
                    .into(iv);
        }
        // Example: 3 of 8 photos put the add tile in the fourth cell.
        if (size < maxSize) {
            addPlusPic(size);
        }
    }

    private void addPlusPic(int id) {
        ImageView iv = new ImageView(getContext());
        iv.setId(id);
        iv.setImageResource(R.mipmap.ic_add_image);
        iv.setOnClickListener(v -> {
            if (null != listener) {
                listener.onPick();
            }
        });
        addView(iv);
    }

    @Override
    protected void onAttachedToWindow() {
        // Gives a layout with no photos its add tile, but only when setPaths has not already added
        // children.
        super.onAttachedToWindow();
        // Until setPaths is called, only the add button shows.
        if (getChildCount() == 0) {
            addPlusPic(0);
        }
    }

    public void setOnPreviewListener(OnPreviewListener listener) {
        this.listener = listener;
    }
}
