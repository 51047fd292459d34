/*
 * Connects the activity's annotated view fields to their views in the layout. It also sends taps
 * on the back icon and on the commit button to the activity's single click handler. bind finds
 * each required view in the source, casts it to the field's type and stores it on the target.
 * unbind sets the same five fields back to null.
 */
package com.renbeza.employe.ui.dianjiang.fitting;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbeza.employe.R;

public class DJApplyDialogListActivity$$ViewBinder<T extends DJApplyDialogListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.top_left, "field 'topLeft' and method 'onViewClicked'");
        target.topLeft = (ImageView) finder.castView(view, R.id.top_left, "field 'topLeft'");
        // This is the library's debouncing listener. It ignores further taps until the current one
        // has been handled, so one tap runs onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.topTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.top_title, "field 'topTitle'"), R.id.top_title, "field 'topTitle'");
        target.topRight = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.top_right, "field 'topRight'"), R.id.top_right, "field 'topRight'");
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        // The looked-up view is kept in the local variable so the click listener can be attached
        // after the cast.
        view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onViewClicked'");
        target.commit = (Button) finder.castView(view, R.id.commit, "field 'commit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind set. The click listeners stay on the views.
        target.topLeft = null;
        target.topTitle = null;
        target.topRight = null;
        target.recyclerView = null;
        target.commit = null;
    }
}
