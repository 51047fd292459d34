/*
 * Attaches PlatformFragment's annotated fields to views in the given source, and detaches them
 * again. bind finds each required id, casts it and stores it on the target. The order, fitting and
 * policy ItemViews also get a debouncing listener that calls onViewClicked, which branches on the
 * id. unbind nulls the six fields that bind set.
 */
package com.renbeza.employe.ui.dianjiang.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbeza.employe.R;
import com.renbeza.employe.widget.ItemView;

/**
 * 电匠  首页
 */
public class PlatformFragment$$ViewBinder<T extends PlatformFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.topTitle = finder.castView(finder.findRequiredView(source, R.id.top_title, "field 'topTitle'"), R.id.top_title, "field 'topTitle'");
        // Each clickable item is looked up once and held in a local, so the cast field and the
        // click listener refer to the same view instance.
        view = finder.findRequiredView(source, R.id.iv_order, "field 'ivOrder' and method 'onViewClicked'");
        target.ivOrder = finder.castView(view, R.id.iv_order, "field 'ivOrder'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_fitting, "field 'ivFitting' and method 'onViewClicked'");
        target.ivFitting = finder.castView(view, R.id.iv_fitting, "field 'ivFitting'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_policy, "field 'ivPolicy' and method 'onViewClicked'");
        target.ivPolicy = finder.castView(view, R.id.iv_policy, "field 'ivPolicy'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.scrollView = finder.castView(finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'"), R.id.scroll_view, "field 'scrollView'");
        target.llContain = finder.castView(finder.findRequiredView(source, R.id.llContain, "field 'llContain'"), R.id.llContain, "field 'llContain'");
    }

    /**
     * ButterKnife.unbind, called from the fragment's onDestroyView, routes here. The fields must
     * not be used after this until the next bind.
     */
    @Override
    public void unbind(T target) {
        target.topTitle = null;
        target.ivOrder = null;
        target.ivFitting = null;
        target.ivPolicy = null;
        target.scrollView = null;
        target.llContain = null;
    }
}
