package com.telbero.android.lib.view;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.telbero.android.lib.SGAnimationResources;
import com.telbero.android.lib.SGIdResources;
import com.telbero.android.lib.SGLayoutResources;
import com.telbero.android.lib.controller.Interface.CommandCallback;
import com.telbero.android.lib.controller.Interface.StateListener;
import com.telbero.android.lib.controller.Interface.WebViewHandler;
import com.telbero.android.lib.controller.WebViewCache;
import com.telbero.android.lib.controller.WebViewManager;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.model.commands.client.v_1_0.SGopenPage_1_0;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGSwipeToRefreshContainer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosting a content {@link SGWebView} that loads the URL or SGCommand it is given.
 * While the content loads, a cached preview WebView can be shown on top of it.
 */
public final class SGWebViewFragment extends SGBaseFragment implements StateListener,
        CommandCallback, WebViewHandler {

    /**                 Logging                 */
    private String logTag = this.getClass().getSimpleName();

    /**                 SGCommand                 */
    private SGopenPage_1_0 pageCommand;

    /**                 Preview logic                 */
    private boolean freshlyCreated = false;
    /**
     * True while the preview still has to receive its template update; showPreview sends it once
     * and clears it, and onResume sets it again while the content is still loading.
     */
    private boolean previewPending = false;
    /**
     * Package-private because PreviewAnimationListener reads it to pause the matching cached
     * preview WebView.
     */
    String previewUrl = null;

    /**                 Content logic                 */
    private String sourceUrl = null;
    /**
     * Set only by SGloadCallback for the content WebView and reset by release; onResume and
     * renderWebView branch on it.
     */
    private boolean pageLoaded = false;
    /** Whether the page was loaded by its url rather than through the app's page command. */
    private boolean loadedByUrl = false;
    /** Set once the fragment is released or left without a command; its WebViews are then left alone. */
    private boolean deallocated = false;

    /**                 Views                 */
    RelativeLayout rootLayout;
    private ViewGroup loadingWrapper;
    /** The cached preview WebView shown over the content while it loads. */
    SGWebView previewView;
    private boolean previewAvailable = false;

    /**
     * Without an "sgcommand" argument, pageCommand stays null, and onCreateView then treats the
     * fragment as already released.
     */
    @Override
    public final void readArguments() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("sgcommand")) {
            // read command from arguments
            pageCommand = args.getParcelable("sgcommand");
            // read additional nav bar params
            if (pageCommand != null) {
                // Navigation bar params come only from a non-null command; otherwise the inherited
                // value is left unchanged.
                setParams(pageCommand.getNavigationBarParamsJson());
            }
        }
    }

    /**
     * Returns the SGCommand attached to the ContentFragment
     * @return  the {@link SGopenPage_1_0} command
     */
    @Override
    public final SGCommand getCommand() {
        return pageCommand;
    }

    /**
     * Initialization of the content WebView
     *
     * @param activity initializing activity
     */
    public final void initWebView(SGActivityAbstract activity) {
        // get activity reference
        this.activity = activity;

        // create web view from webViewManager
        webView = WebViewManager.getInstance(this.activity).createWebView("content", this, pageCommand);

        SGActivityAbstract.isLibraryEnabled();
        // set up SwipeRefresh
        refreshContainer = new SGSwipeToRefreshContainer(this.activity);
        // onCreateView adds this swipe container to the root layout, so initWebView must run
        // before the view is created.
        refreshContainer.addView(webView);

        // register for callbacks
        webView.addHttpErrorListener(this);
        webView.addLifecycleListener(this);
        webView.addStateListener(this);

        // load the web content
        if (pageCommand != null) {
            // Check whether complete SGCommand has to be used or only url
            boolean useCommand = this.activity.isApiUrlCommand(pageCommand);
            String tmpSource = pageCommand.getSource();
            // An invalid source leaves sourceUrl null and loads nothing, so the WebView stays
            // empty and only a warning is logged.
            if (SGCommand.isValidAttributeValue(tmpSource)) {
                sourceUrl = tmpSource;
                if (useCommand) {
                    // loadedByUrl records which of the two load paths was taken for this page.
                    loadedByUrl = false;
                    // load content webView with command
                    this.activity.handleGetPage(webView, (SGCommand) pageCommand);
                } else {
                    // load content webView with url
                    loadedByUrl = true;
                    webView.loadUrl(sourceUrl);
                }
            } else {
                Log.w(logTag, "no valid SGCommand: " + pageCommand.toString());
            }
        } else {
            Log.w(logTag, "SGFragmentWebViewContainer/show empty page, SGCommand is null");
            // A null command still gets a defined blank page; onCreateView will then mark this
            // fragment deallocated.
            webView.loadUrl("about:blank");
        }
    }

    /**
     * Three cases: no command (treated as released), first creation (builds the layout and
     * preview), or reuse from the back stack (returns the existing layout).
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // no command: the fragment was already released
        if(pageCommand == null) {
            // Returns rootLayout as it stands, which is null if it was never built.
            Log.wtf(logTag, "call onCreateView/released: " + toString());
            deallocated = true;
        }
        // create the root layout if necessary
        else if(rootLayout == null) {
            // freshlyCreated makes onResume reveal the content with showContent(100) instead of
            // only fading the preview out.
            freshlyCreated = true;

            // get activity reference
            activity = (SGActivityAbstract) getActivity();

            // inflate root layout
            rootLayout = (RelativeLayout) View.inflate(activity, SGLayoutResources.sg_fragment_webview_container, null);

            // Bind ProgressBar
            loadingWrapper = (ViewGroup) rootLayout.findViewById(SGIdResources.rlLoadingWrapper);

            // get the view cache
            webViewCache = WebViewCache.getInstance(activity);

            SGActivityAbstract.isLibraryEnabled();
            // display refreshContainer (also wrapping content webView)
            rootLayout.addView(this.refreshContainer);

            // fill WebViews
            previewAvailable = false;
            if (pageCommand != null) {
                // Check for preview meta data
                String previewSource = pageCommand.getValueForParameter("previewSrc");

                // A preview is used only if the command flags one and previewSrc is valid;
                // previewUrl is then the key showPreview looks up in the WebView cache.
                if (pageCommand.hasPreviewSource()
                        && SGCommand.isValidAttributeValue(previewSource)) {
                    previewUrl = activity.isApiUrl(previewSource) ? SGActivityAbstract.stripScheme(previewSource) : previewSource;
                    previewAvailable = true;
                }
            }
            if (previewAvailable) {
                // Set the preview to be shown as soon as the view will appear
                previewPending = true;
                // previewPending is set first, so this first display also sends the template
                // update.
                showPreview();
            }
        }
        // fragment was recreated (reset from backstack)
        else {
            // runOnUiThread runs the runnable at once on the UI thread, so rootLayout is detached
            // from its old parent before it is returned and attached again.
            freshlyCreated = false;

            // remove from current parent
            activity.runOnUiThread(new ShowPreviewRunnable(this));
        }
        // return existing or newly created view
        return rootLayout;
    }

    /**
     * Displays a preview of a content if one is available.
     */
    private void showPreview() {
        // get the preview webView
        previewView = webViewCache.getCachedWebView(previewUrl);
        // On a cache miss nothing is shown and previewPending stays set, so the update is sent on
        // a later call.
        if (previewView != null) {
            // send the pending template update to the preview
            if(previewPending){
                // Also tell the preview whether the content webView is cached.
                JSONObject cachedIndicator = pageCommand.getPreviewParamsJson();
                // A JSONException is only printed; the update is still sent, possibly without the
                // "cached" flag.
                try {
                    if(webView.isCached()) {
                        cachedIndicator.put("cached", true);
                    } else {
                        cachedIndicator.put("cached", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                previewView.sendTemplateUpdate(cachedIndicator);
                // the pending update is now sent
                previewPending = false;
            }
            // remove from current parent
            if (previewView.getParent() != null) {
                ((ViewGroup) previewView.getParent()).removeView(previewView);
            }
            // add to root view
            if (previewView.getParent() == null) {
                // A view can have only one parent, hence the removal above; added last, the
                // preview is drawn over the swipe container holding the content.
                rootLayout.addView(previewView);
            }
            previewView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the preview view
     */
    public final void hidePreview() {
        // check for preview to be visible
        if (activity != null && !activity.isFinishing() &&
                previewView.getVisibility() == View.VISIBLE) {
            // fade out animation definition
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(activity,
                    SGAnimationResources.sg_fade_out);
            // The fade lasts 250 ms; PreviewAnimationListener sets the preview to GONE at the end,
            // because the animation alone does not change its visibility.
            fadeOutAnimation.setDuration(250);
            // animation listener to hide the preview again
            fadeOutAnimation.setAnimationListener(new PreviewAnimationListener(this));

            // trigger animation only if a preview exists
            if (hasPreview()) {
                previewView.startAnimation(fadeOutAnimation);
            }
        }
    }

    /**
     * Shows the content webView and hides the preview after the given delay
     *
     * @param millisUntilHide milliseconds after which the preview should disappear
     */
    private void showContent(int millisUntilHide) {
        // check for references to still exist
        if (loadingWrapper != null
                && webView != null) {

            // finally show the content webView
            webView.setVisibility(View.VISIBLE);

            // hide the loading wrapper
            loadingWrapper.setVisibility(View.GONE);

            // hide the preview only if one exists
            if (hasPreview()) {
                // A positive delay lets the content render under the preview before the fade, e.g.
                // 100 ms from onResume or 50 ms from SGloadCallback.
                if (millisUntilHide > 0) {
                    // The interval is one above the duration, e.g. 100 and 101, so the timer does
                    // not tick and only onFinish runs.
                    new HideContentTimer(this, millisUntilHide, millisUntilHide + 1).start();
                } else {
                    hidePreview();
                }
            }
        }
    }

    /**
     * Resumes the WebViews and either reveals the loaded content or keeps the preview over the
     * still-loading page.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Deallocated fragments skip all WebView work and do not notify the activity.
        if (!deallocated) {
            // get activity reference (if not attached yet)
            activity = (SGActivityAbstract) getActivity();

            // resume all WebViews timers
            webView.resumeTimers();

            // WebView.onResume and onPause exist only from Honeycomb on, so the per-view and
            // preview handling depends on this check.
            if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
                webView.onResume();

                if (hasPreview()) {
                    showPreview();
                    // Once loaded, the preview is shown again and then removed: with a delay after
                    // fresh creation, faded at once on reuse.
                    if (pageLoaded) {
                        // Show the content if it was just recreated
                        if (freshlyCreated) {
                            // Show the content webView
                            showContent(100);
                        } else {
                            // Fade out the preview
                            hidePreview();
                        }

                        // pause cached webView
                        webViewCache.pauseCachedWebView(previewUrl);
                    } else {
                        // show the preview again while the content is loading
                        previewPending = true;
                        // resume the cached preview webView
                        if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)
                                && previewUrl != null) {
                            // The preview stays on top while loading, so its cached WebView must
                            // run again.
                            SGWebView cachedView = webViewCache.getCachedWebView(previewUrl);
                            if (cachedView != null) {
                                cachedView.onResume();
                            }
                        }
                    }
                } else {
                    // no preview: run the fade-out start and end steps directly
                    onPreviewFadeOutStart();
                    // Without a preview, the same start and end hooks as the fade-out run
                    // directly, so code waiting on them runs either way.
                    onPreviewFadeOutEnd();
                }
            }

            // notify the activity
            activity.addNavigationBarToHierarchy();
        }

    }

    @Override
    public final void onPause() {
        super.onPause();

        // pauseTimers affects every WebView in the process, not only this one.
        if (!deallocated) {
            // pause all WebViews timers
            webView.pauseTimers();

            if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
                webView.onPause();

                if (hasPreview()) {
                    // pause cached webView
                    webViewCache.pauseCachedWebView(previewUrl);
                }
            }
        }
    }

    final boolean hasPreview() {
        return previewAvailable && previewView != null;
    }

    /** The content appears as the preview fades out. */
    final void onPreviewFadeOutStart() {
        notifyViewWillAppear();
    }

    final void onPreviewFadeOutEnd() {
        notifyViewDidAppear();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * release only frees anything if the fragment was already marked deallocated; otherwise it
     * does nothing here.
     */
    @Override
    public final void onDestroy() {

        // release webView references
        release();

        super.onDestroy();
    }

    @Override
    public final void onHttpError(SGWebView webView, int statusCode, SGCommand command) {
        // forward callback to activity
        if (activity != null) {
            // After release, activity is null and incoming errors are dropped.
            activity.onHttpError(webView, statusCode, command);
        }
    }

    @Override
    public final void onPageLoaded(SGWebView webView) {

        // Only loads of the "content" WebView count; any other WebView type reporting a load is
        // ignored.
        if (activity != null
                && !activity.isFinishing()
                && webView != null
                && webView.getWebViewType().equalsIgnoreCase("content")) {
            pageLoaded = true;
            // sync. WebView and Preview
            if (hasPreview()) {
                showContent(50);
            } else {
                // no preview: just show the webView
                renderWebView(true);
            }
            SGActivityAbstract.isLibraryEnabled();
            // stop the refresh animation (page loaded)
            if (refreshContainer.isRefreshing()) {
                refreshContainer.setRefreshing(false);
            }
        }
    }

    /**
     * true shows the content over the preview; false shows the preview only while the page is
     * unloaded, and after load it only hides the loading wrapper.
     */
    protected final void renderWebView(final boolean render) {
        if (loadingWrapper != null && webView != null) {

            // hide loading wrapper
            loadingWrapper.setVisibility(View.GONE);
            // load the webView
            if (render) {
                // display the webView on top of the previewView
                webView.setVisibility(View.VISIBLE, true);
                // hide preview
                if (hasPreview()) {
                    previewView.setVisibility(View.GONE, true);
                }
            }
            // display the preview if it exists and WebView is not finished yet
            else if (!pageLoaded) {
                // show the preview if it exists
                if (hasPreview()) {
                    previewView.setVisibility(View.VISIBLE, true);
                }
                // hide the real webView
                webView.setVisibility(View.GONE, true);
            }
        } else {
            Log.w(logTag, "cant display view: " + getClass().getSimpleName() + "/" + toString() + " was already released.");
        }
    }

    @Override
    public final boolean handleBack() {
        boolean handled = false;
        // handle back if WebView can go back
        if (webView != null && webView.canGoBack()) {
            // go back in the history of the webView
            webView.goBack();
            handled = true;
        }
        // false when the WebView has no history, leaving back handling to the caller.
        return handled;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void markDeallocated() {
        deallocated = true;
    }

    @Override
    public final void markDeallocatedAndRelease() {
        deallocated = true;
        release();
    }

    /**
     * Releases WebView references if the fragment was already marked as deallocated.
     */
    @Override
    public final void release() {
        // Callers must set deallocated first, as markDeallocatedAndRelease does; otherwise this
        // call changes nothing.
        if (deallocated) {
            // release the content webView
            if (webView != null) {
                webView.releaseWebView();
            }
            // notify the visible preview that it disappeared
            if (hasPreview() && previewView.getVisibility()
                    == View.VISIBLE) {
                // The fade-out will not run any more, so the visible preview gets its disappear
                // event here.
                previewView.sendIntegerEvent("viewDidDisappear", 1);
            }
            // free memory
            rootLayout = null;
            // webView, previewView and previewUrl are kept; only the layout, wrapper and activity
            // references are dropped.
            loadingWrapper = null;
            activity = null;
            // reset states
            previewAvailable = false;
            pageLoaded = false;
            previewPending = false;
        }
    }

}
