package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telbero.android.lib.SGStyleableResources;
import com.telbero.android.lib.controller.Interface.CommandCallback;
import com.telbero.android.lib.controller.Interface.WebViewHandler;
import com.telbero.android.lib.controller.WebViewEventRegistry;
import com.telbero.android.lib.controller.WebViewManager;
import com.telbero.android.lib.controller.storage.AppCache;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetSplashScreen_1_0;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * The Class SGSplashScreenContainer is a view to display a first splash screen which will hide all other Views.
 */
public class SGSplashScreenContainer extends RelativeLayout implements HtmlPatterns, CommandCallback, WebViewHandler
{

	/** The view cache. */
	private AppCache viewCache;


	/**
	 * Sets the splash screen.
	 * 
	 * @param webview
	 *            the webview
	 * @param splashCommand
	 *            the splash command
	 */
	public void setSplashScreen(SGWebView webview, SGsetSplashScreen_1_0 splashCommand)
	{
		// A null command is ignored and the container stays as it is.
		if (splashCommand != null)
		{
			this.splashScreenCommand = splashCommand;

			String url = this.splashScreenCommand.getSource();


			// Listeners are registered again because onPageLoaded and onHttpError remove them after
			// firing.
			this.registerListeners();
			// The command is stored as JSON under "splashScreenSource" before loading starts.
			this.viewCache.putAppStorage("splashScreenSource", this.splashScreenCommand.getSgCommandAsJsonString(), 0L);
			if (this.activity.isApiUrlCommand(this.splashScreenCommand))
			{
				this.activity.handleGetPage(this.webView, (SGCommand) this.splashScreenCommand);
			}
			else
			{
				this.webView.loadUrl(url);
			}

			// The container only appears if hideAfterDelay has not cleared shouldShow in the
			// meantime.
			this.showContainer();
		}
	}


	/**
	 * Instantiates a new sG splash screen container.
	 * 
	 * @param context
	 *            the context
	 */
	public SGSplashScreenContainer(Context context)
	{
		super(context);
		this.initViews(context);

	}


	/**
	 * Instantiates a new sG splash screen container.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public SGSplashScreenContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Styleable index 0 holds the splash image resource. It stays -1 when unset, and the
		// TypedArray must be recycled after reading. This is set before initViews queues
		// SplashBitmapLoader, which decodes this id. The one-argument constructor leaves it at -1.
		TypedArray array = context.obtainStyledAttributes(attrs, SGStyleableResources.SGSplashScreenContainer);
		if (array != null)
		{
			this.backgroundResId = array.getResourceId(0, -1);
			array.recycle();
		}

		this.initViews(context);

	}


	/**
	 * Instantiates a new sG splash screen container.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public SGSplashScreenContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, SGStyleableResources.SGSplashScreenContainer, defStyle, 0);
		if (array != null)
		{
			this.backgroundResId = array.getResourceId(0, -1);
			array.recycle();
		}

		this.initViews(context);

	}


	/** The parent container. */
	ViewGroup parentContainer;


	/**
	 * Hide after delay.
	 */
	public final void hideAfterDelay()
	{
		// shouldShow is cleared first, so later onPageLoaded or showContainer calls neither redraw nor
		// show the container.
		this.shouldShow = false;
		if (this != null)
		{
			// This needs a non-null activity.
			if (!activity.isFinishing())
			{
				SplashHideTimer t = new SplashHideTimer(this, 1L, 2L, this);
				t.start();

			}
		}
	}


	/**
	 * Inits the views.
	 * 
	 * @param context
	 *            the context
	 */
	private void initViews(Context context)
	{
		// With a null context nothing is inflated, and webView, viewCache and splashImage stay
		// null.
		if (context != null)
		{

			this.context = context;

			if (this.context instanceof SGActivityAbstract)
			{
				activity = (SGActivityAbstract) this.context;
			}

			View.inflate(this.context, com.telbero.android.lib.SGLayoutResources.sg_splashscreen_container, this);

			this.webView = (SGWebView) findViewById(com.telbero.android.lib.SGIdResources.wvSplashScreen);

			// No fragment is given, and splashScreenCommand is always null here because
			// setSplashScreen can only run after construction.
			this.webView = WebViewManager.getInstance(activity).attachWebView(this.webView, "splashScreen", null, this.splashScreenCommand);
			this.webView.setVerticalScrollBarEnabled(false);
			this.webView.setHorizontalScrollBarEnabled(false);
			this.webView.setVisibility(View.VISIBLE, false);

			this.viewCache = AppCache.getInstance(activity);

			this.registerListeners();
			this.splashImage = (ImageView) findViewById(com.telbero.android.lib.SGIdResources.ivSplashScreen);


			this.splashImage.setVisibility(View.VISIBLE);
			// Decoding is posted to run later on the UI thread, because the loader measures the
			// window's visible frame and content view.
			this.splashImage.post(new SplashBitmapLoader(this));
		}
	}


