/*
 * Serves a fixed fragment list to a ViewPager, with tab titles from setTitleList. Pages are shown
 * and hidden through the same FragmentManager rather than detached.
 */
package com.renbeza.employe.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class WaittingFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> list;
    public FragmentManager fm;
    private String[] titleListArray;
    public WaittingFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
        this.fm = fm;
    }

    /**
     * Call this before the pager asks for the count, because the page count comes from this array.
     * Its length must not exceed the fragment list, or getItem is asked for a missing index.
     */
    public void setTitleList(String[] titleListArray) {
        this.titleListArray = titleListArray;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        // Counts titles, not fragments, so with no titles set the pager shows no pages.
        if (titleListArray != null) {
            return titleListArray.length;
        }
        return 0;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        if (titleListArray != null) {
            return titleListArray[position];
        }
        return super.getPageTitle(position);
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fm.beginTransaction().show(fragment).commit();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = list.get(position);
        fm.beginTransaction().hide(fragment).commit();
    }
}
