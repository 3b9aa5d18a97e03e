package com.telbero.android.lib.view;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.telbero.android.lib.SGAnimationResources;
import com.telbero.android.lib.controller.WebViewCache;
import com.telbero.android.lib.controller.util.VersionParser;
import com.telbero.android.lib.model.NavigationStack;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGSwipeToRefreshContainer;

import org.json.JSONObject;

/**
 * Base fragment for a main web view and an optional secondary one. It links to previous, next and
 * parent fragments so their web views receive appear and disappear events.
 */
public class SGBaseFragment extends Fragment implements HtmlPatterns {

	String						tag									= getClass().getSimpleName();
	private int					slideInRight						= SGAnimationResources.sg_slide_in_right;
	private int					slideOutLeft						= SGAnimationResources.sg_slide_out_left;
	private int					slideInLeft							= SGAnimationResources.sg_slide_in_left;
	private int					slideOutRight						= SGAnimationResources.sg_slide_out_right;
	
	protected ViewGroup			container;
	protected RelativeLayout	contentLayout;
	protected SGWebView			webView;
	protected SGWebView			secondaryWebView;
	protected SGActivityAbstract		activity;
	protected JSONObject		params								= new JSONObject();
	/**
	 * Package-private because TransitionAnimationListener reads them directly.
	 */
	SGBaseFragment				previousFragment					= null;
	SGBaseFragment				nextFragment						= null;
	private SGBaseFragment		parentFragment						= null;
	private NavigationStack<SGBaseFragment> navigationStack;

	protected boolean			refreshInitialized					= false;
	protected boolean			secondaryEnabled					= false;

	/**
	 * When set, the canvas height and pull-to-refresh setup of the main
	 * WebView are skipped
	 */
	protected boolean			canvasHeightFixed					= false;

	protected WebViewCache		webViewCache;

	protected SGSwipeToRefreshContainer refreshContainer;
	
	public void onViewWillDisappear() {};
	public void onViewDidDisappear() {};
	public void onViewWillAppear() {};
	public void onViewDidAppear() {};	
	public SGCommand getCommand() { return null; };
	
	/**
	 * The secondary web view is used only when enabled and present.
	 */
	protected final boolean isSecondaryEnabled() {
		return secondaryEnabled && secondaryWebView != null;
	}
	
	public final void setTopMargin(int top) {
		// Left and right are always 0, and the bottom margin always comes from the activity.
		setMargins(0, top, 0, activity.getLayoutFlag());
	}
	
	public boolean handleBack() {
		return false;
	}

	/**
	 * Reads the fragment's arguments once they are set.
	 */
	public void readArguments() {
	}

	public void markDeallocated() {
	}

	/**
	 * Frees the fragment's views when it leaves its stack or memory is short.
	 */
	public void markDeallocatedAndRelease() {
	}

	public void release() {
	}

	/**
	 * Whether a popTab from the page pops at once, without going back in the page's history first.
	 */
	public boolean isPopDisabled() {
		return false;
	}

	/**
	 * The popped fragment is the next one while its pop animation runs, so it gets its disappear events.
	 */
	public void onPoppedFragment(SGBaseFragment poppedFragment) {
		setNextFragment(poppedFragment);
	}

	public final boolean isLibraryDefined() {
		if (webView != null) {
			Boolean hasWebview = webView.getLibIsDefined();
			if (hasWebview != null) {
				return hasWebview;
			}
		}
		return false;
	}

	/**
	 * The secondary web view gets the same margins as the main one.
	 */
	private void setMargins(int left, int top, int right, int bottom) {
		setViewMargins(webView, left, top, right, bottom);
		if (isSecondaryEnabled()) {
			setViewMargins(secondaryWebView, left, top, right, bottom);
		}
	}

	/**
	 * applies the margins that were stored while the library state was unknown
	 */
	public final void applyMargins() {
		// Uses the values stored by the last deferred call; they stay 0 if no call was deferred.
		setMargins(this.marginLeft, this.marginTop, this.marginRight, this.marginBottom);
	}

	/**
	 * Overwritten by every call made while getLibIsDefined() is null.
	 */
	private int marginLeft;
	private int marginRight;
	private int marginTop;
	private int marginBottom;

