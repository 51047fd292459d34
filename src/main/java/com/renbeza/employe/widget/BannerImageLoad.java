/*
 * Supplies the banner library's image-loading hook: Glide fills each banner page's ImageView from
 * path, which may be any source Glide accepts, and shows the default image while loading and on
 * failure.
 */
package com.renbeza.employe.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renbeza.employe.R;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoad extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context)
                .load(path)
                .fitCenter()
                .error(R.mipmap.default_image)
                .placeholder(R.mipmap.default_image)
                .into(imageView);
    }
}
