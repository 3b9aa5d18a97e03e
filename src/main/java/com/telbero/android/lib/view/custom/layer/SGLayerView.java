package com.telbero.android.lib.view.custom.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telbero.android.lib.controller.Interface.Startable;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.ArrayList;

/**
 * Root view of a layer. On each measure pass it tells its Startable listeners whether the height
 * offered is smaller or larger than the current one.
 */
public class SGLayerView extends RelativeLayout {

	private String tag = getClass().getSimpleName();
	private ArrayList<Startable> listeners;

	public SGLayerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		listeners = new ArrayList<Startable>();

		// The layout preview skips this branch, and over-scroll is turned off only on Gingerbread
		// or later.
		if (!isInEditMode() && SGActivityAbstract.isGingerbreadOrLater()) {
			this.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	public SGLayerView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		listeners = new ArrayList<Startable>();

		if (!isInEditMode() && SGActivityAbstract.isGingerbreadOrLater()) {
			this.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	public SGLayerView(final Context context) {
		this(context, null);
	}

	/**
	 * add a listener to notify listener on measuring of view
	 * 
	 * @param listener
	 */
	public final void addListener(final Startable listener) {
		// Null is ignored, so the notify loops never meet null. Adding the same listener twice
		// notifies it twice.
		if (listener != null) {
			listeners.add(listener);
		} // end if
	}

	/**
	 * @param listener
	 */
	public final void removeListener(final Startable listener) {
		if (listener != null) {
			listeners.remove(listener);
		} // end if
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int proposedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		final int actualHeight = getHeight();

		// getHeight() is the height from the last layout. For example, 800 now offered 500 calls
		// onHeightDecreased, 500 offered 800 calls onHeightIncreased, and equal heights notify
		// nobody.
		if (actualHeight > proposedHeight) {

			for (final Startable listener : listeners) {
				listener.onHeightDecreased();
			} // end for

		} else if (actualHeight < proposedHeight) {

			for (final Startable listener : listeners) {
				listener.onHeightIncreased();
			} // end for

		} // end else if

	}

}
