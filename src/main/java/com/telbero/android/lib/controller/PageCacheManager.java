package com.telbero.android.lib.controller;

import com.telbero.android.lib.controller.storage.AppCache;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.model.commands.SGwritableCommand;
import com.telbero.android.lib.model.commands.client.v_1_0.SGdataResponse_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetPage_1_0;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;

/**
 * 
 * This is a singleton and a structural part of the telbero sdk core. It is an
 * Pagecachemanager that is responsible for {@link SGWebView}s addressed by the
 * corresponding command
 */
public final class PageCacheManager implements HtmlPatterns {

	/**
	 * singleton instance of this class
	 */
	private static PageCacheManager instance;

	/**
	 * reference to the {@link SGActivityAbstract} holding instance
	 */
	private static SGActivityAbstract activity;

	/**
	 * A map ( keys are unique. no duplicate keys ) for pageId s
	 */
	private HashMap<String, LinkedList<SGWebView>> pageViewsById;

	/**
	 * Private Constructor to prevent instantiation.
	 */
	private PageCacheManager() {
		pageViewsById = new HashMap<String, LinkedList<SGWebView>>();
		// Receives the activity that getInstance assigned just before calling this constructor.
		AppCache.getInstance(activity);
	}

	/**
	 * 
	 * @param activity
	 *            is a reference to the holding
	 * @return the singleton instance of the class
	 */
	public static synchronized PageCacheManager getInstance(final SGActivityAbstract activity) {
		// Set before construction so the constructor's AppCache call sees this activity.
		PageCacheManager.activity = activity;
		if (null == instance) {
			instance = new PageCacheManager();
		}
		return instance;
	}

	/**
	 * 
	 * @param pageId
	 *            the id of the page
	 * @return the webviews registered for the page, or null
	 */
	private LinkedList<SGWebView> getPageViews(String pageId) {
		LinkedList<SGWebView> webViews = null;
		// A null page id yields null rather than a lookup of the null key.
		if (null != pageId) {
			webViews = pageViewsById.get(pageId);
		}
		return webViews;
	}

	/**
	 * Registers a webview for the given page.
	 * 
	 * @param pageId
	 *            the id of the page
	 * @param webView
	 *            the webview to register
	 * @return true if the webview was added
	 */
	public final boolean addPageView(String pageId, SGWebView webView) {
		if (null != pageId && null != webView) {
			// The monitor message goes out even when the view is already registered and nothing is
			// added.
			ResourceMonitor.getInstance(activity).sendMonitorMessage(1, webView.getWebViewIdString());
			LinkedList<SGWebView> webViews = getPageViews(pageId);
			if (null == webViews) {
				webViews = new LinkedList<SGWebView>();
				pageViewsById.put(pageId, webViews);
			}
			if (!webViews.contains(webView)) {
				// Lists are created only together with an add, so a stored list is never empty.
				return webViews.add(webView);
			}
		}
		return false;
	}

	/**
	 * Removes all webviews registered for the given page.
	 * 
	 * @param pageId
	 *            the id of the page
	 * @return true if the page was registered
	 */
	public final boolean removePage(String pageId) {
		boolean removed = false;
		if (null != pageId && null != getPageViews(pageId)) {
			pageViewsById.remove(pageId);
			removed = true;
		}
		return removed;
	}

	/**
	 * Determines the page id of a command.
	 * 
	 * @param command
	 *            the command to read
	 * @return the page id, or null
	 */
	public static String extractPageId(SGwritableCommand command) {
		String pageId = null;
		if (null != command) {
			// setPage commands use their own page id and others use their source. An explicit
			// "pageId" parameter overrides both.
			pageId = command instanceof SGsetPage_1_0 ? ((SGsetPage_1_0) command).getPageId() : command.getSource();
			if (command.hasParam("pageId")) {
				pageId = command.getValueForParameter("pageId");
			}
		}
		return pageId;
	}

