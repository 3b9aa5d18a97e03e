package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbero.android.lib.SGIdResources;
import com.telbero.android.lib.SGLayoutResources;
import com.telbero.android.lib.controller.Interface.CommandCallback;
import com.telbero.android.lib.controller.Interface.WebViewHandler;
import com.telbero.android.lib.controller.WebViewManager;
import com.telbero.android.lib.controller.util.VersionParser;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.SGBaseFragment;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * The Class SGSimpleWebViewContainer is a RelativeLayout which holds the SGWebView.
 * 
 * 
 * This subclass is responsible for menuBars, navbars and backgroundMenus. Contains only a SGWebView and a
 * RelativeLayout for an loadingScreen.
 */
public class SGSimpleWebViewContainer extends RelativeLayout implements HtmlPatterns, CommandCallback, WebViewHandler
{

	/** The context. */
	private Context context;


	/** The activity. */
	protected SGActivityAbstract activity;


	/** The web view fragment. */
	protected SGWebView webView;


	/** The class identifier. */
	@SuppressWarnings("unused")
	private String tag = this.getClass().getSimpleName();


	/** The fragment which will hold the WebView. */
	protected SGBaseFragment container = null;


	/**
	 * Instantiates a new sG simple web view container.
	 * 
	 * @param context
	 *            the context
	 */
	public SGSimpleWebViewContainer(Context context)
	{
		super(context);
		this.initViews(context);
	}


	/** The loading visible. */
	private boolean loadingVisible = false;


	/**
	 * Instantiates a new sG simple web view container.
	 * 
	 * @param fragment
	 *            the fragment
	 * @param context
	 *            the context
	 * @param loadingVisible
	 *            the loading visible
	 */
	public SGSimpleWebViewContainer(SGBaseFragment fragment, Context context, boolean loadingVisible)
	{
		super(context);
		// Both fields must be set before initViews. It reads loadingVisible to pick the wrapper's
		// visibility and passes container to attachWebView.
		this.loadingVisible = loadingVisible;
		this.container = fragment;
		this.initViews(context);

		this.setVisibilityFlag(false);

	}


