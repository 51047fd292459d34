/*
 * Fragment that inflates the rectification feedback layout with no parent and does no loading of
 * its own.
 */
package com.renbeza.employe.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renbeza.employe.R;
import com.renbeza.employe.widget.LazyFragment;

public class RectificationFeedbackFragment extends LazyFragment {
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rectification_feedback, null);
    }

    @Override
    protected void lazyLoad() {

    }
}
