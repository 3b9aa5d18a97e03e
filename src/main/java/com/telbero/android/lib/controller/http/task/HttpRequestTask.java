/*
 * Loads an HTML page for a web view on a background thread, either from a URL or from the content
 * carried by a writable command, and rewrites the page's image, link and script references into
 * content-provider URIs. A URL load first checks the cache table and otherwise runs an HTTP GET
 * with up to three attempts. Each referenced resource that is not already in the disk cache
 * becomes a pending request in one of two maps. The background thread waits on mLock until the
 * load and cancel callbacks have removed every entry. onPostExecute then stores the command with
 * its content, hands the HTML to the page cache manager or straight to the web view, or reports a
 * failing status code; cancelling aborts the GET and drops all queued requests carrying this
 * task's tag.
 */
package com.telbero.android.lib.controller.http.task;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.telbero.android.lib.controller.PageCacheManager;
import com.telbero.android.lib.controller.Interface.ImageListener;
import com.telbero.android.lib.controller.Interface.MessageListener;
import com.telbero.android.lib.controller.storage.AppCache;
import com.telbero.android.lib.controller.util.CrashReportSender;
import com.telbero.android.lib.controller.util.VersionParser;
import com.telbero.android.lib.controller.network.SecureHttpClient;
import com.telbero.android.lib.controller.provider.SGContentProvider;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.model.commands.SGwritableCommand;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;
import com.android.volley.RequestQueue;
import com.telbero.android.volley.functions.SGDiskBasedCacheController;
import com.telbero.android.volley.functions.SGVolleyImageRequestConstructor;
import com.telbero.android.volley.functions.SGVolleyRequestQueueController;
import com.telbero.android.volley.functions.SGVolleyStringRequestConstructor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * As an AsyncTask, an instance can be executed only once, so all the mutable fields below describe
 * a single load.
 */
