/*
 * RecyclerView decoration that adds a fixed gap under every item, including the last.
 */
package com.renbeza.employe.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 条目间距：每个条目下方留出 space 像素
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only the bottom offset is set, and the other sides keep RecyclerView's zero offsets. The
        // value is in pixels, so callers convert from dp first.
        outRect.bottom = space;
    }
}
