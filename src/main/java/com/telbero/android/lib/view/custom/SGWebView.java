package com.telbero.android.lib.view.custom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.telbero.android.lib.controller.ResourceMonitor;
import com.telbero.android.lib.controller.WebViewController;
import com.telbero.android.lib.controller.WebViewEventRegistry;
import com.telbero.android.lib.controller.WebViewManager;
import com.telbero.android.lib.controller.Interface.CommandCallback;
import com.telbero.android.lib.controller.Interface.ISGCommandHandler;
import com.telbero.android.lib.controller.Interface.StateListener;
import com.telbero.android.lib.controller.Interface.WebViewHandler;
import com.telbero.android.lib.controller.client.SGWebChromeClient;
import com.telbero.android.lib.controller.client.SGWebViewClient;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerGeneral;
import com.telbero.android.lib.controller.http.task.HttpRequestTask;
import com.telbero.android.lib.controller.util.VersionParser;
import com.telbero.android.lib.model.NavigationStack;
import com.telbero.android.lib.model.PageKey;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.model.commands.SGCommands;
import com.telbero.android.lib.model.commands.SGwritableCommand;
import com.telbero.android.lib.model.commands.client.v_1_0.SGonload_1_0;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.SGBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(9)
@SuppressLint("NewApi")
public class SGWebView extends WebView implements HtmlPatterns {
  String tag = getClass().getSimpleName();

  /** The WebViewClient responds on the load events on a webview */
  private SGWebViewClient webViewClient;

  /** The WebChromeClient of this webview */
  private SGWebChromeClient webChromeClient;

  /** The task which handles http requests */
  private HttpRequestTask commandTask = null;

  /** Identifier for webView type, i.e content, menuBar, navigationBar, backgroundMenu... */
  private String webViewType;

  /** Identifier for webView source, i.e webView beginning point */
  String source;

  /** Identifier for webView baseUrl, i.e a given baseUrl or the baseUrl of the source */
  private String baseUrl;

  /** Identifier for offline webView calls */
  private boolean cached;

  /** The command which loaded this webview; used to refresh the content */
  private SGCommand sgCommand;

  /** Set on Android 2.3, where the JavaScript interface is not added to the webview */
  private boolean legacyJsBridge = false;

  /** Whether libshopgate is defined in the loaded page */
  private Boolean libIsDefined = null;

  /** Additional view properties, e.g. backgroundMenuWidth */
  private HashMap<String, String> viewProperties;

  /** Identifier of a backgroundMenu or navigationBar webview */
  private String identifier;

  /** The owned activity */
  SGActivityAbstract activity;

  /** The fragment container of this webview */
  private SGBaseFragment container;

  /**
   * Flag to prevent on async tasks which have not finished while the view has already been
   * destroyed.
   */
  boolean deallocated = false;

  /** Identifier to control the height to set */
  private int lastHeight = -1;

  /** Identifier to control the width to set */
  private int lastWidth;

  /** Whether the current page has finished loading */
  private boolean pageFinished = false;

  /** This registry holds all events which have been tried to fire before the page was finished (finishLoad);
   * they are dispatched after page load.*/
  private LinkedList<PageKey> eventBuffer;

  /** A command counter, which is increased on each sgCommand, sgEvent or sgScript call on js-site. */
  private int commandCounter = 0;

  /** Listener container for external http error observer. */
  private ArrayList<CommandCallback> httpErrorListeners = new ArrayList<CommandCallback>();

  /** Listener container for external lifecycle observer. */
  private ArrayList<WebViewHandler> lifecycleListeners = new ArrayList<WebViewHandler>();

  /** Listener container for the internal state listener */
  private ArrayList<StateListener> stateListeners = new ArrayList<StateListener>();

  /** The vertical offset by which the canvas is translated while drawing. */
  private int canvasHeight;

  /** Whether a canvas offset has been set. */
  private boolean canvasHeightSet = false;

  /** A unique identifier of each webView instance. */
  private long webViewId;

  /** Auto incremented instance counter. */
  private static int instanceCounter = 1;

  public SGWebView(Context context) {
    // Delegating keeps the over-scroll setting and the id assignment in one place.
    this(context, null);
  }

  public SGWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    if (!isInEditMode() && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      // never show the over-scroll effect
      this.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
    }