	private void setViewMargins(final SGWebView sgWebView, int left, int top, int right, int bottom) {
		SGActivityAbstract.isLibraryEnabled();
		// Canvas-Height of the main WebView and its refresh container
		if (sgWebView.equals(webView) && !canvasHeightFixed) {
			int canvasHeight = VersionParser.adjustTopMargin(top, SGActivityAbstract.layoutFlag);
			webView.setCanvasHeight(canvasHeight * (-1));
			refreshContainer.setCanvasHeight(canvasHeight);
			refreshContainer.invalidate();
			// Gray spinner colors, size and refresh listener are set only while refreshInitialized
			// is false.
			if (!refreshInitialized) {
				refreshContainer.setColorSchemeColors(Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY);
				refreshContainer.setSize(0);
				refreshContainer.setOnRefreshListener(new PullRefreshListener(
						this));
			}
		}

		if (sgWebView != null) {
			Boolean hasWebView = sgWebView.getLibIsDefined();
			// Three states. null means unknown, so the margins are stored for applyMargins. TRUE
			// sends them to the library as insets. FALSE sets a native layout margin instead.
			if (hasWebView == null) {
				// delay sending the margins
				marginLeft = left;
				marginRight = right;
				marginTop = top;
				marginBottom = bottom;
			} else if (hasWebView == Boolean.TRUE) {
				// send the WebView margins to the library
				sgWebView.sendPageInsets(left, top, right, bottom);
			} else if (hasWebView == Boolean.FALSE) {
				SGActivityAbstract.isLibraryEnabled();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshContainer.getLayoutParams();
				// Only the top margin is applied natively; left, right and bottom are not used on
				// this path.
				params.topMargin = VersionParser.adjustTopMargin(top, SGActivityAbstract.layoutFlag);
				refreshContainer.setLayoutParams(params);
			}
		} 
	}
	
	
	public final SGWebView getWebView() {
		return webView;
	}
	
	public final int getSlideInRight() {
		return slideInRight;
	}
	
	public final int getSlideOutLeft() {
		return slideOutLeft;
	}
	
	public final int getSlideInLeft() {
		return slideInLeft;
	}
	
	public final int getSlideOutRight() {
		return slideOutRight;
	}
	
	
	public final JSONObject getParams() {
		return params;
	}
	
	
	/**
	 * sets the fragment params, null is ignored
	 */
	public final void setParams(JSONObject params) {
		// Null is ignored, so params is never null; it starts as an empty object.
		if (params != null) {
			this.params = params;
		}
	}
	
	
	/**
	 * adds a reference to the previous SGBaseFragment
	 */
	public final void setPreviousFragment(SGBaseFragment previousFragment) {
		this.previousFragment = previousFragment;
	}
	
	
	public final boolean hasPreviousFragment() {
		return (previousFragment != null);
	}
	
	
	/**
	 * adds a reference to the next SGBaseFragment
	 */
	public final void setNextFragment(SGBaseFragment nextFragment) {
		this.nextFragment = nextFragment;
	}
	
	
	public final boolean hasNextFragment() {
		return (nextFragment != null);
	}
	
	
	private boolean hasParentFragment() {
		return (parentFragment != null);
	}
	
	
	/**
	 * adds a reference to the parent SGBaseFragment
	 */
	public final void setParentFragment(SGBaseFragment parentFragment) {
		// Null is ignored, so passing null never clears an existing parent.
		if (parentFragment != null) {
			this.parentFragment = parentFragment;
		}
	}
	
	public final void setNavigationStack(NavigationStack<SGBaseFragment> navigationStack) {
		// Null is ignored, so passing null never clears an existing stack.
		if (navigationStack != null) {
			this.navigationStack = navigationStack;
		}
	}
	
	public final NavigationStack<SGBaseFragment> getNavigationStack() {
		return navigationStack;
	}
	
	public final String getNavigationStackName() {
		// Null when no stack has been assigned.
		return (navigationStack != null) ? navigationStack.getName() : null;
	}
	
	protected final void notifyViewWillAppear() {
		// inject the events in the right order
		if (hasParentFragment()) {
			// The parent receives its disappear event before this fragment's appear event.
			parentFragment.webView.sendIntegerEvent("viewWillDisappear", 1);
		}
		webView.sendIntegerEvent("viewWillAppear", 1);				
	}
	
	protected final void notifyViewDidAppear() {
		// inject the events in the right order
		if (hasParentFragment()) {
			parentFragment.webView.sendIntegerEvent("viewDidDisappear", 1);
		}
		webView.sendIntegerEvent("viewDidAppear", 1);				
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int animationResId) {
		
		Animation animation = super.onCreateAnimation(transit, enter, animationResId);
		// Loads the resource when the base class gives no animation; id 0 means no animation.
		if ((animation == null) && animationResId != 0) {
			animation = AnimationUtils.loadAnimation(getActivity(), animationResId);
		}
		if (null != animation) {
			// so far only the slide animations are supported
			boolean isPush = animationResId == slideInRight
					|| animationResId == slideOutLeft
					|| (animationResId != slideInLeft && animationResId != slideOutRight);
			animation.setAnimationListener(new TransitionAnimationListener(this, isPush));
		}
		return animation;
	}
	
}