	private SGsetSplashScreen_1_0 splashScreenCommand;


	/** The splash image. */
	/* package */ImageView splashImage;


	/** The web view wrapper. */
	/* package */SGWebView webView;


	/** The activity and context */
	/* package */SGActivityAbstract activity;
	private Context context;


	/** The class identifier. */
	/* package */final String tag = this.getClass().getSimpleName();


	@Override
	public final void onHttpError(SGWebView webView, int statusCode, SGCommand sgcommand)
	{
		if (activity != null)
		{
			activity.onHttpError(webView, statusCode, sgcommand);
		}

		this.unregisterListeners();
	}


	/** The should show. */
	private boolean shouldShow = true;


	@Override
	public final void onPageLoaded(SGWebView webView)
	{
		// Every check must pass: an activity that is not finishing, this container's own non-null
		// WebView, and shouldShow still true.
		boolean isValid = this.activity != null;
		isValid = isValid ? !this.activity.isFinishing() : isValid;
		isValid = isValid ? webView != null : isValid;
		isValid = isValid && webView == this.webView;
		isValid = isValid ? this.shouldShow : isValid;
		if (isValid)
		{

			// make sure the view gets fully redrawn to correct itself
			this.webView.requestFocus();
			// Switching to GONE and back to VISIBLE forces a new layout and redraw of the WebView.
			this.webView.setVisibility(View.GONE);
			this.webView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Removes the splash screen container from its parent.
	 */
	protected final void removeFromParent()
	{
		// Below SDK 11 the container is never removed from its parent.
		if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.HONEYCOMB))
		{
			activity.runOnUiThread(new SplashRemover(this));
		}
	}


	/**
	 * Shows the splashScreen.
	 */
	public final void show()
	{
		this.shouldShow = true;
		this.showContainer();
	}


	/**
	 * Show the splash screen. If a parentContainer has been set, it will be added to that before setting it visible if it is not added yet.
	 */
	private void showContainer()
	{
		if (this.shouldShow == true)
		{

			if (this.parentContainer != null)
			{

				// The container is added only while it has no parent, so repeated shows do not add
				// it twice.
				if (this.getParent() == null)
				{

					this.parentContainer.addView(this);

				}
			}
			this.setVisibility(View.VISIBLE);
		}
	}


	/** The resource id of the splash image. */
	/* package */int backgroundResId = -1;


	/**
	 * Fade out view.
	 * 
	 * @param viewToHide
	 *            the view to hide
	 */
	public final void fadeOutView(final View viewToHide)
	{
		boolean isValid = viewToHide != null;
		isValid = isValid ? this.activity != null : isValid;
		isValid = isValid ? !this.activity.isFinishing() : isValid;

		if (isValid)
		{
			Animation fadeOut = AnimationUtils.loadAnimation(this.activity, com.telbero.android.lib.SGAnimationResources.sg_fade_out);
			// 750 ms overrides whatever duration the sg_fade_out resource defines.
			long defaultDuration = 750;
			fadeOut.setDuration(defaultDuration);


			fadeOut.setAnimationListener(new SplashAnimationListener(this, viewToHide));
			viewToHide.startAnimation(fadeOut);
		}
	}


	/**
	 * Unregister callbacks
	 */
	protected final void unregisterListeners()
	{
		if (webView != null)
		{
			webView.removeHttpErrorListener(this);
			webView.removeLifecycleListener(this);
			webView.removeLayoutListener();

			// The view is also removed from WebViewEventRegistry, which registerListeners never
			// adds it to.
			WebViewEventRegistry.getInstance().unregisterView(this.webView);
		}
	}


	/**
	 * Register callbacks
	 */
	private void registerListeners()
	{
		if (webView != null)
		{
			webView.addHttpErrorListener(this);
			webView.addLifecycleListener(this);
		}
	}

}