public final class HttpRequestTask extends AsyncTask<Object, Void, Void>
    implements HtmlPatterns, MessageListener, ImageListener {

  private final String mTag = getClass().getSimpleName();

  private SGActivityAbstract mActivity;
  private SGWebView mWebView;
  /**
   * Tag given to every queued resource request, so that onCancelled can cancel them all at once on
   * both queues.
   */
  private String mRequestTag;
  /**
   * Set only when params[0] is a command; it stays null for a plain URL load, which decides the
   * branches taken in onPostExecute.
   */
  private SGwritableCommand mSetPage;
  /**
   * HTML being loaded and rewritten. The background thread and the load callbacks both write it,
   * and the callbacks do so under mLock.
   */
  private String mHtmlContent;
  private String mBaseUrl = "";
  private HttpGet mHttpGet;
  /**
   * Starts at 503, so onPostExecute reports an error unless a load explicitly reaches 200.
   */
  private int mHttpStatusCode;
  private HttpClient mHttpClient;
  private AppCache mCacheDb;
  private SGDiskBasedCacheController mDiskCache;
  private int mCurrentAttempt = 0;

  private Object mLock;
  /**
   * Cache lifetime in seconds read from the response. Zero or the default -1 means the fetched
   * page is not stored in the cache table.
   */
  private long mCacheSeconds = -1;
  /**
   * Pending requests keyed by absolute resource URL. Once both maps are empty, the wait in
   * replaceUrls ends.
   */
  private HashMap<CharSequence, SGVolleyImageRequestConstructor> mImageLoaderCue;
  private HashMap<CharSequence, SGVolleyStringRequestConstructor> mFileLoaderCue;

  /**
   * ajaxWebView must be non-null, because its id string becomes the request tag.
   */
  public HttpRequestTask(SGActivityAbstract context, SGWebView ajaxWebView) {
    super();
    mActivity = context;
    mWebView = ajaxWebView;
    mRequestTag = mWebView.getWebViewIdString();
    mHtmlContent = "";
    mHttpStatusCode = 503;
    mHttpClient = SecureHttpClient.getInstance(mActivity);
    mCacheDb = AppCache.getInstance(mActivity);
    mDiskCache = SGDiskBasedCacheController.getInstance(mActivity);
    // The returned controller is discarded here; enqueue and cancel code fetch it again with
    // getInstance.
    SGVolleyRequestQueueController.getInstance(mActivity);
    mLock = new Object();
    mImageLoaderCue = new HashMap<CharSequence, SGVolleyImageRequestConstructor>();
    mFileLoaderCue = new HashMap<CharSequence, SGVolleyStringRequestConstructor>();
  }

  @Override
  protected final Void doInBackground(Object... params) {
    // All the work happens in processParams; the result is always null, and the outcome is carried
    // in mHttpStatusCode and mHtmlContent.
    return processParams(params);
  }

  @Override
  protected final void
      onPostExecute(@SuppressWarnings("hiding") Void result) {
    super.onPostExecute(result);
    // Only status 200 leads to a page load. Any other code, including the initial 503, goes to the
    // web view's error handler.
    if (mHttpStatusCode == HttpStatus.SC_OK) {
      if (mHtmlContent != null) {
        if (mSetPage != null) {

          mSetPage.updateParameter("content", mHtmlContent);

          // mark the content as cached on the second level
          mSetPage.updateParameter("cached_second_level", "true");
          // The cache key is pageId, or src when pageId is absent; if both are missing, nothing is
          // cached.
          String key = mSetPage.getValueForParameter("pageId");
          if (key == null) {
            key = mSetPage.getValueForParameter("src");
          }
          if (key != null) {
            // maxAge is in seconds and is converted to milliseconds when stored. For example,
            // maxAge "60" stores the command JSON under the "sg_page:" prefix for 60000 ms, while
            // a missing or unparsable value gives -1 and skips caching.
            long maxAge = parseMaxAge(mSetPage);
            if (maxAge > 0) {
              // Mettre en cache le set page.
              mCacheDb.putContent("sg_page:", key, mSetPage.getSgCommandAsJsonString(), maxAge * 1000);
            }
          } else {
            Log.e(mTag, "onPostExecute/key is null !");
          }
          // The command's own base URL replaces the scheme-and-authority value, so relative links
          // resolve against it.
          mBaseUrl = mSetPage.getBaseUrl();
        }

        if (mWebView != null) {
          if (mSetPage != null) {

            PageCacheManager pcm = PageCacheManager.getInstance(mActivity);
            String key = PageCacheManager.extractPageId(mSetPage);

            // A task cancelled after its background work still reaches onPostExecute here, and its
            // page entry is removed instead of loaded.
            if (!isCancelled()) {
              pcm.loadPageData(mBaseUrl, mHtmlContent, key, false);
            } else {
              // if canceled, remove the page
              pcm.removePage(key);
            }
          } else {
            // Without a command there is no page id, so the HTML goes straight into the web view.
            if (!isCancelled()) {
              mWebView.loadDataWithBaseURL(mBaseUrl, mHtmlContent,
                  "text/html", "utf-8", null);
            }
          }
        }
        VersionParser.log("test", "loadDataWithBaseURL");
      }
    } else {
      if (mWebView != null) {
        mWebView.handleHttpError(mHttpStatusCode);
      }
    }
  }

  /*****************************************************************************
   * LOWER LEVEL FUNCTIONS
   **************************************/

  private synchronized boolean fetchWithRetries(String url) {
    // Resets the attempt count and status for each call. The status is set to 503 so that the loop
    // body runs at least once.
    mCurrentAttempt = 0;
    mHttpStatusCode = HttpStatus.SC_SERVICE_UNAVAILABLE;
    mHttpGet = new HttpGet(url);
    CrashReportSender.prepareRequest(this.mHttpClient, this.mHttpGet);
    HttpEntity httpEntity = null;

    // At most three attempts; the loop stops early on status 200 or on cancellation.
    while (mCurrentAttempt < 3
        && mHttpStatusCode != HttpStatus.SC_OK && !isCancelled()) {
      mCurrentAttempt++;
      try {
        HttpResponse httpResponse = mHttpClient.execute(mHttpGet);
        if (httpResponse != null) {
          httpEntity = httpResponse.getEntity();
          StatusLine statusLine = httpResponse.getStatusLine();
          if (statusLine != null) {
            // If the response has no status line, the status stays at the previous value.
            mHttpStatusCode = statusLine.getStatusCode();
          }

          // On success the body is read and its max age recorded. replaceUrls then blocks until
          // every referenced resource has loaded or been cancelled. The finally block still
          // consumes the entity before true is returned.
          if (mHttpStatusCode == HttpStatus.SC_OK && !isCancelled() && httpEntity != null) {

            InputStream inputStream = httpEntity.getContent();
            mHtmlContent = CrashReportSender.readStream(inputStream);
            mCacheSeconds = CrashReportSender.readMaxAge(httpResponse);
            replaceUrls(url);
            return true;
          }
        }
      } catch (URISyntaxException e) {
        // An exception leaves the status unchanged, usually 503, so the finally block treats it as
        // a retryable failure.
        Log.e(mTag, "SGHttpRequestTask/URISyntaxException with url: " + url);
        e.printStackTrace();
      } catch (InterruptedException e) {
        Log.e(mTag, "SGHttpRequestTask/InterruptedException with url: " + url);
        e.printStackTrace();
      } catch (IOException e) {
        Log.e(mTag, "SGHttpRequestTask/IOException with url: " + url);
        e.printStackTrace();
      } catch (IllegalStateException e) {
        Log.e(mTag, "SGHttpRequestTask/IllegalStateException with url: " + url);
        e.printStackTrace();
      } finally {
        if (httpEntity != null) {
          try {
            httpEntity.consumeContent();
          } catch (IOException e) {
            e.printStackTrace();
          }

        }

        if (mHttpStatusCode != HttpStatus.SC_OK) {
          Log.e(mTag, "SGHttpRequestTask/error on apiCall() with mHttpStatusCode: '"
              + mHttpStatusCode + "' and url: '" + url + "' attempt : " + mCurrentAttempt);
          // Codes 400 through 498 end the retries by forcing the counter to 3. Other failures
          // pause 250 ms before the next attempt; for example, 500, 500, 200 succeeds on the third
          // try, while a 404 makes only one request.
          if (mHttpStatusCode > 399 && mHttpStatusCode < 499) {
            mCurrentAttempt = 3;
          } else if (!isCancelled() && mCurrentAttempt < 3) {
            CrashReportSender.pause(250);
          }
        }
      }
    }
    // Reached after three failures, a 4xx response or cancellation; mHttpStatusCode keeps the last
    // code seen.
    return false;
  }

  /*****************************************************************************
   * HIGHER LEVEL FUNCTIONS
   **************************************/

  private boolean loadCachedOrFetch(String url) {
    // Rows are keyed by the "extern_resource:" prefix plus the URL. The boolean result is not used
    // by processParams, which relies on mHttpStatusCode instead.
    boolean isResourceAvailable = true;
    Cursor cursor = null;
    if (mCacheDb == null) {
      Log.e(mTag, "cachedApiCall needs cacheDb to be valid!");
      isResourceAvailable = false;
    } else {
      try {
        // query the cache database
        cursor = mCacheDb.queryContent("extern_resource:", url.toString());
        // check cache or apiCall
        if (cursor.getCount() == 1 && cursor.moveToFirst()) {
          // Stored HTML was saved after fetchWithRetries had already rewritten it, so a cache hit
          // skips replaceUrls and loads no resources.
          mHttpStatusCode = HttpStatus.SC_OK;
          mHtmlContent = cursor.getString(0);

        } else if (cursor.getCount() == 0) {
          // No row: fetch over the network, log the elapsed time, and store the rewritten HTML
          // only when the response gave a positive max age.
          long ts = System.currentTimeMillis();
          isResourceAvailable = fetchWithRetries(url);
          VersionParser.logEventDuration("test", "apiCall", ts);
          if (isResourceAvailable && mHttpStatusCode == HttpStatus.SC_OK) {
            if (mCacheSeconds > 0) {
              mCacheDb.putContent("extern_resource:", url,
                  mHtmlContent, mCacheSeconds * 1000);
            }
          } else {
            isResourceAvailable = false;
          }

        } else {
          // More than one row is treated as inconsistent, so the page is fetched but not stored.
          Log.w(mTag, "cachedApiCall suspects a DB constraint ERROR - CACHE IGNORED!");
          isResourceAvailable = fetchWithRetries(url);
          if (!isResourceAvailable || mHttpStatusCode != HttpStatus.SC_OK) {
            isResourceAvailable = false;
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
        // Any failure, including a null cursor, gives false; the finally block closes the cursor
        // whenever one was opened.
        isResourceAvailable = false;
      } finally {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
    }
    return isResourceAvailable;
  }

  /**
   * Expects at least one element; only params[0] is read, as either a URL string or a writable
   * command.
   */
  private Void processParams(Object... params) {
    if (params != null) {
      // Reset, so that an unrecognised parameter type ends in the 503 error path.
      mHttpStatusCode = HttpStatus.SC_SERVICE_UNAVAILABLE;
      mSetPage = null;
      if (params[0] instanceof String) {
        String url = (String) params[0];
        try {
          URI uri = new URI(url);
          mBaseUrl = uri.getScheme() + "://" + uri.getAuthority();
        } catch (URISyntaxException e) {
          e.printStackTrace();
        }
        loadCachedOrFetch(url);

      } else if (params[0] instanceof SGwritableCommand) {

        try {
          mSetPage = (SGwritableCommand) params[0];
          // Status is set to 200 before validation, so the command path always reaches the success
          // branch of onPostExecute.
          mHttpStatusCode = HttpStatus.SC_OK;

          if (mSetPage != null) {
            String htmlContent = mSetPage.getContent();
            String baseUrl = mSetPage.getBaseUrl();
            // Content is rewritten only when both the HTML and the base URL pass the command's
            // validity check; otherwise mHtmlContent is left unchanged.
            if (SGCommand.areValidAttributeValues(htmlContent, baseUrl)) {
              mHtmlContent = htmlContent;
              // Remplacer les urls si nécessaire.
              replaceUrls(baseUrl);
            } else {
              Log.e(mTag, "loadAndReplaceUrlsBySetPage, SGsetPage is not valid.");
            }
          } else {
            Log.e(mTag, "loadAndReplaceUrlsBySetPage, SGsetPage is null");
          }
        } catch (URISyntaxException e) {
          e.printStackTrace();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

      }
    }
    return null;
  }

  @SuppressWarnings("incomplete-switch")
  private void replaceUrls(String url) throws InterruptedException,
          URISyntaxException {
    URI uri = new URI(url);
    String scheme = uri.getScheme();
    String authority = uri.getAuthority();
    // Preparation der Basis URL
    // ============================
    // Parsen des Pathes der URL
    String urlPath = uri.getPath();
    StringTokenizer urlTokens = new StringTokenizer(urlPath, "/");
    int numberOfTokens = urlTokens.countTokens();
    StringBuffer baseUrlBuffer = new StringBuffer();
    baseUrlBuffer.append(scheme + "://");
    baseUrlBuffer.append(authority);
    // Die Loop führt bis zum vorletzten Element des Paths
    int tokenNumber = 0;
    while (urlTokens.hasMoreTokens()
            && tokenNumber < numberOfTokens - 1) {
      baseUrlBuffer.append("/" + urlTokens.nextToken());
      tokenNumber++;
    }
    baseUrlBuffer.append("/");

    if (!this.isCancelled() && mHtmlContent != null) {
      // Entfernen des HTML Kommentares.

      if (mHtmlContent != null) {
        // Comments are stripped first so that references inside them are neither rewritten nor
        // fetched. The lazy match removes each comment separately, including comments that span
        // lines.
        mHtmlContent = mHtmlContent.replaceAll("<!--(.|\\n)*?-->", "");
      }

      // The patterns come from the HtmlPatterns interface; each capture group of a match is
      // treated as one reference.
      Matcher matcherImages = imagePattern.matcher(mHtmlContent);
      replaceImageLinks(matcherImages, baseUrlBuffer, uri);

      // finding files like css or other media, that way they are cached

      Matcher file1Matcher = linkHrefPattern.matcher(mHtmlContent);
      replaceFileLinks(file1Matcher, baseUrlBuffer, uri);

      Matcher file2Matcher = scriptPattern.matcher(mHtmlContent);
      replaceFileLinks(file2Matcher, baseUrlBuffer, uri);

      // Requests are queued while the lock is held, so a callback cannot remove an entry or touch
      // the HTML until wait releases the lock. The loop re-checks both maps after every notifyAll
      // because each callback finishes only one entry.
      synchronized (mLock) {
        enqueueImageRequests();
        enqueueFileRequests();
        // wait for requests to be executed
        while (!this.isCancelled() && (!mImageLoaderCue.isEmpty() ||
                !mFileLoaderCue.isEmpty())) {
          mLock.wait();
          // Log the file and img loader q after deleting an entry:
          logQueueSizes("LoadAndReplaceUrls");
        }
      }
    }
  }

  /**
   * Iterating the key set is done under mLock by the caller, so callbacks cannot change the map
   * during the loop.
   */
  private void enqueueImageRequests() {
    Set<CharSequence> keys = mImageLoaderCue.keySet();

    SGVolleyImageRequestConstructor helper;
    SGVolleyRequestQueueController qc = SGVolleyRequestQueueController.getInstance(mActivity);
    RequestQueue queue = qc.getImageRequestQueue();
    for (CharSequence key : keys) {
      helper = mImageLoaderCue.get(key);
      queue.add(helper.mImageRequest);
    }
  }

  private void enqueueFileRequests() {
    Set<CharSequence> keys = mFileLoaderCue.keySet();

    SGVolleyStringRequestConstructor helper;
    SGVolleyRequestQueueController qc = SGVolleyRequestQueueController.getInstance(mActivity);
    RequestQueue queue = qc.getFileRequestQueue();
    for (CharSequence key : keys) {
      helper = mFileLoaderCue.get(key);
      queue.add(helper.mStringRequest);
    }
  }

  private void replaceFileLinks(Matcher matcher, StringBuffer baseUrlBuffer, URI uri)
      throws URISyntaxException {
    while (matcher.find()) {

      int resourceCount = matcher.groupCount();
      for (int i = 1; i <= resourceCount; i++) {
        String link = matcher.group(i).trim();
        if (link.length() > 0 && !link.equals("/")) {
          URI linkUri = new URI(link.replace("|", "%7C"));
          String linkUrl;
          if (linkUri.getScheme() != null && linkUri.getAuthority() != null) {
            // An absolute link is fetched as the page writes it, query included.
            linkUrl = link;
          } else {
            if (link.startsWith("//")) {
              // protocol free url
              linkUrl = uri.getScheme() + ":" + link;
            } else if (link.startsWith("/")) {
              linkUrl = uri.getScheme() + "://" + uri.getAuthority() + link;
            } else {
              linkUrl = baseUrlBuffer.toString() + link;
            }
          }
          // A cached file is swapped in at once. String.replace changes every occurrence of the
          // link text anywhere in the HTML to the content-provider URI followed by the encoded
          // absolute URL.
          if (mDiskCache.hasValidStringEntry("extern_resource:", linkUrl)) {
            String tmpUri = SGContentProvider.buildStringUri(SGActivityAbstract.getAppPackageName())
                + VersionParser.encode(linkUrl);
            mHtmlContent = mHtmlContent.replace(link, tmpUri);
          } else {
            // Duplicate references share one pending entry, keyed by the absolute URL, while the
            // raw link text goes to the request so the callback can replace it later.
            if (linkUrl.length() > 0 && !mFileLoaderCue.containsKey(linkUrl)) {
              mFileLoaderCue.put(linkUrl, new SGVolleyStringRequestConstructor(mActivity, linkUrl,
                  link, this, mRequestTag));
              logQueueSizes("FindFiles");
            }
          }
        }
      }
    }
  }

  private void replaceImageLinks(Matcher matcher, StringBuffer baseUrlBuffer, URI uri)
      throws URISyntaxException {
    while (matcher.find()) {
      int resourceCount = matcher.groupCount();
      for (int i = 1; i <= resourceCount; i++) {
        String url = matcher.group(i).trim();
        if (url.length() > 0) {

          if (!url.equals("/")) {
            URI imgUri = new URI(url.replace("|", "%7C"));
            String imgUrl;

            if (imgUri.getScheme() != null && imgUri.getAuthority() != null) {
              imgUrl = url;
            } else {
              if (url.startsWith("//")) {
                // protocol free url
                imgUrl = uri.getScheme() + ":" + url;
              } else if (url.startsWith("/")) {
                // url to the source domain
                imgUrl = uri.getScheme() + "://" + uri.getAuthority() + url;
              } else {
                // link with a path, missing domain
                imgUrl = baseUrlBuffer.toString() + url;
              }
            }

            // A cached image is rewritten immediately only if it is not already pending; otherwise
            // it is queued once per absolute URL.
            if (mDiskCache.hasValidImageEntry(imgUrl) && !mImageLoaderCue.containsKey(imgUrl)) {
              String tmpUri = SGContentProvider
                  .buildImageUri(SGActivityAbstract.getAppPackageName())
                  + VersionParser.encode(imgUrl);
              mHtmlContent = mHtmlContent.replace(url, tmpUri);
            } else {
              if (imgUrl.length() > 0 && !mImageLoaderCue.containsKey(imgUrl)) {
                SGVolleyImageRequestConstructor imgHelper = new SGVolleyImageRequestConstructor(
                    mActivity,
                    this, imgUrl, url, mRequestTag);
                mImageLoaderCue.put(imgUrl, imgHelper);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Reads maxAge from the current command. A missing value (parseLong of null) or a non-numeric
   * one throws a RuntimeException and leaves -1.
   */
  private long parseMaxAge(SGCommand commandOnUrl) {
    long maxAge = -1;
    if (commandOnUrl != null) {
      try {
        maxAge =
            Long.parseLong(mSetPage.getValueForParameter("maxAge"));
      } catch (RuntimeException exception) {
        // missing or invalid max age: keep -1
      }
    }
    return maxAge;
  }

  /*****************************************************************************
   * CANCELING SCRIPT EXECUTION
   **************************************/

  @Override
  protected final void onCancelled() {
    // Aborting the GET unblocks a pending execute call, and the tag cancels every request this
    // task queued on both queues.
    super.onCancelled();
    if (mHttpGet != null) {
      mHttpGet.abort();
    }
    synchronized (mLock) {
      SGVolleyRequestQueueController qc = SGVolleyRequestQueueController.getInstance(mActivity);

      RequestQueue queue = qc.getFileRequestQueue();
      queue.cancelAll(mRequestTag);

      queue = qc.getImageRequestQueue();
      queue.cancelAll(mRequestTag);
    }
  }

  private void logQueueSizes(String methodName) {
    // no-op: queue sizes are not logged
  }

  @Override
  public final void onFileLoaded(String url, String urlPart, String hash) {
    synchronized (mLock) {
      if (url != null && urlPart != null && hash != null) {

        // a bare scheme segment is not replaced
        if (!urlPart.equalsIgnoreCase("http") && !urlPart.equalsIgnoreCase("https")) {
          String uri = SGContentProvider.buildStringUri(SGActivityAbstract.getAppPackageName())
              + hash;
          mHtmlContent = mHtmlContent.replace(urlPart, uri);
        }
      }
      mFileLoaderCue.remove(url);
      // notifiy that one element is done to unlock the lock:
      mLock.notifyAll();
      logQueueSizes("OnFileLoaded");
    }
  }

  @Override
  public final void onFileCanceled(String cueEntry) {
    synchronized (mLock) {
      if (cueEntry != null) {
        mFileLoaderCue.remove(cueEntry);
        // notifiy that one element is done to unlock the lock:
        mLock.notifyAll();
      }
    }
  }

  @Override
  public final void onImageLoaded(String urlComplete, String urlSegment, String pathToFileOnDisk) {
    synchronized (mLock) {
      if (urlComplete != null && urlSegment != null && pathToFileOnDisk != null) {
        String uri = SGContentProvider.buildImageUri(SGActivityAbstract.getAppPackageName()) +
            pathToFileOnDisk;
        mHtmlContent = mHtmlContent.replace(urlSegment, uri);
      }

      mImageLoaderCue.remove(urlComplete);
      // notifiy that one element is done to unlock the lock:
      mLock.notifyAll();

      logQueueSizes("OnImageLoaded");
    }
  }

  @Override
  public final void onImageCanceled(String url) {
    synchronized (mLock) {
      if (url != null) {
        mImageLoaderCue.remove(url);
        // notifiy that one element is done to unlock the lock:
        mLock.notifyAll();
      }
    }
  }

}
