package com.renbeza.employe.widget.library.internal;

import android.view.View;

/**
 * Offers two ways to set the empty view: directly on the underlying view, or through setEmptyView.
 */
public interface EmptyViewMethodAccessor {
	/**
	 * Sets the empty view directly on the underlying view.
	 */
	void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the empty view.
	 * 
	 * @param empty The Empty View
	 */
	void setEmptyView(View empty);
}
