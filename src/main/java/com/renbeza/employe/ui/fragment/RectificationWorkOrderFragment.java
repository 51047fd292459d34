/*
 * Reuses the wait-order detail layout for a rectification work order. It hides the action-button
 * row and the top area so only the detail content stays visible.
 */
package com.renbeza.employe.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.renbeza.employe.R;
import com.renbeza.employe.widget.LazyFragment;

public class RectificationWorkOrderFragment extends LazyFragment {

    LinearLayout llActionBt;
    RelativeLayout rlTop;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wait_order_detail, null);
        // Both views must exist in wait_order_detail, since they are hidden right away.
        llActionBt = view.findViewById(R.id.ll_action_bt);
        rlTop = view.findViewById(R.id.rl_top);

        llActionBt.setVisibility(View.GONE);
        rlTop.setVisibility(View.GONE);

        return view;
    }

    @Override
    protected void lazyLoad() {

    }
}
