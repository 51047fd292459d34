/*
 * Pages through a prebuilt list of views in a ViewPager, taking titles from a parallel array. A
 * view is added to the container when its page is created and removed when the page is destroyed.
 * The page object is the view itself, so isViewFromObject compares by identity.
 */
package com.renbeza.employe.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class PromiseAdapter extends PagerAdapter {
    private final ArrayList<View> views;
    private final String[] titles;

    public PromiseAdapter(ArrayList<View> views, String[] titles) {
        this.views = views;
        this.titles = titles;

    }

    @Override
    public int getCount() {
        // The page count comes from titles, so views must hold at least titles.length entries.
        return titles.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
