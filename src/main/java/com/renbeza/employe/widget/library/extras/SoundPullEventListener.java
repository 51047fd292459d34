/*
 * Implements the pull-event listener interface from PullToRefreshBase, but the constructor and
 * every method here have empty bodies, so no sound is stored or played on any pull event.
 */
package com.renbeza.employe.widget.library.extras;

import android.content.Context;
import android.view.View;

import com.renbeza.employe.widget.library.PullToRefreshBase;

public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {
	public SoundPullEventListener(Context context) {}

	public void addSoundEvent(final PullToRefreshBase.State state, final int soundResId) {}

	public void clearSounds() {}

	@Override
	public final void onPullEvent(final PullToRefreshBase<V> refreshView, final PullToRefreshBase.State state,
			final PullToRefreshBase.Mode direction) {}
}