    // Ids start at 1 and grow with each construction, which is not synchronized. The one-argument
    // constructor delegates here, so it takes an id only once.
    this.webViewId = instanceCounter++;
  }

  public SGWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    if (!isInEditMode() && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      // never show the over-scroll effect
      this.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
    }

    this.webViewId = instanceCounter++;
  }

  public final long getWebViewId() {
    return this.webViewId;
  }

  public final String getWebViewIdString() {
    return String.valueOf(this.webViewId);
  }

  public void setWebViewType(String webViewType) {
    this.webViewType = webViewType;
  }

  public final String getWebViewType() {
    return this.webViewType;
  }

  public void setCached(boolean cached) {
    this.cached = cached;
  }

  public final boolean isCached() {
    return this.cached;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  /**
   * Sets if "libshopgate" is defined
   */
  public void setLibIsDefined(Boolean libIsDefined) {
    this.libIsDefined = libIsDefined;
  }

  /**
   * Returns if "libshopgate" is defined
   *
   * @return
   */
  public final Boolean getLibIsDefined() {
    return this.libIsDefined;
  }

  /**
   * Sets the fragment container, if the given one is not null.
   *
   * @param container SGFragmentWebViewContainer
   */
  public void setFragmentWebViewContainer(SGBaseFragment container) {
    if (container != null) {
      this.container = container;
    }
  }

  /**
   * Get the container status.
   *
   * @return boolean true, if there is a container
   */
  public final boolean hasContainer() {
    return this.container != null;
  }

  /**
   * Return the navigation stack target, e.g. default, left or right.
   * Returns only a value if setFragmentWebViewContainer is called before.
   *
   * @return String
   */
  public final String getNavigationStackTarget() {
    // This returns null until a container has been set.
    if (this.container != null) {
      return this.container.getNavigationStackName();
    } else {
      Log.w(this.tag, "getNavigationStackTarget/SGWebView has no reference to SGFragmentWebViewContainer");
      return null;
    }
  }

  /**
   * Returns the complete navigation stack, which has the assigned container(this instance).
   * Returns only a value if setFragmentWebViewContainer is called before.
   *
   * @return NavigationStack<SGBaseFragment>
   */
  public final NavigationStack<SGBaseFragment> getNavigationStack() {
    if (this.container != null) {
      return this.container.getNavigationStack();
    } else {
      Log.w(this.tag, "getNavigationStackTarget/SGWebView has no reference to SGFragmentWebViewContainer");
      return null;
    }
  }

  /**
   * Remove the global layout listener from the current webview.
   */
  @SuppressWarnings("deprecation")
  public final void removeLayoutListener() {
    ViewTreeObserver vto = getViewTreeObserver();
    if (vto != null && vto.isAlive()) {
      // API 16 renamed the removal method; older versions only have removeGlobalOnLayoutListener.
      if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
        vto.removeOnGlobalLayoutListener(this.layoutListener);
      } else {
        vto.removeGlobalOnLayoutListener(this.layoutListener);
      }
    }
  }

  /**
   * Register http error listeners.
   *
   * @param listener
   */
  public final synchronized void addHttpErrorListener(CommandCallback listener) {
    if(listener != null) {
      this.httpErrorListeners.add(listener);
    }
  }

  /**
   * Unregister an http error listener.
   *
   * @param listener
   */
  public final synchronized void removeHttpErrorListener(CommandCallback listener) {
    if(listener != null) {
      this.httpErrorListeners.remove(listener);
    }
  }

  /**
   * Notify all http error listeners.
   *
   * @param errorStatus
   * @param cachedCommand
   */
  private synchronized void notifyHttpErrorListeners(int errorStatus, SGCommand cachedCommand) {
    // call all callbacks
    for(CommandCallback listener : this.httpErrorListeners) {
      listener.onHttpError(this, errorStatus, cachedCommand);
    }
  }

  /**
   * Register a lifecycle listeners.
   *
   * @param listener
   */
  public final synchronized void addLifecycleListener(WebViewHandler listener) {
    if(listener != null) {
      this.lifecycleListeners.add(listener);
    }
  }

  /**
   * Unregister a lifecycle listener.
   *
   * @param listener
   */
  public final synchronized void removeLifecycleListener(WebViewHandler listener) {
    if (listener != null) {
      this.lifecycleListeners.remove(listener);
    }
  }

  /**
   * Unregister all lifecycle listeners.
   */
  private synchronized void clearLifecycleListeners() {
    this.lifecycleListeners.clear();
  }

  /**
   * Unregister all state listeners.
   */
  private synchronized void clearStateListeners() {
    this.stateListeners.clear();
  }

  private synchronized void clearHttpErrorListeners() {
    this.httpErrorListeners.clear();
  }

  /**
   * Notify the lifecycle listeners.
   */
  public final synchronized void notifyLifecycleListeners() {
    // call all callbacks
    for (WebViewHandler listener : this.lifecycleListeners)
      listener.onPageLoaded(this);
  }

  /**
   * Add a state listener
   *
   * @param stateListener
   */
  public final synchronized void addStateListener(StateListener stateListener) {
    if(stateListener != null) {
      this.stateListeners.add(stateListener);
    }
  }

  @Override
  public void requestChildFocus(View child, View focused) {
    // Focus requests whose focused view is a WebView are not passed to the parent.
    if(!(focused instanceof WebView)) {
      super.requestChildFocus(child, focused);
    }
  }

  /**
   * Initialize the Client and the JavascriptInterface
   *
   * @param currentActivity the owning activity
   */
  @SuppressLint("SetJavaScriptEnabled")
  public final void attach(SGActivityAbstract currentActivity, String webViewType, SGBaseFragment container, SGCommand sgCommand) {
    // A null activity keeps the previous one. setFragmentWebViewContainer and setSGCommand
    // likewise ignore null.
    if(currentActivity != null) {
      this.activity = currentActivity;
    }

    setSGCommand(sgCommand);
    setWebViewType(webViewType);
    setLayerType();

    // Each attach creates a new event buffer and property map, so anything buffered before a
    // re-attach is discarded.
    this.viewProperties = new HashMap<String, String>();

    this.eventBuffer = new LinkedList<PageKey>();

    setFragmentWebViewContainer(container);

    WebSettings settings = this.getSettings();
    settings.setAllowFileAccess(false);

    settings.setAppCacheEnabled(false);
    settings.setDatabaseEnabled(false);

    // Enables JavaScript
    settings.setJavaScriptEnabled(true);
    // Remote debugging of web contents is turned on only on API 19+ and only for debuggable
    // builds.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      this.setWebContentsDebuggingEnabled(true);
    }

		// Needed for app features
    settings.setDomStorageEnabled(true);

		// getDir() creates a directory under the specified mode,
		// and returns a File object for the new directory.
    settings.setDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());

    if (legacySdk) {
      // Create a controller instance as an interface between the website and the native app
      WebViewController webViewController = new WebViewController(currentActivity, this);

      // On Android 2.3 the JavaScript interface is not added
      if (Build.VERSION.RELEASE.startsWith("2.3")) {
        legacyJsBridge = true;
      } else {
        // Create a JavaScript interface which allows the website to call the native app functions as defined in the webViewController
        this.addJavascriptInterface(webViewController, "SGJSInterface");
      }

      this.webViewClient = new SGWebViewClient(this, this.activity, legacyJsBridge, webViewController, "SGJSInterface", "_gbjsfix:");
      this.setWebViewClient(this.webViewClient);

      this.webChromeClient = new SGWebChromeClient(this, legacyJsBridge, webViewController, "_gbjsfix:");
      this.setWebChromeClient(this.webChromeClient);
    } else {
      this.webViewClient = new SGWebViewClient(this, this.activity);
      this.setWebViewClient(this.webViewClient);
      this.webChromeClient = new SGWebChromeClient(this);
      this.setWebChromeClient(this.webChromeClient);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void invalidate() {
    super.invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  public final void executeRequest(SGwritableCommand command) {
    // This replaces commandTask, so cancelPendingRequest only reaches the most recent request.
    this.commandTask = new HttpRequestTask(this.activity, this);
    // From API 11, AsyncTask.execute runs tasks one after another on a shared serial executor. The
    // thread pool lets this request run in parallel with other tasks.
    if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
      this.commandTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, command);
    } else {
      this.commandTask.execute(command);
    }
  }

  /**
   * @see android.webkit.WebView#loadDataWithBaseURL(java.lang.String, java.lang.String,
   *      java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
    if (!this.deallocated) {
      super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    } else {
      Log.w(this.tag, "loadDataWithBaseURL/webview is mIsDeAllocated, can not load content with baseUrl: " + baseUrl);
    }
    // pageFinished and the counter are reset even when the load is refused because the view is
    // deallocated. Events sent after this are buffered until the next setOnPageFinishedAsCalled.
    this.pageFinished = false;
    this.resetCommandCounter();
  }

  /**
   * @see android.webkit.WebView#loadUrl(java.lang.String)
   */
  @Override
  public void loadUrl(String url) {
    // decide if it is a routed file url
    boolean isCacheable = SGActivityAbstract.isAllowedDomain(url);

    // load a cacheable url as http request; it will be routed thought the app cache and/or local device file system
    if (isCacheable) {
      this.loadUrlInternal(url, true);
      return;
    }

    // default
    this.loadUrlInternal(url, false);
  }

  @Override
  public void goBack() {
    super.goBack();

    WebBackForwardList webBackForwardList = this.copyBackForwardList();
    if (webBackForwardList != null) {
      WebHistoryItem historyItem = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex());
      if (historyItem != null) {
        String currentUrl = historyItem.getUrl();
        // If the step back lands on a blank entry, one more step is taken so that the user never
        // stops on about:blank. Only one blank entry is skipped.
        if (currentUrl.equalsIgnoreCase("about:blank")) {
          // skip a blank page in the history
          super.goBack();
        }
      }
    }
  }

  @Override
  public boolean canGoBack() {
    int validPageCounter = 0;
    int currentIndex = 0;

    WebBackForwardList webBackForwardList = this.copyBackForwardList();
    if (webBackForwardList != null) {
      currentIndex = webBackForwardList.getCurrentIndex();
      for (int i = 0; i < currentIndex; i++) {
        WebHistoryItem historyItem = webBackForwardList.getItemAtIndex(i);
        if (historyItem != null && historyItem.getUrl() != null) {
          if (!historyItem.getUrl().equalsIgnoreCase("about:blank")) {
            validPageCounter++;
          }
        }
      }
    }

    // This counts the non-blank entries before the current one. For example, [about:blank, A, B]
    // at index 2 and [A, B] at index 1 give true, [about:blank, A] at index 1 gives false.
    return validPageCounter > 0;
  }

  /**
   * Private method, which actual loads an url.
   *
   * @param url url to load
   * @param isCacheable is the url a local cache path
   */
  private void loadUrlInternal(String url, boolean isCacheable) {
    // The old request is cancelled first so an earlier HttpRequestTask cannot deliver into the
    // page that is now loading. pageFinished is then cleared so that events queue until this page
    // finishes.
    this.cancelPendingRequest();
    this.pageFinished = false;
    this.resetCommandCounter();

    // page load is handled as local http request; so errors can be notified to registered handlers:
    if (isCacheable) {
      this.commandTask = new HttpRequestTask(this.activity, this);
      if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
        this.commandTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
      } else {
        this.commandTask.execute(url);
      }
      return;
    }

    // default behavior
    super.loadUrl(url);
  }

  public void setSGCommand(SGCommand sgCommand) {
    if (sgCommand != null) {
      this.sgCommand = sgCommand;
    }
  }

  /**
   * Refresh the current Page-context:
   * a) If the page of the sgCommand is cached
   *    - remove it from the page cache and reload the page with the sgCommand
   * b) otherwise:
   *    - reload the current url or the source of the sgCommand.
   *
   */
  public final void refreshContent() {
    if (this.sgCommand != null) {
      if(SGCommand.isValidAttributeValue(this.sgCommand.getSource())) {
        // first check if the originalURL is cached - if so then reload the page via sg.start.page
        boolean hasCachedPage = this.activity.hasCachedPage(this.sgCommand);
        String url = this.sgCommand.getSource();

        // For a cached page, its absolute url is removed from the page cache and
        // cached_second_level is set to "false" before reloading, so the reload fetches the page
        // again instead of serving the cached copy.
        if (hasCachedPage) {
          // If the page-url exists in pageCache container, then remove page cache.
          String absoluteUrl = SGActivityAbstract.stripScheme(url);
          this.activity.getResponseCache().deletePage(absoluteUrl);

          this.sgCommand.updateParameter("cached_second_level", "false");
          this.activity.handleGetPage(this, this.sgCommand);
        } else {
          // reload the current url if there is one
          if (this.getUrl() != null && !this.getUrl().equalsIgnoreCase("about:blank")) {
            this.loadUrl(this.getUrl());
          } else {
            // Normal online call to web-page.
            this.loadUrl(url);
          }
        }
      } else {
        Log.w(this.tag, "refreshActualContent / can not refresh page, sgCommand is not valid.");
      }
    } else {
      Log.w(this.tag, "refreshActualContent / can not refresh page, sgCommand is null.");
    }
  }

  /**
   * Send an integer event with given value to the actual url.
   *
   * @param eventName
   * @param intValues
   */
  public final void sendIntegerEvent(String eventName, Integer... intValues) {
    if (eventName != null) {
      JSONArray eventParams = new JSONArray();
      // With no values the event carries an empty array.
      for (Integer i : intValues) {
        eventParams.put(i);
      }
      this.queueEvent(new PageKey(eventName, eventParams));
    }
  }

  /**
   * Send an event to the actual url with an JSONArray of parameters.
   *
   * @param eventName
   * @param input parameter array
   */
  public final void sendEvent(String eventName, JSONArray input) {
    if (eventName != null) {
      this.queueEvent(new PageKey(eventName, input));
    }
  }

  /**
   * Send dataResponse events to the Webpage.
   *
   * @param params
   */
  public final void sendDataResponse(JSONArray params) {
    // Use the SGEvent.__call method to dispatch the data
    this.sendEvent("dataResponse", params);
  }

  public final void sendNavigationBarUpdate(JSONArray params) {
    // Use the SGEvent.__call method to send navigationbar updates to the content page
    this.sendEvent("updateNavigationBar", params);
  }

  /**
   * Send an updateTemplateContent event with the given object.
   *
   * @param what
   */
  public final void sendTemplateUpdate(JSONObject what) {
    JSONArray params = new JSONArray();
    params.put(what);
    this.sendEvent("updateTemplateContent", params);
  }

  /**
   * Create the page insets, which spans the menu bar and navigation bar if they are visible.
   *
   * @param newLeft
   * @param newTop
   * @param newRight
   * @param newBottom
   */
  public final void sendPageInsets(int newLeft, int newTop, int newRight, int newBottom) {
    JSONObject jsonObject = new JSONObject();
    JSONArray jsonArray = new JSONArray();
    try {
      jsonObject.put("top", newTop);
      jsonObject.put("bottom", newBottom);
      jsonObject.put("left", newLeft);
      jsonObject.put("right", newRight);
      jsonArray.put(jsonObject);

      // second parameter is always 0
      jsonArray.put(0);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    this.sendEvent("pageInsetsChanged", jsonArray);
  }

  /**
   * Send the updates location service status to the webpage.
   *
   * @param statusChanges - true if enabled.
   */
  public final void sendLocationServiceStatus(boolean statusChanges) {
    String eventName = "locationServiceStatusDidChange";
    boolean[] vals = {statusChanges}; // either true or false - enabled/disabled
    if (eventName != null) {
      JSONArray parameters = new JSONArray();
      for (boolean obj : vals) {
        parameters.put(obj);
      }
      this.queueEvent(new PageKey(eventName, parameters));
    }
  }

  /**
   * Set the current position and update the user location on webpage.
   *
   * @param isValid   - If the location is valid
   * @param longitude
   * @param latitude
   * @param accuracy
   */
  public final void sendLocation(boolean isValid, double longitude, double latitude, float accuracy) {
    JSONObject jsonObject = new JSONObject();
    JSONArray jsonArray = new JSONArray();
    // For an invalid location, setLocation is still sent, but with an empty parameter array.
    if (isValid) {
      try {
        jsonObject.put("longitude", longitude);
        jsonObject.put("latitude", latitude);
        jsonObject.put("accuracy", accuracy);
        jsonArray.put(jsonObject);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    this.sendEvent("setLocation", jsonArray);
  }

  /**
   * Send the scan results to the webpage.
   *
   * @param format
   * @param code
   */
  public final void sendScanResult(String format, String code) {
    JSONObject jsonObject = new JSONObject();
    JSONArray jsonArray = new JSONArray();

    try {
      jsonObject.put("format", format);
      jsonObject.put("code", code);

      jsonArray.put(jsonObject);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    this.sendEvent("scannerDidScan", jsonArray);
  }

  /**
   * Send a captured image to the webpage.
   *
   * @param requestId
   * @param imageData
   */
  public final void sendCapturedImage(String requestId, String imageData) {
    JSONObject jsonObject = new JSONObject();
    JSONArray jsonArray = new JSONArray();

    try {
      jsonObject.put("requestId", requestId);
      jsonObject.put("imageData", imageData);
      jsonArray.put(jsonObject);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    this.sendEvent("scannerDidCaptureImage", jsonArray);
  }

  /**
   * Dispatch all events collected in the buffer.
   *
   * @param eventBuffer
   */
  private void dispatchBufferedEvents(LinkedList<PageKey> eventBuffer) {
    if (eventBuffer != null && eventBuffer.size() > 0) {
      // Events are copied into an array so the caller can clear the buffer right after posting;
      // the runnable keeps the copy, in buffer order.
      PageKey[] arr = new PageKey[eventBuffer.size()];
      int i = 0;
      for (PageKey pk : eventBuffer) {
        arr[i] = pk;
        i++;
      }
      this.postEvents(arr);
    }
  }

  /**
   * Fire given events.
   *
   * @param keys
   */
  private void postEvents(PageKey... keys) {
    // post the events to the message queue of the current thread
    Handler handler = new Handler();
    // new Handler() binds to the Looper of the calling thread, so this must run on a thread that
    // has one, and the events run later rather than inside this call.
    handler.post(new JsCallRunnable(this, keys));
  }

  /**
   * Sets the page margins according to current page header/footer/body type.
   * This is only done for content webviews with a container.
   */
  public void setMargins() {
    // webViewType must be set before this is called, or equalsIgnoreCase throws. Margins apply
    // only to content webviews.
    if ((this.container != null) && (this.webViewType.equalsIgnoreCase("content"))) {
      this.container.applyMargins();
    }
  }

  /**
   * Sets the page margins according to current page header/footer/body type.
   */
  public void setNativeMargins(int left, int top, int right, int bottom) {
    // The cast requires the webview to sit in a RelativeLayout, or it throws ClassCastException.
    // Each margin is converted with toDensityPixels and displayDensity.
    RelativeLayout.LayoutParams webViewParams = (android.widget.RelativeLayout.LayoutParams) this.getLayoutParams();
    webViewParams.topMargin = VersionParser.toPixels(top, SGActivityAbstract.displayDensity);
    webViewParams.leftMargin = VersionParser.toPixels(left, SGActivityAbstract.displayDensity);
    webViewParams.rightMargin = VersionParser.toPixels(right, SGActivityAbstract.displayDensity);
    webViewParams.bottomMargin = VersionParser.toPixels(bottom, SGActivityAbstract.displayDensity);
    this.setLayoutParams(webViewParams);
  }

  /**
   * Check if the Library Telbero is defined in the loaded page.
   */
  public final void checkLibTelberoPresence() {
    // set information of libIsDefined on webView.
    if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.KITKAT)) { // case android sdk we have greater or equal than api lvl 19.
      // On API 19+ the result comes back through LibCheckCallback. Older versions report it
      // through SGJSInterface or the console with the "hasLibTelbero:" prefix that
      // handleJsLogMessage parses.
      String script = "document.getElementById('libshopgate') && document.getElementById('libshopgate').src";
      super.evaluateJavascript(script, new LibCheckCallback(this));
    } else {
      if (legacySdk) {
        this.callJavaScript("var lib = document.getElementById('libshopgate'); if(typeof(lib) != 'undefined' && lib != null) " +
            "{SGJSInterface.evaluateJavaScriptMessage('hasLibTelbero:' + 'true'); } " +
            "else {SGJSInterface.evaluateJavaScriptMessage('hasLibTelbero:' + 'false') }");
      } else {
        this.callJavaScript("var lib = document.getElementById('libshopgate'); if(typeof(lib) != 'undefined' && lib != null) " +
            "{ window.console.log('hasLibTelbero:' + 'true'); } " +
            "else { window.console.log('hasLibTelbero:' + 'false') }");
      }
    }
  }

  /**
   * The request measurements of web content.
   *
   * @param fitScreenWidth - if the webview should fit to screen
   */
  public final void requestContentSize(boolean fitScreenWidth) {
    // Get the height of the document's root DOM
    if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.KITKAT)) { // case android sdk we have greater or equal than api lvl 19.
      // On API 19+ the callbacks receive the sizes directly. Otherwise the sizes come back as
      // "webViewHeight:"/"webViewWidth:" messages handled in handleJsLogMessage.
      super.evaluateJavascript("document.getElementsByTagName('html')[0].offsetHeight", new HeightCallback(this));
      if (fitScreenWidth) {
        super.evaluateJavascript("document.getElementsByTagName('html')[0].offsetWidth", new WidthCallback(this));
      }
    } else {
      if (legacySdk) {
        this.callJavaScript("SGJSInterface.evaluateJavaScriptMessage('webViewHeight:'+document.getElementsByTagName('html')[0].offsetHeight)");
      } else {
        this.callJavaScript("window.console.log('webViewHeight:'+document.getElementsByTagName('html')[0].offsetHeight)");
      }

      if (fitScreenWidth) {
        if (legacySdk) {
          this.callJavaScript("SGJSInterface.evaluateJavaScriptMessage('webViewWidth:'+document.getElementsByTagName('html')[0].offsetWidth)");
        } else {
          this.callJavaScript("window.console.log('webViewWidth:'+document.getElementsByTagName('html')[0].offsetWidth)");
        }
      }
    }
  }

  /**
   * Call a JavaScript method.
   *
   * @param javaSript is a valid JavaScript string (e.g. document.location.reload() )
   */
  public final void callJavaScript(String javaSript) {
    if (javaSript != null) {
      if (!this.deallocated) {
        // This goes to super.loadUrl on purpose: the overridden loadUrl would cancel the pending
        // request, reset pageFinished and clear the command counter, which must not happen just
        // because a script is injected into the current page.
        super.loadUrl("javascript:" + javaSript);
      } else {
        Log.w(this.tag, "callJavaScript/webview is mIsDeAllocated, can not call the given javaScript: " + javaSript);
      }
    } else {
      Log.w(this.tag, "callJavaScript/the given javascript is null!");
    }
  }

  /**
   * Build an event script with a given eventName and eventParams.
   *
   * @param eventName
   * @param eventParams
   * @return
   */
  protected static String buildEventScript(String eventName, JSONArray eventParams) {
    String callFunction = "";

    if (eventName != null) {
      if (eventParams == null) {
        // For a null name the result is an empty string. For example, ("dataResponse", [1]) gives
        // SGEvent.__call("dataResponse",[1]), and a null array gives
        // SGEvent.__call("dataResponse").
        callFunction = "SGEvent.__call(\"" + eventName + "\")";
      } else {
        callFunction = "SGEvent.__call(\"" + eventName + "\"," + eventParams.toString() + ")";
      }
    }

    return callFunction;
  }

  public final void handleHttpError(int errorStatus) {
    Log.w(this.tag, "handleHttpError with statusCode: '" + errorStatus + "' on SGWebView with id: '" + this.webViewId + "' and type: '" + this.webViewType + "' and url: '" + this.source + "'");
    ISGCommandHandler h = SGCommandHandlerGeneral.getInstance(this.activity);
    // Listeners receive the command currently held by the general command handler, not this
    // webview's sgCommand.
    this.notifyHttpErrorListeners(errorStatus, h.getCommand());
  }

  public void setVisibility(int visibility, boolean isTab) {
    // call native implementation to set the view visibility
    if (isTab) {
      ViewTreeObserver vto = getViewTreeObserver();
      if (vto != null && vto.isAlive()) {
        // Each call for a tab adds the layout listener once. removeLayoutListener takes it off again.
        vto.removeOnGlobalLayoutListener(this.layoutListener);
        vto.addOnGlobalLayoutListener(this.layoutListener);
      }

      this.requestFocus();
      if (visibility == View.VISIBLE) {
        // The appear or disappear event is queued before the visibility changes, but it reaches
        // the page only when its posted runnable runs.
        this.sendIntegerEvent("viewWillAppear", 0);
      } else if(visibility == View.GONE || visibility == View.INVISIBLE) {
        this.sendIntegerEvent("viewWillDisappear", 0);
      }
      super.setVisibility(visibility);
    } else {
      super.setVisibility(visibility);
    }
  }

  /**
   * Cancel any running http request.
   *
   */
  private void cancelPendingRequest() {
    if (this.commandTask != null) {
      this.commandTask.cancel(true);
    }
    this.commandTask = null;
    ResourceMonitor.getInstance(this.activity).sendMonitorMessage(4, String.valueOf(this.webViewId));
  }

  /**
   * Handles a JS log message, i.e. if document.height was called, it calls activity method to set page insets to fix content position.
   *
   * @param message
   */
  public final void handleJsLogMessage(final String message) {
    if (message != null) {
      if (message.startsWith("webViewHeight:")) {
        try {
          // "webViewHeight:" is 14 characters, so substring(14) is the number. A non-numeric rest
          // throws NumberFormatException, which is caught here and logged.
          this.setWebViewHeight(Integer.valueOf(message.substring(14)));
        } catch (RuntimeException e) {
          e.printStackTrace();
          Log.w(this.tag, "error setting new webView height: " + e.getMessage());
        }
      } else if (message.startsWith("webViewWidth:")) {
        try {
          // "webViewWidth:" is 13 characters. These prefixes must match the scripts in
          // requestContentSize.
          this.setWebViewWidth(Integer.valueOf(message.substring(13)));
        } catch (RuntimeException e) {
          e.printStackTrace();
          Log.w(this.tag, "error setting new webView width: " + e.getMessage());
        }
      } else if (message.startsWith("hasLibTelbero:")) {
        // On false, the onload command is executed for this webview before the flag is stored.
        // setMargins then runs whenever the message starts with the prefix, even if neither value
        // matched.
        if (message.contains("hasLibTelbero:true")) {
          this.setLibIsDefined(true);
        } else if (message.contains("hasLibTelbero:false")) {
          // let the command handler execute an onload command for this webview
          ISGCommandHandler h = SGCommandHandlerGeneral.getInstance(this.activity);
          h.execute(this, new SGonload_1_0(), false);
          this.setLibIsDefined(false);
        }
        // set margins only after the libshopgate check is done
        this.setMargins();
      } else if (message.startsWith("sgCommand:")) {
        // A command batch {ver, cmds} from the page: dispatched like the server's, with this view
        // as the sender. "sgCommand:" is 10 characters.
        try {
          this.activity.delegateCommands(this, new SGCommands(message.substring(10)));
        } catch (JSONException e) {
          Log.w(this.tag, "invalid command batch from the page: " + e.getMessage());
        }
      } else if (message.startsWith("webViewBackgroundColor:")) {
        String redBackgroundColor = message.substring(23, message.length());
      }
    }
  }

  public void setWebViewHeight(final int newHeight) {
    try {
      // The menu bar height and the container notification get the raw value from the page; only
      // the layout uses the value converted by toDensityPixels.
      if (this.webViewType.equalsIgnoreCase("menuBar")) {
        activity.setLayoutFlag(newHeight);
      }

      if (this.container != null) {
        this.container.setTopMargin(newHeight);
      }

      // convert height into dp and decide whether the new height is different from the currently set height
      int newValidHeight = VersionParser.toPixels(newHeight, SGActivityAbstract.displayDensity);
      if(newValidHeight >= 0) {
        // lastHeight starts at -1, so even a first height of 0 is applied. Equal values are
        // skipped to avoid needless layout passes.
        if (newValidHeight != this.lastHeight) {
          this.lastHeight = newValidHeight;
          // get current android layout params in pixel (absolute).
          ViewGroup.LayoutParams params = this.getLayoutParams();
          // getLayoutParams must be non-null here. A NullPointerException would be caught below
          // and only logged.
          params.height = this.lastHeight;
          this.requestLayout();

          // Sets the parent layout to already set height of the web view.
          ViewGroup parentContainer = ((ViewGroup) this.getParent());
          if (parentContainer != null) {
            // The parent gets the same pixel height so that it does not clip or pad the resized
            // webview.
            parentContainer.getLayoutParams().height = this.lastHeight;
            parentContainer.requestLayout();
          }
        }
      } else {
        Log.w(this.tag, "newHeight is invalid < 0");
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
      Log.w(this.tag, "error setting new webView height: " + e.getMessage());
    }
  }

  public void setWebViewWidth(final int newWidth) {
    try {
      int newValidWidth = VersionParser.toPixels(newWidth, SGActivityAbstract.displayDensity);
      if(newValidWidth >= 0) {
        // lastWidth starts at 0, so a first width of 0 is treated as unchanged and not applied.
        if (newValidWidth != this.lastWidth) {
          this.lastWidth = newValidWidth;
          // get current android layout params in pixel (absolute).
          ViewGroup.LayoutParams params = this.getLayoutParams();
          params.width = this.lastWidth;
          this.requestLayout();

          // Sets the parent layout to already set width of the web view.
          ViewGroup parentContainer = ((ViewGroup) this.getParent());
          if (parentContainer != null) {
            parentContainer.getLayoutParams().width = this.lastWidth;
            parentContainer.requestLayout();
          }
        }
      } else {
        Log.w(this.tag, "newWidth is invalid < 0");
      }
    } catch(RuntimeException e){
      e.printStackTrace();
      Log.w(this.tag, "error setting new webView width: " + e.getMessage());
    }
  }

  public void setViewProperties(HashMap<String, String> viewProperties) {
    this.viewProperties = viewProperties;
    if (this.viewProperties != null) {

      for (String key : this.viewProperties.keySet()) {
        if (key.equals("backgroundMenuWidth")) {
          // Only the backgroundMenuWidth key has an effect. A non-numeric value throws
          // NumberFormatException out of this method, because the try in setWebViewWidth does not
          // cover parseInt.
          this.setWebViewWidth(Integer.parseInt(this.viewProperties.get(key)));

          // use the status bar height as top inset
          int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
          int result = 0;
          // If the platform has no status_bar_height resource, the top inset is 0.
          if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
          }
          int statusBarHeight = VersionParser.toPixels(result, SGActivityAbstract.displayDensity);
          this.sendPageInsets(0, statusBarHeight, 0, 0);
        }
      }
    }
  }

  public void setOnPageFinishedAsCalled() {
    // The page is finished for the resource monitor (type 2), as it is added (1) or cancelled (4).
    ResourceMonitor.getInstance(this.activity).sendMonitorMessage(2, this.getWebViewIdString());
    // This must be set before pageContext is sent so that sendEvent posts it at once instead of
    // appending it to the buffer that is drained below.
    this.pageFinished = true;

    String type = this.webViewType;
    // pageContext is sent only for these four types. webViewType must be non-null at this point.
    if (type.equalsIgnoreCase("content") || type.equalsIgnoreCase("menuBar") || type.equalsIgnoreCase("navigationBar") || type.equalsIgnoreCase("backgroundMenu")) {
      boolean cached = this.cached;
      String source = this.source;
      String baseUrl = this.baseUrl;

      JSONArray jsonArray = new JSONArray();
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("type", type);
        jsonObject.put("cached", cached);
        if (source != null && source.trim().length() > 0) {
          // the source is always sent with the sgapi prefix
          if (!source.contains("sgapi")) {
            jsonObject.put("src", "sgapi:" + source);
          } else {
            jsonObject.put("src", source);
          }
        }
        if (baseUrl != null && baseUrl.trim().length() > 0) {
          jsonObject.put("baseUrl", baseUrl);
        }
        if (type.equalsIgnoreCase("backgroundMenu") || type.equalsIgnoreCase("navigationBar")) {
          String identifier = this.identifier;
          if (identifier != null && identifier.trim().length() > 0) {
            jsonObject.put("identifier", identifier);
          }
        }
        if (type.equalsIgnoreCase("content")) {
          // This is null when no container is set, and then no tab is sent.
          String tabId = this.getNavigationStackTarget();
          if (tabId != null && tabId.trim().length() > 0) {
            jsonObject.put("tab", tabId);
          }
        }
        jsonArray.put(jsonObject);

        this.sendEvent("pageContext", jsonArray);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    // The pageContext event above is posted before the buffered events, because pageFinished is
    // already true by then. The page therefore sees its context first and then the buffered events
    // in the order they were queued. If the activity is finishing, the buffer is kept and not
    // cleared.
    if (eventBuffer.size() > 0) {
      if (!this.activity.isFinishing() && eventBuffer != null) {
        this.dispatchBufferedEvents(eventBuffer);
        eventBuffer.clear();
      } else {
        Log.w(this.tag, "can not execute SGEvents from buffer.");
      }
    }
  }

  /**
   * Internal method to dispatch events into page.
   *
   * @param jsKey
   */
  public final void queueEvent(PageKey jsKey) {
    // Before the page has finished, events are held in eventBuffer. If attach has not run yet, the
    // buffer is null and the event is dropped. After the page has finished, even a null key is
    // posted.
    if (this.pageFinished) {
      /*
       * If onPageFinished is already called, then we dispatch events immediately.
       */
      this.postEvents(jsKey);
    } else {
      /*
       * If onPageFinished is not already called, then we put events to the pageevent buffer and dispatch later on.
       */
      if (jsKey != null && this.eventBuffer != null) {
        this.eventBuffer.add(jsKey);
      }
    }
  }

  /**
   * Increments the command counter, which is called for each receiving message.
   */
  public final synchronized void incrementCommandCounter() {
    this.commandCounter++;
  }

  /**
   * Returns the command counter.
   *
   * @return
   */
  public final synchronized int getCommandCounter() {
    return this.commandCounter;
  }

  /**
   * Resets the command counter. This reset must performed if new http request is created and no longer
   * correlate with old commands.
   */
  private synchronized void resetCommandCounter() {
    // A new load starts counting from 0, so counts from the old page are not mixed with the new
    // one.
    this.commandCounter = 0;
  }

  /**
   * Destroy the current webview and release all dependencies if any exist.
   */
  public final void releaseWebView() {
    // first: unregister the view to let bridge not call any events anymore.
    WebViewEventRegistry.getInstance().unregisterView(this);

    // secondary: remove the current view from registrar.
    WebViewManager.getInstance(this.activity).removeWebView(this);

		/*
		 * cancel any pending commands
		 */
    this.cancelPendingRequest();

    /*
     * kill all registered listeners on any webView.
     */
    this.clearHttpErrorListeners();
    this.clearLifecycleListeners();
    this.clearStateListeners();

    // unregister layout listener
    this.removeLayoutListener();

    // force the webview to free resources on the ui thread.
    this.activity.runOnUiThread(new ClearWebViewRunnable(this));

    new DestroyWebViewTimer(this, destroyWebViewCallTimeOut, destroyWebViewCallTimeOut + 1).start();
  }

  /**
   * Values other than the three layer types are only logged and leave the layer unchanged.
   */
  public void setLayerType(int layerType) {
    switch (layerType) {
      case View.LAYER_TYPE_NONE:
        this.setLayerType(layerType, null);
        break;
      case View.LAYER_TYPE_HARDWARE:
        this.setLayerType(layerType, null);
        break;
      case View.LAYER_TYPE_SOFTWARE:
        this.setLayerType(layerType, null);
        break;
      default:
        Log.w(this.tag, "setLayerType() for sgWebView with id: '" + this.webViewId + "' is not given...");
        break;
    }
  }

  public void setLayerType() {
    // Layer types exist only from API 11; below that nothing is set.
    if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
      if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.KITKAT)) { // case android sdk we have greater or equal than api lvl 19.
        this.setLayerType(View.LAYER_TYPE_NONE);
      } else {
        this.setLayerType(View.LAYER_TYPE_NONE);
      }
    }
  }

  /**
   * Set the height offset of the canvas.
   *
   * See draw()
   *
   * @param offset
   */
  public void setCanvasHeight(int offset) {
    this.canvasHeight = offset;
    // a flag needed to check later during draw, that the offset is set
    this.canvasHeightSet = true;
  }

  @Override
  public void draw(Canvas canvas) {
    SGActivityAbstract.isLibraryEnabled();

    // check offset is set
    if (this.canvasHeightSet) {
      // translate the canvas by the given offset
      canvas.translate(0, this.canvasHeight);
    }

    super.draw(canvas);
  }

  @Override
  protected void onScrollChanged(int x, int y, int oldX, int oldY) {
    super.onScrollChanged(x, y, oldX, oldY);
  }

  /**
   * Listener for global layout changes of the view tree.
   */
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutChangeListener(this);

  /** Constant used to identify the timeout to clear the web view resources. */
  private static final long destroyWebViewCallTimeOut = 3000;
}
