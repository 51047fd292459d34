// Stand-in for DropDownMenu baiiu (not served / can't run on a JVM): only the members this app calls.
package com.baiiu.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;

/**
 * A row of tabs above the content given in the layout (the menu's first child). A tap on a tab
 * opens that tab's panel over the content on a dimmed background; a second tap, a tap on the
 * background or close() shuts it.
 */
public class DropDownMenu extends RelativeLayout {

    private final LinearLayout tabs;
    private final FrameLayout frameLayoutContainer;
    private MenuAdapter menuAdapter;
    private int openPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        tabs.setId(View.generateViewId());
        tabs.setBackgroundColor(Color.WHITE);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        frameLayoutContainer = new FrameLayout(context);
        frameLayoutContainer.setBackgroundColor(0x88000000);
        frameLayoutContainer.setVisibility(GONE);
        frameLayoutContainer.setOnClickListener(v -> close());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        LayoutParams tabParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * getResources().getDisplayMetrics().density));
        addView(tabs, tabParams);
        if (content != null) {
            LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentParams.addRule(BELOW, tabs.getId());
            content.setLayoutParams(contentParams);
        }
        LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerParams.addRule(BELOW, tabs.getId());
        addView(frameLayoutContainer, containerParams);
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        if (tabs.getParent() == null) {
            onFinishInflate();
        }
        this.menuAdapter = adapter;
        close();
        tabs.removeAllViews();
        frameLayoutContainer.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getMenuTitle(i));
            tab.setTextColor(Color.DKGRAY);
            final int position = i;
            tab.setOnClickListener(v -> {
                if (openPosition == position) {
                    close();
                } else {
                    show(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

            View panel = adapter.getView(i, frameLayoutContainer);
            if (panel.getParent() instanceof ViewGroup) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            panelParams.bottomMargin = adapter.getBottomMargin(i);
            panel.setVisibility(GONE);
            frameLayoutContainer.addView(panel, i, panelParams);
        }
    }

    /**
     * The panel and tab colours switch at once, without the open and close animations the library
     * plays.
     */
    private void show(int position) {
        for (int i = 0; i < frameLayoutContainer.getChildCount(); i++) {
            frameLayoutContainer.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? Color.RED : Color.DKGRAY);
        }
        frameLayoutContainer.setVisibility(VISIBLE);
        openPosition = position;
    }

    public void close() {
        frameLayoutContainer.setVisibility(GONE);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(Color.DKGRAY);
        }
        openPosition = -1;
    }

    /** Shows text on the tab at position, e.g. the choice just made in its panel. */
    public void setPositionIndicatorText(int position, String text) {
        if (position >= 0 && position < tabs.getChildCount()) {
            ((TextView) tabs.getChildAt(position)).setText(text);
        }
    }
}