	/**
	 * Sends the data of a response to the webviews of the addressed page.
	 * 
	 * @param command
	 *            the data response
	 */
	public final void onDataResponse(SGdataResponse_1_0 command) {
		String requestSerial = null;
		if (null != command) {
			String pageId = null, serial = null, status = null, body = null, bodyContentType = null;
			pageId = command.getPageId();
			serial = command.getSerial();
			status = command.getStatus();
			body = command.getBody();
			bodyContentType = command.getBodyContentType();
			if (SGCommand.areValidAttributeValues(pageId, serial, status)) {
				// the serial is either "serial" or "pageId:serial"
				String[] serialParts = serial.split(":");
				if (serialParts != null) {
					if (serialParts.length == 1) {
						// A plain serial such as "7" keeps the command's page id; "p1:7" targets
						// page "p1" with serial "7".
						requestSerial = serialParts[0];
					} else if (serialParts.length == 2) {
						pageId = serialParts[0];
						requestSerial = serialParts[1];
					} else {
						// With more than one colon no page matches, so nothing is sent or removed.
						pageId = null;
					}
					LinkedList<SGWebView> webViews = getPageViews(pageId);
					if (null != webViews) {
						// Parameter order is serial, status, body, content type.
						JSONArray params = new JSONArray();
						params.put(requestSerial);
						// status must be a decimal integer string, or NumberFormatException
						// propagates.
						params.put(Integer.valueOf(status));
						params.put(body);
						params.put(bodyContentType);
						for (SGWebView webView : webViews) {
							webView.sendDataResponse(params);
						}
					}
					// Registrations are dropped after one response, so each page receives at most
					// one data response.
					removePage(pageId);
				}
			}
		}
	}

	/**
	 * 
	 * @param sgSetPageObject
	 *            the setPage command to handle
	 */
	public final void handleSetPage(SGsetPage_1_0 sgSetPageObject) {
		String pageId = extractPageId(sgSetPageObject);
		if (null == pageId) {
			return;
		}
		boolean cached = false;
		String cachedSecondLevel = sgSetPageObject.getValueForParameter("cached_second_level");
		// Only the exact string "true" enables the second cache level.
		if (SGCommand.isValidAttributeValue(cachedSecondLevel) && cachedSecondLevel.equals("true")) {
			cached = true;
		}

		// is cache ignored
		if (!activity.isCacheIgnored()) {

			SGwritableCommand command = new SGwritableCommand(sgSetPageObject.getSgCommandAsJsonString());
			// a second cache level command is requested
			if (cached == true) {
				loadPageData(command.getBaseUrl(), command.getContent(), pageId, true);
			}
			else {
				LinkedList<SGWebView> webViews = getPageViews(pageId);
				if (null != webViews) {
					// Only the first registered view gets the command, and the page stays
					// registered, unlike in loadPageData.
					SGWebView targetWebView = webViews.getFirst();

					targetWebView.executeRequest(command);
				}
			}
		}
		/*
		 * Replacing current page in WebView when cache is ignored
		 */
		else {
			loadPageData(sgSetPageObject.getBaseUrl(), sgSetPageObject.getContent(), pageId, false);
		}
	}

	/**
	 * Loads the HTML into every view registered for the page and then unregisters the page.
	 */
	public final void loadPageData(final String baseUrl, final String data, String pageId, boolean cached) {
		LinkedList<SGWebView> webViews = getPageViews(pageId);
		if (null != webViews) {
			for (SGWebView wv : webViews) {
				wv.setSource(pageId);
				// Reset first so a view reused from an earlier cached load does not keep the flag.
				wv.setCached(false);
				wv.setBaseUrl(baseUrl);
				if (cached) {
					wv.setCached(true);
				}

				// the splash screen only gets cached data
				if (wv.getWebViewType().equals("splashScreen") && cached == false) {
					continue;
				}
				wv.loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", null);
			}
		}
		// Later loads for this page id find no views until they are registered again.
		removePage(pageId);
	}

}
