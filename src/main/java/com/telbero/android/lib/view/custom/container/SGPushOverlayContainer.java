package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbero.android.lib.SGIdResources;
import com.telbero.android.lib.SGLayoutResources;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * The Class SGPushOverlayContainer is a RelativeLayout container which holds all the views needed to display the PushOverlay.
 */
public class SGPushOverlayContainer extends RelativeLayout implements HtmlPatterns
{

	/** The activity. */
	private SGActivityAbstract activity;


	/** The context. */
	private Context context;


	/** The tag. */
	private final String tag = getClass().getSimpleName();


	/** The parent container. */
	/* package */ViewGroup parentContainer;


	/**
	 * Instantiates a new sG push overlay container.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public SGPushOverlayContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews(context);
	}


	/**
	 * Instantiates a new sG push overlay container.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public SGPushOverlayContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}


	/**
	 * Instantiates a new sG push overlay container.
	 * 
	 * @param context
	 *            the context
	 */
	public SGPushOverlayContainer(Context context)
	{
		super(context);
		initViews(context);
	}


	/**
	 * Inits the views.
	 * 
	 * @param context
	 *            the context
	 */
	private void initViews(Context context)
	{
		// With a null context nothing is inflated and loadingText stays null.
		if (context != null)
		{

			this.context = context;
			// The activity is only set for an SGActivityAbstract context. The localized loading
			// text and removeFromParent both read it.
			if (this.context instanceof SGActivityAbstract)
			{
				activity = (SGActivityAbstract) this.context;
			}


			// The overlay layout is inflated into this view, so the findViewById lookups below
			// find its children.
			View.inflate(this.context, SGLayoutResources.sg_push_notification_overlay, this);

			loadingText = (TextView) findViewById(SGIdResources.tvPushOverlayLoadingText);
			loadingText.setText(activity.getLocalizedString("pushIsLoading"));
			
		}
	}


	/** The loading text. */
	private TextView loadingText;


	/**
	 * Show the {@linkplain SGPushOverlayContainer}. If a parentContainer has been set, it will be added to that before setting it visible if it is not added yet.
	 */
	public final void show()
	{
		if (this.parentContainer != null)
		{

			// The overlay is added only while it has no parent, so repeated show calls never add
			// it twice.
			if (this.getParent() == null)
			{

				this.parentContainer.addView(this);

			}
		}
		// Visibility is set even when no parentContainer is known.
		this.setVisibility(View.VISIBLE);
	}


	/**
	 * Removes the overlay from its parent.
	 */
	public final void removeFromParent()
	{
		// Below SDK 11 the overlay is never removed. Removal is posted through the activity so it
		// happens on the UI thread.
		if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.HONEYCOMB))
		{
			activity.runOnUiThread(new PushOverlayRemover(this));
		}

	}

}
