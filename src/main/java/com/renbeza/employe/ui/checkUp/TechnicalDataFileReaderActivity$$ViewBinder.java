/*
 * Looks up the image view of TechnicalDataFileReaderActivity by id when ButterKnife binds it,
 * throwing if the view is absent, and clears the field on unbind.
 */
package com.renbeza.employe.ui.checkUp;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.renbeza.employe.R;

public class TechnicalDataFileReaderActivity$$ViewBinder<T extends TechnicalDataFileReaderActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.imageView = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.image_view, "field \'imageView\'"), R.id.image_view, "field \'imageView\'");
    }

    @Override
    public void unbind(T target) {
        target.imageView = null;
    }
}
