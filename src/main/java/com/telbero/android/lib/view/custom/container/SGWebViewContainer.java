package com.telbero.android.lib.view.custom.container;

import android.content.Context;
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
 * The Class SGWebViewContainer is a RelativeLayout container which holds the contentWebView
 * plus a loading screen.
 */
public class SGWebViewContainer extends RelativeLayout implements HtmlPatterns
{


	/**
	 * The context.
	 */
	private Context context;


	/**
	 * The text view for data loading information
	 */
	private TextView loadingText;


	/**
	 * Instantiates a new sG web view container.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public SGWebViewContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// The context must be stored before initViews, which reads this.context.
		this.context = context;
		this.initViews();
	}


	/**
	 * Instantiates a new sG web view container.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public SGWebViewContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		this.initViews();
	}


	/**
	 * Instantiates a new sG web view container.
	 * 
	 * @param context
	 *            the context
	 */
	public SGWebViewContainer(Context context)
	{
		super(context);
		this.context = context;
		this.initViews();
	}


	/**
	 * Initialize all views needed like the loading screen etc..
	 */
	private void initViews()
	{
		View.inflate(this.context, SGLayoutResources.sg_webview_container, this);

		ViewGroup loadingWrapper = (ViewGroup) findViewById(SGIdResources.rlLoadingWrapper);
		this.loadingText = (TextView) findViewById(SGIdResources.tvLoadingText);

		// Only an SGActivityAbstract context supplies the localized text. Otherwise the layout's
		// text is kept.
		if (context instanceof SGActivityAbstract)
		{
			loadingText.setText(((SGActivityAbstract) this.context).getLocalizedString("dataIsLoading"));
		}
	}



}
