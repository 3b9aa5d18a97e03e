package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 
 * Custom SwipeRefreshLayout which can shift its drawing down by a given canvas height
 * and draws its children in their natural order.
 */
public class SGSwipeToRefreshContainer extends SwipeRefreshLayout
{


	/** The canvas height. */
	private int canvasHeight;

	/** The has canvas height. */
	private boolean hasCanvasHeight = false;


	/**
	 * Instantiates a new sG swipe to refresh container.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public SGSwipeToRefreshContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	@Override
	protected int getChildDrawingOrder(int childCount, int i)
	{
		// Returning i makes children draw in index order, whatever order SwipeRefreshLayout would
		// choose.
		return i;

	}


	@Override
	public void draw(Canvas c)
	{

		// Nothing is shifted until setCanvasHeight has been called. After that, every draw moves
		// the content down by canvasHeight pixels.
		if (c != null && hasCanvasHeight == true)
		{
			c.translate(0, canvasHeight);
		}

		super.draw(c);

	}


	/**
	 * Sets the canvas height.
	 * 
	 * @param height
	 *            the new canvas height
	 */
	public void setCanvasHeight(int height)
	{
		canvasHeight = height;
		// Once set, the shift stays on; a height of 0 makes it a no-op.
		hasCanvasHeight = true;

	}


	/**
	 * Instantiates a new sG swipe to refresh container.
	 * 
	 * @param context
	 *            the context
	 */
	public SGSwipeToRefreshContainer(Context context)
	{
		super(context);
	}



}
