/*
 * Abstract fragment base whose subclasses must supply HeaderScrollHelper.ScrollableContainer's
 * scrollable view.
 */
package com.renbeza.employe.ui.fragment;

import androidx.fragment.app.Fragment;

import com.lzy.widget.HeaderScrollHelper;

public abstract class HeaderViewPagerFragment extends Fragment implements HeaderScrollHelper.ScrollableContainer {
}
