/*
 * Binds nine views of the attendance layout to fields of the target activity by id, and gives four
 * of them, the top-left, top-right, wave and address views, a click listener that forwards to the
 * target's onViewClicked. Binding must run after the layout is set, and unbind later clears every
 * field that bind filled.
 */
package com.renbeza.employe.ui.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbeza.employe.R;
import com.renbeza.employe.widget.WaveView;

public class MyAttendanceActivity$$ViewBinder<T extends MyAttendanceActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {

		// The one local is reused, so each clickable view's listener is set on the same view
		// object just stored in its field.
		View view;
		// The description names both the field and the click method, and findRequiredView uses it
		// in its failure message when the id is absent from the layout.
		view = finder.findRequiredView(source, R.id.top_left, "field 'topLeft' and method 'onViewClicked'");
		target.topLeft = finder.castView(view, R.id.top_left, "field 'topLeft'");
		// The debouncing listener drops quick repeat clicks, so a double tap reaches onViewClicked
		// only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// Views with no click handler are looked up and cast in a single expression, with no
		// listener.
		target.topTitle = finder.castView(finder.findRequiredView(source, R.id.top_title, "field 'topTitle'"),
				R.id.top_title, "field 'topTitle'");

		view = finder.findRequiredView(source, R.id.top_right, "field 'topRight' and method 'onViewClicked'");
		target.topRight = finder.castView(view, R.id.top_right, "field 'topRight'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = finder.findRequiredView(source, R.id.wave_view, "field 'waveView' and method 'onViewClicked'");
		target.waveView = finder.castView(view, R.id.wave_view, "field 'waveView'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.rule = finder.castView(finder.findRequiredView(source, R.id.rule, "field 'rule'"), R.id.rule, "field 'rule'");
		target.name = finder.castView(finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
		view = finder.findRequiredView(source, R.id.address, "field 'address' and method 'onViewClicked'");
		target.address = finder.castView(view, R.id.address, "field 'address'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.signIn = finder.castView(finder.findRequiredView(source, R.id.signIn, "field 'signIn'"), R.id.signIn,
				"field 'signIn'");
		target.signOut = finder.castView(finder.findRequiredView(source, R.id.signOut, "field 'signOut'"), R.id.signOut,
				"field 'signOut'");
	}

	@Override
	public void unbind(T target) {
		// Only the fields are cleared; the listeners set in bind stay on the views.
		target.topLeft = null;
		target.topTitle = null;
		target.topRight = null;
		target.waveView = null;
		target.rule = null;
		target.name = null;
		target.address = null;
		target.signIn = null;
		target.signOut = null;
	}
}
