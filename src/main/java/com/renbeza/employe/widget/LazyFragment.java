package com.renbeza.employe.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

    /**
     * A page made visible before its view existed loads here, once the view is created.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint() && !isHidden()) {
            lazyLoad();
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
     * Loads only once the view exists; a visibility change before onCreateView waits for onViewCreated.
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
