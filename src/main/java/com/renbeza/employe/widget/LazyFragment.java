package com.renbeza.employe.widget;

import androidx.fragment.app.Fragment;

/**
 * 懒加载 Fragment：页面对用户可见时调用 lazyLoad()
 */
public abstract class LazyFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        }
    }

    /**
     * Loads only once the view exists, so a visibility change before onCreateView does nothing.
     */
    private void onVisible() {
        if (getView() != null) {
            lazyLoad();
        }
    }

    /**
     * 可见时加载数据
     */
    protected abstract void lazyLoad();
}
