/*
 * Attaches the file viewer and the image view of TechnicalDataDetailActivity by resource id when
 * ButterKnife.bind runs in its onCreate. It throws if either view is missing or has the wrong
 * type, and unbind sets both fields back to null.
 */
package com.renbeza.employe.ui.checkUp;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.renbeza.employe.R;
import com.renbeza.employe.widget.SuperFileView;

public class TechnicalDataDetailActivity$$ViewBinder<T extends TechnicalDataDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.superFileView = (SuperFileView)finder.castView((View)finder.findRequiredView(source, R.id.super_file_view, "field \'superFileView\'"), R.id.super_file_view, "field \'superFileView\'");
        target.imageView = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.image_view, "field \'imageView\'"), R.id.image_view, "field \'imageView\'");
    }

    @Override
    public void unbind(T target) {
        target.superFileView = null;
        target.imageView = null;
    }
}