	/**
	 * Instantiates a new sG simple web view container.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public SGSimpleWebViewContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.initViews(context);
		this.setVisibilityFlag(false);
	}


	/**
	 * Instantiates a new sG simple web view container.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public SGSimpleWebViewContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.initViews(context);
		this.setVisibilityFlag(false);

	}


	/**
	 * Inits the views.
	 * 
	 * @param context
	 *            the context
	 */
	private void initViews(Context context)
	{
		this.context = context;
		// For any context that is not an SGActivityAbstract, activity stays null. It is still
		// handed to WebViewManager.getInstance and is read again by loadFromBundle and
		// animateVisibility.
		if (this.context instanceof SGActivityAbstract)
		{
			activity = (SGActivityAbstract) this.context;
		}


		// The layout must be inflated before the wvMain lookup.
		View.inflate(context, SGLayoutResources.sg_webview_container_simple, this);
		this.webView = (SGWebView) findViewById(SGIdResources.wvMain);
		FrameLayout.LayoutParams layout = null;


		// The subclass decides which name the WebView is registered under. The WebView returned by
		// attachWebView replaces the inflated one. command is always null here, because it is only
		// assigned in loadFromBundle.
		if (this instanceof SGNavigationBarContainer)
		{

			this.webView = WebViewManager.getInstance(activity).attachWebView(this.webView, "navigationBar", this.container, this.command);

			// The navigation bar and the menu bar both use full width and a fixed height of 50,
			// scaled by screen density.
			layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, VersionParser.toPixels(50, SGActivityAbstract.displayDensity));
			this.webView.setHorizontalScrollBarEnabled(false);
			this.webView.setVerticalScrollBarEnabled(false);


		}
		else if (this instanceof SGMenuBarContainer)
		{

			this.webView = WebViewManager.getInstance(activity).attachWebView(this.webView, "menuBar", this.container, this.command);
			layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, VersionParser.toPixels(50, SGActivityAbstract.displayDensity));
			this.webView.setHorizontalScrollBarEnabled(false);
			this.webView.setVerticalScrollBarEnabled(false);

		}
		else if (this instanceof SGBackgroundMenuContainer)
		{

			this.webView = WebViewManager.getInstance(activity).attachWebView(this.webView, "backgroundMenu", this.container, this.command);
			layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// Only the background menu fills its parent in both directions. This also changes the
			// WebView's existing layout params.
			this.webView.getLayoutParams().height = webView.getLayoutParams().MATCH_PARENT;
		}
		// Other container types keep the layout params they already have.
		if (layout != null)
		{
			this.setLayoutParams(layout);
		}
		this.loadingWrapper = (ViewGroup) findViewById(SGIdResources.rlLoadingWrapper);
		this.loadingText = (TextView) findViewById(SGIdResources.tvLoadingText);

		// Without an activity the loading text keeps the text from the layout.
		if (activity != null)
		{
			this.loadingText.setText(this.activity.getLocalizedString("dataIsLoading"));
		}

		if (this.loadingVisible)
		{
			this.loadingWrapper.setVisibility(View.VISIBLE);
		}
		else
		{
			this.loadingWrapper.setVisibility(View.GONE);
		}

	}


	/** The visibility flag. */
	private boolean visibilityFlag;

	private SGCommand command;


	/**
	 * Sets the visibility flag.
	 * 
	 * @param flag
	 *            the new visibility flag
	 */
	public void setVisibilityFlag(boolean flag)
	{
		this.visibilityFlag = flag;

	}


	/**
	 * Gets the visibility flag.
	 * 
	 * @return the visibility flag
	 */
	public final boolean getVisibilityFlag()
	{
		return this.visibilityFlag;
	}


	/**
	 * Destroy web view.
	 */
	public final void destroyWebView()
	{
		// After this, getWebView returns null, and listeners that use it must check for that.
		if (this.webView != null)
		{
			this.webView.releaseWebView();
			this.webView = null;
		}
	}


	/**
	 * Removes the container from its parent, so a new one can take its place.
	 */
	public final void removeFromParent()
	{
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null)
		{
			parent.removeView(this);
		}
	}


	private void unregisterListeners()
	{
		if (webView != null)
		{
			webView.removeHttpErrorListener(this);
			webView.removeLifecycleListener(this);
			webView.removeLayoutListener();


		}
	}


	/**
	 * Loads the saved Bundle and extracts the command to display the correct url in the WebView.
	 * 
	 * @param bundle
	 *            the SGIntent which was filled to deliver the data.
	 */
	public final void loadFromBundle(Bundle bundle)
	{
		// Without an "sgcommand" entry, nothing is loaded and no listeners are registered.
		if (bundle != null && bundle.containsKey("sgcommand"))
		{
			this.command = (SGCommand) bundle.getParcelable("sgcommand");

			if (this.command != null)
			{
				this.webView.setSGCommand(this.command);

				// The WebView identifier comes from targetTab for the navigation bar and from
				// targetMenu for the background menu. All other types get null.
				if (this instanceof SGNavigationBarContainer)
				{
					webView.setIdentifier(this.command.getValueForParameter("targetTab"));
				}
				else if (this instanceof SGBackgroundMenuContainer)
				{
					webView.setIdentifier(this.command.getValueForParameter("targetMenu"));
				}
				else
				{
					webView.setIdentifier(null);
				}


				String url = this.command.getSource();
				if (webView != null)
				{
					// Callbacks are registered before loading starts, so the first load or error
					// can reach onPageLoaded and onHttpError.
					webView.addHttpErrorListener(this);
					webView.addLifecycleListener(this);
				}
				// This needs the activity that an SGActivityAbstract context provides.
				if (activity.isApiUrlCommand(this.command))
				{
					activity.handleGetPage(this.webView, this.command);
				}
				else
				{
					this.webView.loadUrl(url);
				}
			}
		}

	}


	/** The loading wrapper. */
	private ViewGroup loadingWrapper;


	/**
	 * The text view for data loading information
	 */
	private TextView loadingText;


	/**
	 * This runs once per loadFromBundle, since unregisterListeners below stops further calls. The
	 * navigation bar asks for its content size with false, the menu bar with true.
	 */
	@Override
	public final void onPageLoaded(SGWebView webView)
	{

		// Activity can be null or already finished
		if (activity != null && !activity.isFinishing())
		{
			// Only react to this container's own WebView
			if (webView == this.webView)
			{

				if (this instanceof SGNavigationBarContainer)
				{
					this.webView.requestContentSize(false);
				}
				else if (this instanceof SGMenuBarContainer)
				{
					this.webView.requestContentSize(true);
				}


				// show the view after it has been loaded
				unregisterListeners();
				// The background becomes transparent only after loading, so the page only becomes
				// visible once it has been loaded.
				webView.setBackgroundColor(Color.TRANSPARENT);

				if (this.loadingWrapper.getVisibility() == View.VISIBLE)
				{
					this.loadingWrapper.setVisibility(View.GONE);
				}

				webView.setVisibility(View.VISIBLE);

			}

		}
	}


	/**
	 * The error is forwarded first. After that both callbacks are removed, so an error also
	 * ends the wait in onPageLoaded.
	 */
	@Override
	public final void onHttpError(SGWebView webView, int statusCode, SGCommand sgcommand)
	{
		if (activity != null)
		{
			activity.onHttpError(webView, statusCode, sgcommand);
		}

		unregisterListeners();
	}


	/**
	 * Sets the visibility of the container and of its WebView.
	 * 
	 * @param visibility
	 *            the visibility
	 * @param both
	 *            passed on to the WebView
	 */
	public void setVisibility(int visibility, boolean both)
	{
		// The container changes first. The WebView then gets the same visibility plus the both
		// flag.
		this.setVisibility(visibility);
		if (webView != null)
		{
			webView.setVisibility(visibility, both);
		}
	}


	/**
	 * Gets the web view.
	 * 
	 * @return the web view
	 */
	public final SGWebView getWebView()
	{
		return this.webView;
	}


	/**
	 * Animate visibility.
	 * 
	 * @param visible
	 *            the visible
	 * @param animationId
	 *            the animation id
	 */
	public final void animateVisibility(boolean visible, int animationId)
	{
		// An animationId of -1 means no animation: the visibility changes at once.
		if (animationId == -1)
		{
			if (visible)
			{
				this.setVisibility(VISIBLE, true);
			}
			else
			{
				this.setVisibility(GONE, true);
			}


		}
		else
		{
			Animation anim = AnimationUtils.loadAnimation(activity, animationId);
			anim.setAnimationListener(new SimpleContainerAnimationListener(this, visible));
			// The container is made visible even when hiding, so the exit animation can be seen.
			// It is set to GONE later by AnimationEndNotifier.
			this.setVisibility(View.VISIBLE, false);
			this.startAnimation(anim);
		}


	}
}
