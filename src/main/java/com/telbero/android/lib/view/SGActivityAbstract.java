/*
 * Hosts a page-driven app in one fragment activity. Server answers and web pages send command
 * batches that delegateCommands hands to a versioned handler, which calls back into the visit
 * overloads here. Pages live in named navigation stacks, one per tab, and only the stack named by
 * currentNavigationStackName is on screen; push, pop, replace and tab switches all end in
 * replaceMainContent. Page and data requests first try a response cache keyed by the source
 * without its scheme, and otherwise go out through the session controller while the page loader
 * remembers which view asked. initLibrary must run before any instance is created, and
 * Identifiable subclasses must set their three layouts before onResume.
 */
package com.telbero.android.lib.view;

import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.telbero.android.lib.SGAnimationResources;
import com.telbero.android.lib.SGStyleResources;
import com.telbero.android.lib.StringResources;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.presentation.PresentationType;
import com.telbero.android.lib.controller.AppSessionController;
import com.telbero.android.lib.controller.WebViewManager;
import com.telbero.android.lib.controller.PageCacheManager;
import com.telbero.android.lib.controller.Interface.ExtendedListener;
import com.telbero.android.lib.controller.Interface.ISGCommandHandler;
import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.controller.Interface.Identifiable;
import com.telbero.android.lib.controller.Interface.ValueReceiver;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerGeneral;
import com.telbero.android.lib.controller.exception.MissingFrameLayoutException;
import com.telbero.android.lib.controller.storage.AppCache;
import com.telbero.android.lib.controller.storage.PrefsStore;
import com.telbero.android.lib.controller.util.VersionParser;
import com.telbero.android.lib.controller.DeviceInfo;
import com.telbero.android.lib.controller.RetryController;
import com.telbero.android.lib.controller.WebViewEventRegistry;
import com.telbero.android.lib.controller.LocalizationManager;
import com.telbero.android.lib.controller.LocationController;
import com.telbero.android.lib.controller.ErrorReporter;
import com.telbero.android.lib.controller.LayerQueue;
import com.telbero.android.lib.controller.WebViewCache;
import com.telbero.android.lib.controller.PushController;
import com.telbero.android.lib.controller.ResourceMonitor;
import com.telbero.android.lib.controller.StatusHolder;
import com.telbero.android.lib.model.NavigationStack;
import com.telbero.android.lib.model.PageKey;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.model.commands.SGCommands;
import com.telbero.android.lib.model.commands.client.v_1_0.SGbroadcastEvent_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGclearCache_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGcloseScanner_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGcloseView_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGdataResponse_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGflushTab_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGgetLocation_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGgetPushNotificationToken_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGgetWebStorageEntry_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGhideBackgroundMenu_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGhideMenuBar_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGhideNavigationBar_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGhideSplashScreen_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGonload_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGopenPageExtern_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGopenPage_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGopenScanner_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGpageSizeDidChange_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGpopTabToRoot_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGpopTab_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGpreloadView_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGpresentNotification_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGpushNotificationResponseFinished_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGpushNotificationResponse_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGrefreshPage_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGregisterEvents_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGreplacePage_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsendDataRequest_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetAutologinKey_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetBackgroundMenu_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetFlashlightMode_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetMaintenanceMode_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetMenuBar_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetNavigationBarParams_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetNavigationBar_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetPage_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetScrollingEnabled_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetSplashScreen_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetTouchInputEnabled_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetVariable_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetViewProperties_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetWebStorageEntry_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshareItem_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshowAlert_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshowBackgroundMenu_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshowMenuBar_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshowNavigationBar_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshowSplashScreen_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshowTab_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGstartMonitoringResources_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGstartScanner_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGstopMonitoringResources_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGstopScanner_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGtakeScreenshot_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGtoggleKeyboard_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0._SGsetCurrentLocale_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0._SGsetLocalization_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0._SGupdateLocalization_1_0;
import com.telbero.android.lib.model.commands.client.v_1_1.SGgoogleWalletEnd_1_1;
import com.telbero.android.lib.model.commands.client.v_1_1.SGhideGoogleWalletButton_1_1;
import com.telbero.android.lib.model.commands.client.v_1_1.SGopenPage_1_1;
import com.telbero.android.lib.model.commands.client.v_1_1.SGopenScanner_1_1;
import com.telbero.android.lib.model.commands.client.v_1_1.SGscannerCaptureImage_1_1;
import com.telbero.android.lib.model.commands.client.v_1_1.SGsetScannerMode_1_1;
import com.telbero.android.lib.model.commands.client.v_1_1.SGshowGoogleWalletButton_1_1;
import com.telbero.android.lib.model.commands.client.v_1_1.SGshowTab_1_1;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.backgroundmenu.SGBackgroundMenu;
import com.telbero.android.lib.view.custom.container.SGBackgroundMenuContainer;
import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;
import com.telbero.android.lib.view.custom.container.SGNavigationBarContainer;
import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.layer.AlertLayer;
import com.telbero.android.volley.functions.SGDiskBasedCacheController;
import com.telbero.android.volley.functions.SGVolleyRequestQueueController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import payment.google.wallet.client.support.helper.WalletHelper;

/**
 * Implements IVisitor so each command type reaches its own visit overload, and ValueReceiver so
 * finished server requests come back here. Subclasses that also implement Identifiable get the
 * full navigation, back-press and teardown behaviour; other subclasses get only plain activity
 * behaviour.
 */
public abstract class SGActivityAbstract extends FragmentActivity implements // 
		HtmlPatterns, IVisitor, ValueReceiver // 
{

	/**
	 * Set by initLibrary. It picks the locked orientation in onConfigurationChanged (landscape
	 * when true) and the 'tablet' or 'phone' answer of getDeviceType; it does not look at the real
	 * screen size.
	 */
	private static boolean hasTabletSupport;

	/**
	 * Set by initLibrary. When true, error alerts, cache toasts and navigation stack dumps are
	 * shown or logged.
	 */
	private static boolean debugMode;

	/**
	 * Never null once set, because setAppIdentifier rejects null.
	 */
	private static String appIdentifier;

	/**
	 * Never blank after initLibrary, because setApiUrl substitutes a built-in default for null or
	 * whitespace input.
	 */
	private static String apiUrl;

	private static String appPackageName;

	private static String apiKey;

	/**
	 * display density of the device
	 */
	public static int displayDensity;

	/**
	 * display width of the device
	 */
	public static int displayWidth;

	/**
	 * display height of the device
	 */
	public static int displayHeight;

	/**
	 * Becomes true only after initLibrary has accepted every argument. onCreate refuses to run
	 * while it is false, and because it is static it stays set for every later activity in the
	 * process.
	 */
	private static boolean initialized;

	/**
	 * Filled once by the first onCreate and shared by all instances. Until then isAllowedDomain
	 * returns false for every input.
	 */
	private static List<String> allowedDomains;

	private SGMenuBarContainer menuBarContainer;
	/**
	 * Stacks keyed by their target name. Entries are created lazily by getNavigationStackByTarget
	 * and are never removed by the code in this class.
	 */
	private HashMap<String, NavigationStack<SGBaseFragment>> navigationStacks;
	/**
	 * Remembers which view asked for which source (or view id), so that setPage and dataResponse
	 * answers reach the right view.
	 */
	private PageCacheManager pageLoader;
	private WebViewCache webViewCache;
	private PushController pushNotificationController;
	private AppCache responseCache;
	private WebViewEventRegistry eventController;
	private LocationController locationController;
	private LocalizationManager localizationManager;
	private PrefsStore preferenceStore;
	private SGBackgroundMenu backgroundMenu;
	private FragmentManager fragmentManager;

	private DeviceInfo deviceInfo;

	/**
	 * holds a command handler interface, which supports 'sgcmd' version 1.0
	 */
	private ISGCommandHandler commandHandler;

	private ResourceMonitor resourceMonitor;

	/**
	 * Queue of alert layers. While it is not empty, onBackPressed shows the next queued layer
	 * instead of navigating.
	 */
	private LayerQueue layerController;

	/**
	 * layout flag to restore layouting settings
	 */
	public static int layoutFlag;

	/**
	 * Holds the tab most recently reopened through back from tabHistory. showTab adds no history
	 * entry when switching to it, so going back does not grow the history.
	 */
	private String lastTabTarget;

	/**
	 * Holds previously shown tab names, newest at index 0, with at most five entries.
	 * onBackPressed consumes it from the front.
	 */
	private Stack<String> tabHistory = new Stack<String>();

	/**
	 * Epoch milliseconds set by the start and stop resource monitoring commands. They are read
	 * only by the timing logs of SGhideSplashScreen.
	 */
	private long monitoringStartTime;
	private long monitoringStopTime;
	private long splashHideTime;

	/**
	 * Identifiable subclasses must assign the main content, menu bar and navigation bar layouts
	 * before onResume. walletLayout is used by the wallet button commands to place the wallet
	 * fragment.
	 */
	protected FrameLayout mainContentLayout;
	protected FrameLayout menuBarLayout;
	protected FrameLayout navigationBarLayout;
	protected FrameLayout walletLayout;
	protected SGSplashScreenContainer splashScreenContainer;
	protected SGPushOverlayContainer pushOverlayContainer;

	/**
	 * Session controller, held through its listener type. It sends the page and data requests that
	 * miss the cache.
	 */
	protected ExtendedListener appSessionController;

	protected Thread.UncaughtExceptionHandler crashReporter;

	protected ErrorReporter errorReporter;

	protected StatusHolder statusHolder;

	/**
	 * Uses the simple name of the runtime subclass, so every log line names the concrete activity.
	 */
	protected String logTag = this.getClass().getSimpleName();

	/**
	 * holds the identifier string of the {@link NavigationStack} with the current active fragment set to main content layout
	 */
	private String currentNavigationStackName = null;

	/**
	 * the application start time
	 */
	public long appStartTime;

	/**
	 * check if the authentication domain does match one of the allowed domains
	 * 
	 * @param authenticationDomain
	 *            the domain to compare with the allowed domains
	 * @return {@code true} if the domain match one of the domains, otherwise {@code false}
	 */
	public static boolean isAllowedDomain(String authenticationDomain) {
		boolean result = false;
		if (authenticationDomain != null && allowedDomains != null) {
			String host = extractHost(authenticationDomain);
			for (int i = 0; i < allowedDomains.size(); i++) {
				String allowed = allowedDomains.get(i).toLowerCase(Locale.US);
				// The match works on whole labels. With an allowed entry X, the host X and any
				// host ending in '.X' pass, while a host that only ends in the letters of X
				// without the dot does not. The comparison ignores case because both sides are
				// lower-cased with a fixed locale.
				if (host.equals(allowed) || host.endsWith("." + allowed)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the lower-cased host of a URL. When Uri finds no host, as for text without a scheme
	 * such as 'name:8080/path', it cuts the trimmed text at the first '/' and then at the first
	 * ':', so that example gives 'name'. The input must not be null; isAllowedDomain checks this
	 * before calling.
	 */
	private static String extractHost(String value) {
		String host = Uri.parse(value.trim()).getHost();
		if (host == null) {
			host = value.trim();
			int end = host.indexOf('/');
			if (end >= 0) {
				host = host.substring(0, end);
			}
			end = host.indexOf(':');
			if (end >= 0) {
				host = host.substring(0, end);
			}
		}
		return host.toLowerCase(Locale.US);
	}

	/**
	 * check if the running sdk version is at least the given version
	 */
	public static boolean isSdkVersionAtLeast(int versionCode) {
		return android.os.Build.VERSION.SDK_INT >= versionCode;
	}

	public static boolean isGingerbreadOrLater() {
		return isSdkVersionAtLeast(Build.VERSION_CODES.GINGERBREAD);
	}

	/**
	 * sets the layout flag
	 * 
	 * @param flag
	 */
	public final void setLayoutFlag(int flag) {
		layoutFlag = flag;
	}

	/**
	 * get the layout flag
	 * 
	 * @return the layout flag
	 */
	public final int getLayoutFlag() {
		return layoutFlag;
	}

	/**
	 * Reads the key that the SGsetAutologinKey visit stores under the 'appStart' group. That visit
	 * stores the text 'null' when the command has no key, and this method turns that text, in any
	 * case, back into a null result.
	 */
	public final String getAutoLoginKey() {
		String result = null;
		AppCache cache = AppCache.getInstance(this);
		if (cache != null) {
			result = cache.getVariable("autoLoginKey", "appStart");
		}
		if (result != null && result.equalsIgnoreCase("null")) {
			result = null;
		}
		return result;
	}

	/**
	 * check if the cache ignoring is enabled by the developer settings.
	 * 
	 * @return {@code true} if the feature is enabled, otherwise {@code false}
	 */
	public final boolean isCacheIgnored() {
		// Only the stored value 1 enables cache ignoring. A missing preference reads as 0, and any
		// other number counts as disabled.
		boolean result = false;
		int ignoreCacheMode = getIntPreferenceOrDefault("ignore_cache", 0);
		if (ignoreCacheMode == 1) {
			result = true;
		}
		return result;
	}

	/**
	 * Each preference helper fetches PrefsStore lazily, because it may run before onCreate has
	 * called initManagers.
	 */
	public final void storePreference(String key, String value) {
		if (preferenceStore == null) {
			preferenceStore = PrefsStore.getInstance(this);
		}
		preferenceStore.putString(key, value);
	}

	/**
	 * Returns the empty string for a missing key, unlike the int getter, which returns -1.
	 */
	public final String getPreference(String key) {
		if (preferenceStore == null) {
			preferenceStore = PrefsStore.getInstance(this);
		}
		String result = preferenceStore.getString(key, "");
		return result;
	}

	public final void storeIntPreference(String key, int value) {
		if (preferenceStore == null) {
			preferenceStore = PrefsStore.getInstance(this);
		}
		preferenceStore.putInt(key, value);
	}

	/**
	 * Returns -1 for a missing key, so a caller cannot tell a stored -1 from an absent value.
	 * getIntPreferenceOrDefault lets the caller choose the fallback.
	 */
	public final int getIntPreference(String key) {
		if (preferenceStore == null) {
			preferenceStore = PrefsStore.getInstance(this);
		}
		int result = preferenceStore.getInt(key, -1);
		return result;
	}

	public final int getIntPreferenceOrDefault(String key, int defaultValue) {
		if (preferenceStore == null) {
			preferenceStore = PrefsStore.getInstance(this);
		}
		int result = preferenceStore.getInt(key, defaultValue);
		return result;
	}

	public final String getLocalizedString(String key) {
		if (localizationManager == null) {
			localizationManager = LocalizationManager.getInstance(this);
		}
		return localizationManager.getLocalizedString(key);
	}

	/**
	 * called by the application level to initialize the library - this method must be called before the library can be used.
	 * 
	 * @param apiKey
	 *            a valid api key
	 * @param appPackageName
	 *            the package name of the application
	 * @param debugMode
	 *            if the library should be running in debug mode or not
	 * @param hasTabletSupport
	 *            a flag indicating if the application supports tablets
	 */
	public static void initLibrary(String apiKey, String appPackageName, boolean debugMode, boolean hasTabletSupport, String appIdentifier,
			String apiUrl) {
		// Arguments are checked in order and each is stored as soon as it passes. A null
		// appPackageName therefore leaves the api key already set but initialized false, and a
		// null appIdentifier throws from setAppIdentifier with the same effect.
		if (apiKey == null) {
			throw new IllegalArgumentException("'apiKey' can not be null!");
		}
		else {
			SGActivityAbstract.apiKey = apiKey;
		}

		if (appPackageName == null) {
			throw new IllegalArgumentException("'appPackageName' can not be null!");
		}
		else {
			SGActivityAbstract.appPackageName = appPackageName;
		}

		SGActivityAbstract.debugMode = debugMode;

		SGActivityAbstract.hasTabletSupport = hasTabletSupport;

		setAppIdentifier(appIdentifier);
		setApiUrl(apiUrl);

		// Set last, so onCreate proceeds only after every required argument was accepted.
		initialized = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(logTag, new StringBuilder() //
				.append("onCreate(), ") //
				.append(this.getClass().getSimpleName()).toString() //
				);

		// The static settings from initLibrary are read throughout the class. Failing here keeps
		// an activity from starting with a null api key or package name.
		if (!initialized) {
			throw new IllegalStateException("initLibrary() was not called by the application.");
		}

		// The list is static and built only by the first instance, so later activities reuse it.
		// Before any onCreate has run, isAllowedDomain returns false for every input.
		if (allowedDomains == null) {
			allowedDomains = new ArrayList<String>();
			allowedDomains.add("store.example");
			allowedDomains.add("devhost.example");

			allowedDomains.add("store-test.example");
			allowedDomains.add("store-test1.example");
			allowedDomains.add("store-test2.example");
			allowedDomains.add("store-test3.example");
			allowedDomains.add("store-test4.example");
			allowedDomains.add("store-test5.example");
		}

		super.onCreate(savedInstanceState);

		// Managers are fetched before anything below reads preferences or localization. onResume
		// fetches them again for Identifiable subclasses.
		initManagers();

		Log.v(logTag, "create wallet helper");
		WalletHelper.getInstance(this);

		boolean isUpdatedAppVersion = false;
		// The stored version defaults to -1, so a first run also counts as an update. For example,
		// a stored 12 with an installed 13 clears the localization files, while equal values keep
		// them. getVersionCode returns 0 when the package lookup fails, and 0 still exceeds the
		// default of -1.
		if (getIntPreferenceOrDefault("sg_app_version", -1) < this.getVersionCode()) {
			isUpdatedAppVersion = true;
		}

		if (isUpdatedAppVersion) {
			if (localizationManager == null) {
				localizationManager = LocalizationManager.getInstance(this);
			}
			localizationManager.clearLocalizationFiles();
		}

		Log.v(logTag, new StringBuilder() //
				.append("isUpdatedAppVersion: ") //
				.append(isUpdatedAppVersion) //
				.toString() //
				);

		// Written after the comparison, so the next start compares against this version.
		storeIntPreference("sg_app_version", this.getVersionCode());

		fragmentManager = getSupportFragmentManager();

		navigationStacks = new HashMap<String, NavigationStack<SGBaseFragment>>();

		// The display metrics go into static fields, so every instance overwrites them with the
		// same device values.
		deviceInfo = DeviceInfo.getInstance(this);
		displayDensity = deviceInfo.getDisplayDensity();
		displayHeight = deviceInfo.getDisplayHeight();
		displayWidth = deviceInfo.getDisplayWidth();

		// Window features must be requested before any content is added, so this stays at the end
		// of onCreate. Subclasses set their content view only after calling super.
		setTheme(SGStyleResources.sgNoActionBar);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Returns 0 when the package manager cannot find this package, after printing the stack trace.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		Log.v(logTag, new StringBuilder() //
				.append("onPause(), ") //
				.append(this.getClass().getSimpleName()).toString() //
				);
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.v(logTag, new StringBuilder() //
				.append("onResume(), ") //
				.append(this.getClass().getSimpleName()).toString() //
				);
		super.onResume();

		// Only Identifiable subclasses run the page machinery. Their three layouts must already be
		// assigned, otherwise MissingFrameLayoutException aborts the resume.
		if (this instanceof Identifiable) {
			if (mainContentLayout == null) {
				throw new MissingFrameLayoutException("Please set the required FrameLayout to mFrameLayoutForMainContent");
			}
			if (navigationBarLayout == null) {
				throw new MissingFrameLayoutException("Please set the required FrameLayout to mFrameLayoutForNavigationBar");
			}
			if (menuBarLayout == null) {
				throw new MissingFrameLayoutException("Please set the required FrameLayout to mFrameLayoutForMenuBar");
			}

			initManagers();

			// runDeferredCommands is called only after initManagers has refreshed every manager,
			// so the commands it runs see the current instances.
			commandHandler = SGCommandHandlerGeneral.getInstance(this);
			commandHandler.runDeferredCommands();

		}

	}

	public final AppCache getResponseCache() {
		return responseCache;
	}

	/**
	 * Fetches every singleton the visit methods rely on. The request queue and retry controller
	 * getters are called without keeping the result.
	 */
	private void initManagers() {
		responseCache = AppCache.getInstance(this);
		layerController = LayerQueue.getInstance(this);
		appSessionController = AppSessionController.getInstance(this);
		localizationManager = LocalizationManager.getInstance(this);
		preferenceStore = PrefsStore.getInstance(this);
		pageLoader = PageCacheManager.getInstance(this);
		webViewCache = WebViewCache.getInstance(this);
		pushNotificationController = PushController.getInstance(this);
		resourceMonitor = ResourceMonitor.getInstance(this);
		eventController = WebViewEventRegistry.getInstance();
		locationController = LocationController.getInstance(this);

		// init volley manager
		SGVolleyRequestQueueController.getInstance(this);
		errorReporter = ErrorReporter.getInstance(this);
		statusHolder = StatusHolder.getInstance(this);
		RetryController.getInstance(this);
	}

	@Override
	public void onStart() {
		Log.v(logTag, new StringBuilder() //
				.append("onStart(), ") //
				.append(this.getClass().getSimpleName()).toString() //
				);
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.v(logTag, new StringBuilder() //
				.append("onStop(), ") //
				.append(this.getClass().getSimpleName()).toString() //
				);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Identifiable subclasses destroy all registered web views, cancel every pending request
		// and clear the web view cache, and only then call super.onDestroy. Other subclasses just
		// call super.
		if (!(this instanceof Identifiable)) {
			super.onDestroy();
		}
		else {
			Log.v(logTag, new StringBuilder() //
					.append("onDestroy(), ") //
					.append(this.getClass().getSimpleName()).toString() //
					);
			// remove all registered WebViews
			WebViewManager.getInstance(this).destroyWebViews();

			AppSessionController.getInstance(this).cancelAllRequests(true);

			WebViewCache.getInstance(this).clearCache();

			super.onDestroy();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.v(logTag, "onConfigurationChanged");

		// Every configuration change re-locks the orientation: landscape for apps initialized with
		// tablet support, portrait otherwise.
		if (hasTabletSupport) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish, so the closing activity slides out to the right while the one
		// below slides in from the left.
		overridePendingTransition(SGAnimationResources.sg_slide_in_left, SGAnimationResources.sg_slide_out_right);
	}

	@Override
	public void onBackPressed() {
		// Back is consumed by the first match in this order: a queued alert layer, an open
		// background menu, a top page that handles back itself, a page below the top of the
		// current stack, then the tab history. Only when none of these applies does the activity
		// handle back itself.
		if (this instanceof Identifiable) {
			NavigationStack<SGBaseFragment> currentNavigationStack = this.getCurrentNavigationStack();

			if (!layerController.isQueueEmpty()) {
				layerController.showFirstLayer();
				Log.v(logTag, "onBackPressed/on layerChain, layerQueue is not empty, show the next layer.");
			}
			else if (backgroundMenu != null && backgroundMenu.isMenuOpen()) {
				backgroundMenu.close();
				Log.v(logTag, "onBackPressed/on backgroundMenu");
			}
			else if (hasTopPageBackHandler()) {
				Log.v(logTag, "onBackPressed/on navigationstack, page handles back");
			}
			else if (currentNavigationStack != null && currentNavigationStack.size() > 1) {
				// Passes the current stack's own name as target, so popFragmentFromStack treats
				// the stack as visible and puts the page below on screen.
				this.popFragmentFromStack(getCurrentNavigationStack(), this.currentNavigationStackName);
				Log.v(logTag, new StringBuilder() //
						.append("onBackPressed/on currentNavigationStack: ") //
						.append(currentNavigationStackName).toString() //
						);
			}
			else if (tabHistory.size() > 0) {
				SGshowTab_1_0 command;
				command = new SGshowTab_1_0();
				// Index 0 is the most recently left tab. Storing it in lastTabTarget makes showTab
				// skip recording the tab being left. For example, from tab B with history [A],
				// back shows A and leaves the history empty, so the next back press falls through
				// to the activity.
				lastTabTarget = tabHistory.remove(0);
				command.addParameter("targetTab", lastTabTarget);
				commandHandler = SGCommandHandlerGeneral.getInstance(this);
				// The tab switch runs through the command handler, like a showTab command from the
				// server.
				commandHandler.execute(null, command, true);
			}
			else {
				super.onBackPressed();
				Log.v(logTag, "onBackPressed");
			}

		}
		else {
			super.onBackPressed();
		}
	}

	/**
	 * @return {@code true} if current visible fragment handles back press event itself
	 */
	private boolean hasTopPageBackHandler() {
		// Returns false when there is no current stack or it is empty. Otherwise the top page's
		// handleBack decides, and that call may itself act on the back press.
		boolean result = false;
		SGBaseFragment page = getCurrentPage();
		if (page != null) {
			result = page.handleBack();
		}
		return result;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Keeps the two top pages of every stack and releases the resources of all pages below
		// them.
		this.trimNavigationStacks(2);
		Log.v(logTag, "onLowMemory()");
	}
	
	@Override
	public void onTrimMemory(int level) {
	    super.onTrimMemory(level);

	    // Higher urgency keeps fewer pages per stack: running moderate keeps 16, running low 8,
	    // running critical 4. Complete and unknown levels go through onLowMemory, which keeps 2.
	    // The moderate, background and UI-hidden levels only log.
	    switch (level) {
	    case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
	    	Log.v(logTag, "TRIM_MEMORY_COMPLETE");
	        this.onLowMemory();
	        break;

	    case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
	    	Log.v(logTag, "TRIM_MEMORY_MODERATE");
	        break;

	    case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
	    	Log.v(logTag, "TRIM_MEMORY_BACKGROUND");
	        break;

	    case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
	    	Log.v(logTag, "TRIM_MEMORY_UI_HIDDEN");
	        break;

	    case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
	    	Log.v(logTag, "TRIM_MEMORY_RUNNING_CRITICAL");
	        this.trimNavigationStacks(4);
	        break;

	    case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
	    	Log.v(logTag, "TRIM_MEMORY_RUNNING_LOW");
	        this.trimNavigationStacks(8);
	        break;

	    case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
	    	Log.v(logTag, "TRIM_MEMORY_RUNNING_MODERATE");
	        this.trimNavigationStacks(16);
	        break;

	    default:
	    	Log.v(logTag, "unknown trim memory level");
	        this.onLowMemory();
	        break;
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.v(logTag, new StringBuilder() //
				.append("onActivityResult - requestCode: ")//
				.append(requestCode) //
				.append(" - resultCode: ") //
				.append(resultCode) //
				.toString() //
				);

		// masked wallet request
		if (requestCode == 1001) {
			// On success, the masked wallet extra is handed to the WalletHelper singleton. Any
			// other result code is only logged.
			if (resultCode == RESULT_OK) {
				MaskedWallet maskedWallet = (MaskedWallet) data.getParcelableExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET");
				WalletHelper.getInstance(this).setMaskedWallet(maskedWallet);
			} else {
				Log.w("ASDASD", "Invalid result code " + resultCode + " for GoogleWallet request");
			}
		}
		// full wallet request
		else if (requestCode == 1004) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET")) {
                	FullWallet fullWallet = (FullWallet) data.getParcelableExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET");
                	WalletHelper.getInstance(this);
                }
            } else {
	        	Log.e("ASDASD", "Masked wallet result code is not ok");
            }
    	}
	}

	/**
	 * get the api key of the application
	 * 
	 * @return the api key as {@link String}
	 */
	public static String getApiKey() {
		return apiKey;
	}

	/**
	 * get the package name of the application
	 * 
	 * @return the package name as {@link String}
	 */
	public static String getAppPackageName() {
		return appPackageName;
	}

	/**
	 * Null or whitespace-only input selects the built-in default, so getApiUrl never returns null
	 * once initLibrary has run.
	 */
	public static void setApiUrl(String paramApiUrl) {
		if (paramApiUrl != null && paramApiUrl.trim().length() > 0) {
			apiUrl = paramApiUrl;
		}
		else {
			apiUrl = "http://rapid.tablet.devhost.example/php/store";
		}
	}

	/**
	 * the api url
	 * 
	 * @return the host url
	 */
	public static String getApiUrl() {
		return apiUrl;
	}

	/**
	 * Rejects null, which makes initLibrary throw before initialized is set.
	 */
	public static void setAppIdentifier(String paramAppIdentifier) {
		if (paramAppIdentifier == null) {
			throw new IllegalArgumentException("'appIdentifier' can not be null!");
		}
		appIdentifier = paramAppIdentifier;
	}

	/**
	 * get a unique identifier for the current running application
	 * 
	 * @return a {@link String} with this identifier
	 */
	public static String getAppIdentifier() {
		return appIdentifier;
	}

	/**
	 * a helper function to control some feature behavior for the debugging
	 * 
	 * @return {@code true} if the debug mode is activated, otherwise {@code false}
	 */
	public static boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * check if the library is enabled
	 * 
	 * @return always {@code true}
	 */
	public static boolean isLibraryEnabled() {
		return true;
	}

	/**
	 * get the device type which depends on the initial parameter by the app
	 * 
	 * @return 'tablet' if initialized for tablets, otherwise 'phone'
	 */
	public static String getDeviceType() {
		// Derived from the initLibrary flag only; isTabletLayout is the check that looks at the
		// screen.
		return hasTabletSupport ? "tablet" : "phone";
	}

	/**
	 * Drops everything from the last dot onward, so '2.3.1' gives '2.3'. Returns the text 'null'
	 * when the package reports no version name.
	 */
	public static String getMajorVersionName(Context context) {
		String result = "null";
		String version = getVersionName(context);
		if (version != null) {
			result = version.substring(0, version.lastIndexOf("."));
		}
		return result;
	}

	/**
	 * Returns the text 'null', not a null reference, when the context is null or the package
	 * lookup fails.
	 */
	public static String getVersionName(Context context) {
		String result = "null";
		if (context != null) {
			try {
				result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * get the version of the library
	 * 
	 * @return the version number as {@link String}
	 */
	public static String getLibraryVersion() {
		return "1.0";
	}

	/**
	 * get the actual timestamp in seconds as String.
	 * 
	 * @return a timestamp in seconds as String.
	 */
	public static String getTimestampSeconds() {
		// Integer division drops the milliseconds: 12345 ms gives '12'.
		long epoch = System.currentTimeMillis() / 1000;
		return epoch + "";
	}

	public final boolean isTabletLayout() {
		// Compares the screen size bits of the current configuration, so both large and
		// extra-large screens count. This is independent of the hasTabletSupport flag.
		return ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	/**
	 * The parameter shadows the logTag field. The current stack name is logged under the field's
	 * tag, and each stack's name, size and contents under the given tag.
	 */
	private void logNavigationStacks(String logTag) {

		if (logTag == null) {
			Log.v(this.logTag, "logNavigationStacks, no log tag given");
		}

		Set<String> navigationStackNames = navigationStacks.keySet();

		if (navigationStackNames != null) {
			
			Log.v(this.logTag, new StringBuilder() //
					.append("mCurrentNavigationStackName: '") //
					.append(currentNavigationStackName).append("'") //
					.toString() //
					);
			
			for (String id : navigationStackNames) {
				NavigationStack<SGBaseFragment> stack = navigationStacks.get(id);
				
				Log.v(logTag, new StringBuilder() //
						.append("stack/id: '") //
						.append(id).append("', ") //
						.append("size: ").append(stack.size()).append(", ") //
						.append("data: '").append(stack.toString()).append("'") //
						.toString() //
						);
			}
		}
	}

	/**
	 * get access for all compatible classes to the {@link SGBackgroundMenu} entity
	 */
	public final SGBackgroundMenu getBackgroundMenu() {
		return backgroundMenu;
	}

	/**
	 * get a stored {@link NavigationStack} by it's unique target identifier and if the given identifier does not exists in the stored navigation stack, create a new one
	 * 
	 * @param target
	 *            the given target identifier
	 * @param useDynamicBehavior
	 *            not evaluated
	 * 
	 * @return a reference to the {@link NavigationStack} or {@code null} if the given target is {@code null}.
	 */
	private NavigationStack<SGBaseFragment> getNavigationStackByTarget(final String target, boolean useDynamicBehavior) {
		// An unknown target creates and registers a new empty stack. Lookups from show, hide or
		// set navigation bar commands with a fresh target therefore also create stacks. A null
		// target returns null and creates nothing.
		NavigationStack<SGBaseFragment> result = null;

		if (target != null) {
			if (navigationStacks.containsKey(target)) {
				Log.v(logTag, new StringBuilder() //
						.append("found entry for navigation stack with the given target: '") //
						.append(target).append("'").toString() //
						);

				result = navigationStacks.get(target);
			}
			else {
				Log.v(logTag, new StringBuilder() //
						.append("no entry for navigation stack with the given target, create new one: '") //
						.append(target).append("'").toString() //
						);

				result = new NavigationStack<SGBaseFragment>(target);

				// The new stack is stored under its own name, which later lookups by target read
				// back as the key.
				navigationStacks.put(result.getName(), result);
			}
		}
		else {
			Log.w(logTag, "getNavigationStackByTarget(), target is null!");
		}

		return result;
	}

	/**
	 * get the {@code targetTab} for a given {@link SGCommand} object
	 * 
	 * @param cmd
	 *            the {@link SGCommand} which includes the targetTab identifier as value
	 * @return a string with the value of the targetTab or {@code null} if the given {@link SGCommand} does not include the attribute or the attribute is not set
	 */
	private static String getTargetTab(final SGCommand cmd) {
		String result = null;
		// Returns the value only when the command has the parameter and SGCommand accepts it as a
		// valid attribute value; otherwise it returns null.
		if (cmd != null && cmd.hasParam("targetTab")) {
			String targetTab = cmd.getValueForParameter("targetTab");
			if (SGCommand.isValidAttributeValue(targetTab)) {
				result = targetTab;
			}
		}
		return result;
	}

	/**
	 * get target identifier for an requested {@link NavigationStack}
	 * 
	 * @param sender
	 *            the {@link SGWebView} object which is requesting the {@link NavigationStack} object
	 * @param cmd
	 *            the {@link SGCommand} object which may request a target identifier for a stored {@link NavigationStack} object
	 * @return a target identifier for an requested {@link NavigationStack} object
	 */
	private String getNavigationStackTarget(SGWebView sender, SGCommand cmd) {
		// Resolution order: a valid targetTab in the command always wins. Otherwise a sender with
		// a container supplies its own stack target. A sender without a container, or no sender at
		// all, with no targetTab yields null.
		String result = null;

		if (sender != null) {

			if (sender.hasContainer()) {
				result = sender.getNavigationStackTarget();
			}

			String targetTab = getTargetTab(cmd);

			if (targetTab != null) {
				result = targetTab;
			}
		}
		else {
			result = getTargetTab(cmd);
		}

		if (result == null) {
			Log.w(logTag, "getNavigationStackTargetBySgCommand => no target is selected!");
		}

		return result;
	}

	/**
	 * get the current {@link NavigationStack} which is set as main content target.
	 * 
	 * @return the current {@link NavigationStack} or {@code null} if no current {@link NavigationStack} exists.
	 */
	private NavigationStack<SGBaseFragment> getCurrentNavigationStack() {
		NavigationStack<SGBaseFragment> result = null;
		// Before the first page or tab has set a name, this lookup gives null, and the callers
		// treat that as "no current stack".
		result = navigationStacks.get(currentNavigationStackName);
		return result;
	}

	/**
	 * get the current page from the main content layout
	 * 
	 * @return a {@link SGBaseFragment} or {@code null} if no page can be returned.
	 */
	private SGBaseFragment getCurrentPage() {
		SGBaseFragment result = null;
		NavigationStack<SGBaseFragment> currentStack = this.getCurrentNavigationStack();
		if (currentStack != null && !currentStack.isEmpty()) {
			result = this.getCurrentNavigationStack().peek();
		}
		return result;
	}

	/**
	 * replace the main content with the given fragment, using the given animation type
	 */
	private void replaceMainContent(NavigationStack<SGBaseFragment> originStack, String animationType, SGBaseFragment fragment) {
		// Does nothing when the content layout, the stack or the fragment is missing, or when the
		// activity is finishing.
		if (mainContentLayout != null) {

			if (originStack != null && fragment != null) {
				if (!isFinishing()) {
					if (fragmentManager == null) {
						fragmentManager = getSupportFragmentManager();
					}

					if (fragmentManager != null) {
						FragmentTransaction transaction = fragmentManager.beginTransaction();

						if (animationType == null) {
							animationType = "none";
						}

						// Push and pop use the fragment's own slide animations and also animate
						// the origin stack's navigation bar. The bottom slides change only the
						// content. 'none', null and any unknown name replace without animation.
						// Names compare without regard to case.
						if (animationType.equalsIgnoreCase("push")) {
							transaction.setCustomAnimations(fragment.getSlideInRight(), fragment.getSlideOutLeft());
							updateNavigationBarAnimation(originStack, "push");
						}
						else if (animationType.equalsIgnoreCase("pop")) {
							transaction.setCustomAnimations(fragment.getSlideInLeft(), fragment.getSlideOutRight());
							updateNavigationBarAnimation(originStack, "pop");
						}
						else if (animationType.equalsIgnoreCase("slideInFromBottom")) {
							transaction.setCustomAnimations(SGAnimationResources.sg_pull_down_in, SGAnimationResources.sg_push_up_out);
						}
						else if (animationType.equalsIgnoreCase("slideOutToBottom")) {
							transaction.setCustomAnimations(SGAnimationResources.sg_push_up_in, SGAnimationResources.sg_pull_down_out);
						}
						else if (animationType.equalsIgnoreCase("none")) {
							// there is no animation to set
						}

						// replace removes the fragment currently in the content layout and adds
						// this one; the removed page stays in its navigation stack.
						transaction.replace(mainContentLayout.getId(), fragment);
						transaction.commit();
						// the next command of the same batch finds this page in place
						fragmentManager.executePendingTransactions();
					}
				}
			}
		}
		else {
			Log.w(logTag, "mFrameLayoutForMainContent is not set");
		}
	}

	private void updateNavigationBarAnimation(NavigationStack<SGBaseFragment> stack, String animationType) {
		updateNavigationBar(stack, null, animationType, null);
	}

	/**
	 * update the navigation bar of the given stack with title, animation and parameters
	 */
	private void updateNavigationBar(NavigationStack<SGBaseFragment> stack, String title, String animationType, JSONObject navigationBarParams) {
		// Needs a stack that has a navigation bar and at least one page. A missing title and
		// missing params are taken from the top page (the highest index), the animation defaults
		// to 'none', and the left button is derived from the page below the top.
		if (stack != null && stack.hasNavigationBar() && stack.size() > 0) {

			if (title == null) {
				SGBaseFragment topPage = stack.elementAt(stack.size() - 1);
				SGCommand cmd = topPage.getCommand();
				title = cmd.getValueForParameter("title");
			}

			JSONObject params;

			if (navigationBarParams != null) {
				params = navigationBarParams;
			}
			else {
				// When the params come from the page, the left-button keys below are written into
				// that page's own params object.
				params = stack.elementAt(stack.size() - 1).getParams();
			}

			if (params == null) {
				params = new JSONObject();
			}

			if (animationType == null) {
				animationType = "none";
			}

			String leftButtonTitle;
			String action;
			String showChevron;

			// With three pages, the left button shows the title of the page at index 1, with a
			// chevron and a popTab action. With a single page the button is blank and has no
			// action.
			if (stack.size() > 1) {
				SGBaseFragment previousPage = stack.elementAt(stack.size() - 2);
				SGCommand cmd = previousPage.getCommand();
				leftButtonTitle = cmd.getValueForParameter("title");
				showChevron = "true";
				action = new SGpopTab_1_0().getFormattedSGAction();
			}
			else {
				action = "";
				showChevron = "false";
				leftButtonTitle = "";
			}

			try {
				params.put("leftButtonTitle", leftButtonTitle);
				params.put("leftButtonArrow", showChevron);
				params.put("leftButtonAction", action);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The bar receives a three-element array in the order title, animation type, params.
			JSONArray jsonParams;
			jsonParams = new JSONArray();
			jsonParams.put(title);
			jsonParams.put(animationType);
			jsonParams.put(params);

			stack.updateNavigationBar(jsonParams);
		}
		else {
			Log.v(logTag, "updateNavigationBar, no navigationStack or no navigationBar or stack is empty");
		}
	}

	/**
	 * push a {@link SGBaseFragment} onto a {@link NavigationStack}
	 * 
	 * @param sender
	 * @param cmd
	 */
	private void pushFragmentToStack(SGWebView sender, SGopenPage_1_0 cmd) {
		if (cmd != null) {
			if (mainContentLayout != null) {
				String stackNavigationTarget = getNavigationStackTarget(sender, cmd);

				// set current navigation stack for first call
				if (currentNavigationStackName == null) {
					// A first page without any target falls back to the empty name, which then
					// becomes the current stack. On later calls a null target stays null,
					// getNavigationStackByTarget returns null, and no page is pushed.
					if (stackNavigationTarget == null) {
						stackNavigationTarget = "";
					}
					currentNavigationStackName = stackNavigationTarget;
					Log.v(logTag, new StringBuilder() //
							.append("pushFragmentToStack(), set target for first stack: '") //
							.append(currentNavigationStackName).append("'").toString() //
							);
				}

				NavigationStack<SGBaseFragment> originStack = getNavigationStackByTarget(stackNavigationTarget, true);

				if (originStack != null) {
					Log.v(logTag, new StringBuilder() //
							.append("push page on stack: ") //
							.append(stackNavigationTarget).toString() //
							);

					// Order matters: the arguments are attached and read before the fragment loads
					// its web view, and the fragment is already on its stack when initWebView
					// runs.
					SGWebViewFragment fragment = new SGWebViewFragment();
					attachCommandArguments(fragment, cmd);
					// The previous fragment is the visible page of the current stack, even when
					// the push goes to a background stack.
					fragment.setPreviousFragment(this.getCurrentPage());
					originStack.push(fragment);
					fragment.setNavigationStack(originStack);
					fragment.initWebView(SGActivityAbstract.this);
					// The stack's bar is rebound to the new top page.
					if (originStack.hasNavigationBar()) {
						originStack.getNavigationBar().setFragmentWebViewContainer(fragment);
					}

					// Only a push to the visible stack changes the screen. A push to another tab's
					// stack is shown when showTab switches to that tab.
					if (stackNavigationTarget.equals(this.currentNavigationStackName)) {
						replaceMainContent(originStack, "push", fragment);
					}
					else {
						Log.v(logTag, new StringBuilder().append("pushSiteToStack in background with target: ").append(stackNavigationTarget) //
								.toString());

					}

				}

				if (isDebugMode()) {
					this.logNavigationStacks(logTag);
				}
			}
			else {
				Log.w(logTag, "mFrameLayoutForMainContent is not set");
			}
		}
	}

	/**
	 * Resolves the target the same way as every other stack command; an unknown target creates an
	 * empty stack, which popFragmentFromStack then refuses to pop.
	 */
	private void popTabFromStack(SGWebView sender, SGpopTab_1_0 cmd) {
		Log.v(logTag, "popPage");
		String stackNavigationTarget = getNavigationStackTarget(sender, cmd);
		NavigationStack<SGBaseFragment> originStack = getNavigationStackByTarget(stackNavigationTarget, true);

		if (originStack != null) {
			popFragmentFromStack(originStack, stackNavigationTarget);
		}
	}

	/**
	 * Only stacks of two or more pages can be popped, so a tab's root page always stays.
	 */
	private void popFragmentFromStack(NavigationStack<SGBaseFragment> originStack, String stackNavigationTarget) {

		if (mainContentLayout != null) {

			if (originStack != null && originStack.size() > 1) {
				Log.v(logTag, new StringBuilder() //
						.append("pop fragment from stack with target: ") //
						.append(stackNavigationTarget).toString() //
						);

				// The page below is read before the pop, so it can be told which page left and
				// then be restored. The popped page is released afterwards.
				SGBaseFragment previousFragment = originStack.elementAt(originStack.size() - 2);
				SGBaseFragment poppedFragment = originStack.pop();
				previousFragment.onPoppedFragment(poppedFragment);

				if (poppedFragment != null) {
					poppedFragment.markDeallocatedAndRelease();
				}

				if (originStack.hasNavigationBar()) {
					originStack.getNavigationBar().setFragmentWebViewContainer(previousFragment);
				}

				// Only a pop on the visible stack changes the screen, using the pop animation.
				if (stackNavigationTarget != null) {
					if (stackNavigationTarget.equals(currentNavigationStackName)) {
						// restore previous
						replaceMainContent(originStack, "pop", previousFragment);
					}
					else {

						Log.v(logTag, new StringBuilder() //
								.append("popFragmentFromStack in background with target: ") //
								.append(stackNavigationTarget) //
								.toString() //
								);
					}
				}
				else {
					Log.w(logTag, "popFragmentFromStack/stackNavigationTarget is null");
				}

			}
			else {
				Log.w(logTag, new StringBuilder() //
						.append("pop operation not allowed on stack with target: ") //
						.append(stackNavigationTarget) //
						.append(", size is: ") //
						.append(originStack.size()).toString() //
						);
			}
			if (isDebugMode()) {
				this.logNavigationStacks(logTag);
			}
		}
		else {
			Log.w(logTag, "mFrameLayoutForMainContent is not set");
		}
	}

	/**
	 * Always empties the navigation bar layout first, then adds only the current stack's bar.
	 * Calling it after another stack's bar changed therefore puts the current stack's bar back.
	 */
	public final void addNavigationBarToHierarchy() {
		NavigationStack<SGBaseFragment> currentStack = this.getCurrentNavigationStack();
		navigationBarLayout.removeAllViews();
		if (currentStack != null) {
			if (currentStack.hasNavigationBar()) {
				Log.v(logTag, new StringBuilder().append("add navigation bar to view hierarchy by target: ").append(currentStack.getName()).toString());
				navigationBarLayout.addView(currentStack.getNavigationBar());
			}
			else {
				Log.w(logTag, new StringBuilder().append("stack with target: ").append(currentStack.getName()).append(" has no navigationbar").toString());
			}
		}
		else {
			Log.v(logTag, "no stack available to add navigation bar");
		}
	}

	/**
	 * trim the memory of all fragments in all stacks, except the given number of top fragments of each stack
	 */
	private void trimNavigationStacks(int level) {
		// Releases pages from index 0 upward and keeps the top 'level' pages, treating the highest
		// index as the top as the rest of the stack code does. With 10 pages and level 4, indices
		// 0 to 5 are released and 6 to 9 are kept. Stacks with 'level' pages or fewer are
		// untouched. Released pages stay on their stacks.
		Log.v(logTag, "trim navigation stacks");
		
		if (navigationStacks != null) {
			Set<String> navigationStackNames = navigationStacks.keySet();
			for (String stackName : navigationStackNames) {
				NavigationStack<SGBaseFragment> stack = navigationStacks.get(stackName);
				if (stack != null) {
					for (int i = 0; i < stack.size() - level; i++) {
						SGBaseFragment fragment = stack.get(i);
						if (fragment != null) {
							fragment.markDeallocatedAndRelease();
						}
					}
				}
			}
		}
	}

	/**
	 * The command is stored under 'sgcommand' and read back at once, so the fragment knows its
	 * command before it builds its view.
	 */
	private static void attachCommandArguments(SGBaseFragment fragment, SGopenPage_1_0 cmd) {
		if (fragment != null && cmd != null) {
			Bundle commandArgs = new Bundle();
			commandArgs.putParcelable("sgcommand", cmd);
			fragment.setArguments(commandArgs);
			fragment.readArguments();
		}
	}

	/**
	 * strip the scheme from an {@link Uri} as a {@link String}
	 * 
	 * @param uri
	 *            the {@link String} with scheme
	 * @return the string without scheme
	 */
	public static String stripScheme(final String uri) {
		String result;

		result = uri.replaceFirst(Uri.parse(uri).getScheme() + ":", "");

		return result;
	}

	/**
	 * load a page from the first level cache or request it
	 */
	public final void handleGetPage(SGWebView sender, SGCommand cmd) {
		// Both branches first register the sender with the page loader under the stripped source,
		// so the setPage answer, cached or fetched, can reach it.
		String source = stripScheme(cmd.getSource());
		String setPageString = responseCache.getContent("sg_page:", source);
		if (setPageString != null) {
			try {
				Log.v(logTag, new StringBuilder() // 
						.append("'") //
						.append(source) //
						.append("' is cached on first level") //
						.toString() //
						);
				// A cached answer is replayed as a setPage command through the handler with no
				// sender, the same path a server answer takes. The stored JSON already carries
				// cached_first_level 'true', so the setPage visit does not store it a second time.
				SGsetPage_1_0 cmdSetPage = new SGsetPage_1_0(new JSONObject(setPageString));
				pageLoader.addPageView(source, sender);
				Log.v(logTag, new StringBuilder() //
						.append("intern setPage command for setting content: ") //
						.append(cmdSetPage) //
						.toString() //
						);
				// The replay runs only when pageId, baseUrl and content are all valid. Otherwise
				// it is logged and the registered view gets no content from this call.
				if (cmdSetPage != null && SGCommand.areValidAttributeValues(cmdSetPage.getValueForParameter("pageId"), cmdSetPage.getValueForParameter("baseUrl"),
						cmdSetPage.getValueForParameter("content"))) {
					commandHandler = SGCommandHandlerGeneral.getInstance(this);
					commandHandler.execute(null, cmdSetPage, true);
				}
				else {
					Log.w(logTag, new StringBuilder() //
							.append("triggerSetPageCommand() params are not valid.") //
							.toString() //
							);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			// not cached => request the page
			Log.v(logTag, new StringBuilder() //
					.append("'") //
					.append(source) //
					.append("' is not cached => postGetPage") //
					.toString() //
					); 
			pageLoader.addPageView(source, sender);
			// Not cached: the session controller fetches the page, and the view registered above
			// waits in the page loader.
			appSessionController.getPage(source);
		}
	}

	/**
	 * load a web view with the page of a command: an api page through handleGetPage, any other by its url
	 */
	public final void initWebView(SGWebView webView, SGCommand cmd) {
		// Only sgapi sources go through the cache and the session controller; any other source is
		// loaded directly by the view.
		if (isApiUrlCommand(cmd)) {
			handleGetPage(webView, cmd);
		}
		else {
			webView.loadUrl(cmd.getSource());
		}
	}

	/**
	 * check if the page of the command is in the first level cache
	 */
	public final boolean hasCachedPage(SGCommand cmd) {
		// Uses the same prefix and stripped key as handleGetPage, so it predicts whether
		// handleGetPage will answer from the cache.
		return responseCache.getContent("sg_page:", stripScheme(cmd.getSource())) != null;
	}

	public final boolean isApiUrlCommand(SGCommand cmd) {
		boolean result = false;
		if (cmd != null) {
			String uri = cmd.getSource();
			result = isApiUrl(uri);
		}
		return result;
	}

	/**
	 * check if the given uri uses the 'sgapi' scheme
	 */
	public final boolean isApiUrl(String uri) {
		boolean result = false;
		if (uri != null) {
			Uri parsedUri = Uri.parse(uri);
			String scheme = parsedUri.getScheme();
			if (scheme != null) {
				// Only the exact, case-sensitive scheme 'sgapi' counts. http, https and every
				// other scheme are treated as ordinary urls.
				if (!scheme.equals("http") && !scheme.equals("https") && scheme.equals("sgapi")) {
					result = true;
				}
			}
			else {
				Log.w(logTag, new StringBuilder().append("isApiUrl has no Scheme(): ").append(uri).toString());
			}
		}
		return result;
	}


	/**
	 * Clears three layers: the app response cache (with the soft flag passed through), the disk
	 * cache of the request queue, and, when a view is given, that view's own cache.
	 */
	public final void clearCache(SGWebView target, boolean soft) {
		AppCache cache = AppCache.getInstance(this);
		if (cache != null) {
			cache.clearAll(soft);
		}
		SGDiskBasedCacheController volleyCacheController = SGDiskBasedCacheController.getInstance(this);
		if (volleyCacheController != null) {
			volleyCacheController.clearVolleyCache();
		}
		if (target != null) {
			target.clearCache(true);
		}
		
		if (SGActivityAbstract.isDebugMode()) {
			Toast.makeText(this, "cleared cache", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns an empty array when the files directory is missing or is not a directory.
	 */
	public final String[] getFilesDirEntries() {
		File file = this.getFilesDir();
		String[] result = new String[] {};
		if (file != null && file.isDirectory()) {
			result = file.list();
		}
		return result;
	}

	public final boolean fileExists(String fileName) {
		boolean result = false;
		File file = this.getBaseContext().getFileStreamPath(fileName);
		if (file != null && file.exists()) {
			result = true;
		}
		return result;
	}

	/**
	 * Deletes only the direct children. File.delete fails on non-empty subdirectories, so those
	 * are logged and left in place.
	 */
	public final void clearDirectory(File directoryDir) {
		if (directoryDir != null) {
			File[] files = new File[] {};
			if (directoryDir != null && directoryDir.isDirectory()) {
				files = directoryDir.listFiles();
			}
			if (files != null) {
				for (File file : files) {
					if (file.delete()) {
						Log.v(logTag, new StringBuilder().append("deleted file: ").append(file.toString()).toString());
					}
					else {
						Log.w(logTag, new StringBuilder().append("can not delete file: ").append(file.toString()).toString());
					}
				}
			}
			else {
				Log.w(logTag, new StringBuilder() //
						.append("no files to delete in: ") //
						.append(directoryDir.getAbsolutePath()) //
						.toString() //
						);
			}
		}
		else {
			Log.w(logTag, "can not perform clearDirectory(), the given directoryDir is 'null'");
		}
	}

	/**
	 * Returns the empty string for a null name or an unreadable file. A failure partway through
	 * returns what was read so far. Content is decoded as UTF-8, one character at a time.
	 */
	public final String readFile(final String fileName) {
		StringBuffer result = new StringBuffer();
		FileInputStream fin = null;
		int ch;

		if (fileName != null) {
			try {
				result = new StringBuffer();
				fin = openFileInput(fileName);
				InputStreamReader reader = new InputStreamReader(fin, "UTF-8");
				while ((ch = reader.read()) != -1) {
					result.append(Character.toString((char) ch));
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.v(logTag, String.valueOf(e.getMessage()));
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
						Log.v(logTag, String.valueOf(e.getMessage()));
					}
				}
			}
		}

		return result.toString();
	}

	/**
	 * Replaces any existing file of that name in private storage with the UTF-8 bytes of the
	 * content. Null arguments write nothing, and failures are only logged.
	 */
	public final void writeFile(final String content, final String fileName) {
		FileOutputStream fOut = null;

		if (content != null && fileName != null) {

			try {
				fOut = openFileOutput(fileName, MODE_PRIVATE);
				fOut.write(content.getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				Log.v(logTag, String.valueOf(e.getMessage()));
			} finally {
				if (fOut != null) {
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
						Log.v(logTag, String.valueOf(e.getMessage()));
					}
				}
			}
		}
	}

	// -----------------------------------------------------------------------------------------------------------------------//
	// interface methods //
	// -----------------------------------------------------------------------------------------------------------------------//

	@Override
	public final void onRequestCanceled(String jsonRequestString) {
		// not used
	}

	@Override
	public final void onSGCommandsRequestFinished(String jsonRequestString, String jsonString, int statusCode) {

		// Only status 200 with a body is parsed into commands and run with no sender. Status 200
		// without a body does nothing. Any other status goes to the error handling with the
		// request text as detail.
		if (statusCode == 200) {
			if (jsonString != null) {
				try {
					SGCommands sgCommandList = new SGCommands(jsonString);
					delegateCommands(null, sgCommandList);
				} catch (JSONException e) {
					// If the body is not plain JSON, it is split on a fixed separator string and
					// the second part is parsed. When there is no second part, or that part fails
					// too, an error alert is raised (shown only in debug mode) and the body is
					// reported to the error reporter.
					try {
						String[] parts = jsonString.split("\t \t \t\t   \t\t\t  \t\n");
						if (parts != null && parts.length > 1) {
							jsonString = parts[1];
							SGCommands sgCommandList = new SGCommands(jsonString);
							delegateCommands(null, sgCommandList);
						}
						else {
							e.printStackTrace();
							this.showErrorAlert(getLocalizedString("error_general"), getLocalizedString("error_json") + ": " + e.getMessage());
							ErrorReporter.logError(logTag, new StringBuilder() //
									.append("invalid json string for sgcmd: '") //
									.append(jsonString) //
									.append("'") //
									.toString() //
									);
						}

					} catch (JSONException ex) {
						e.printStackTrace();
						this.showErrorAlert(getLocalizedString("error_general"), getLocalizedString("error_json") + ": " + e.getMessage());
						ErrorReporter.logError(logTag, new StringBuilder() //
								.append("invalid json string for sgcmd: '") //
								.append(jsonString) //
								.append("'") //
								.toString() //
								);
					}
				}
			}
		}
		else {
			handleHttpErrorDetails(null, statusCode, null, null, jsonRequestString);
		}
	}

	/**
	 * Runs a command batch: the server's (sender null) or a page's (sender its SGWebView).
	 */
	public final void delegateCommands(SGWebView sender, SGCommands sgCommandList) {

		if (sgCommandList != null) {

			// The handler is chosen by the batch's version number. A batch arriving while the
			// activity is finishing is dropped with a warning.
			ISGCommandHandler mSgCommandHandler = SGCommandHandlerGeneral.getInstanceByVersion(this, sgCommandList.getVersionNumber());

			if (mSgCommandHandler != null && !isFinishing()) {
				mSgCommandHandler.executeAll(sender, sgCommandList);
			}
			else {
				Log.w(logTag, new StringBuilder() //
						.append("delegateSGCommands/mSgCommandHandler is not set!") //
						.toString() //
						);
			}
		}
		else {
			Log.w(logTag, new StringBuilder() //
					.append("delegateSGCommands/sgCommandsModel is not set") //
					.toString() //
					);
		}
	}

	/**
	 * Goes through handleHttpErrorDetails with code -1, so the alert appears only in debug mode.
	 */
	private void showErrorAlert(String title, String message) {
		handleHttpErrorDetails(null, -1, title, message, null);
	}

	// -----------------------------------------------------------------------------------------------------------------------//
	// sg highlevel commands - visitor gof pattern implementation //
	// -----------------------------------------------------------------------------------------------------------------------//

	public final void onHttpError(SGWebView sender, int responseCode, SGCommand cmd) {
		handleHttpErrorDetails(sender, responseCode, null, null, null);
	}

	/**
	 * report a http error and show an alert in debug mode
	 */
	private void handleHttpErrorDetails(SGWebView sender, int responseCode, String title, String message, String uri) {
		Log.w(logTag, "call handleHttpError: " + responseCode);

		// 403 and 404 are sent to the error reporter with the request text; other codes are only
		// logged by the line above.
		switch (responseCode) {
		case 403:
			ErrorReporter.logError(logTag, new StringBuilder() //
					.append("HttpStatus.SC_FORBIDDEN/403 with jsonRequestString: '") //
					.append(uri) //
					.append("'") //
					.toString() //
					);
			break;
		case 404:
			ErrorReporter.logError(logTag, new StringBuilder() //
					.append("HttpStatus.SC_NOT_FOUND/404 with jsonRequestString: '") //
					.append(uri) //
					.append("'") //
					.toString() //
					);
			break;
		}

		// A failing page view is reported to the resource monitor together with its view id.
		if (sender != null) {

			ResourceMonitor resoruceMonitor = ResourceMonitor.getInstance(this);

			if (resoruceMonitor != null) {
				resoruceMonitor.sendMonitorMessage(3, sender.getWebViewIdString() + "");
			}
		}

		// Only debug mode shows an alert. A missing title or message falls back to localized text,
		// and the message then carries the status code and, when known, the request text.
		if (isDebugMode()) {

			if (title == null) {
				title = getLocalizedString("error_general");
			}

			if (message == null) {
				message = "HTTP-Statuscode: " + responseCode + "\n" + getLocalizedString("error_no_connection_message");
			}

			// add for debug purpose
			if (uri != null) {
				message += "\n" + uri;
			}

			String okButton = getString(StringResources.confirm_ok);
			if (message != null && message.trim().length() > 0) {
				if (layerController == null) {
					layerController = LayerQueue.getInstance(this);
				}
				AlertLayer alert = new AlertLayer(this, title, message, okButton, -1);
				layerController.addLayer(alert);
			}
		}
	}

	// -------------------------------------------------------------------------------------------------------------------//
	// container methods
	// -------------------------------------------------------------------------------------------------------------------//

	public final SGPushOverlayContainer getPushOverlayContainer() {
		return pushOverlayContainer;
	}

	// -----------------------------------------------------------------------------------------------------------------------//
	// sg lowlevel commands - visitor gof pattern implementation //
	// -----------------------------------------------------------------------------------------------------------------------//

	@Override
	public final void visit(SGWebView sender, SGonload_1_0 cmd) {
		if (sender != null) {
			// Tells the view's lifecycle listeners that its page has loaded; a command without a
			// sender does nothing.
			sender.notifyLifecycleListeners();
			VersionParser.log("test", "onLoad");
		}
	}

	@Override
	public final void visit(SGWebView sender, SGshowAlert_1_0 cmd) {
		if (layerController == null) {
			layerController = LayerQueue.getInstance(this);
		}
		// Alerts and notifications are queued in the layer queue rather than shown directly.
		// onBackPressed shows the next queued layer while any remain.
		layerController.prepareLayer(cmd);
	}

	@Override
	public final void visit(SGWebView sender, SGpresentNotification_1_0 cmd) {
		if (layerController == null) {
			layerController = LayerQueue.getInstance(this);
		}
		layerController.prepareLayer(cmd);
	}

	@Override
	public final void visit(SGWebView sender, SGcloseView_1_0 cmd) {
		// Runs the whole back chain, so closing may hide a layer or a menu, pop a page, return to
		// a previous tab or leave the activity.
		this.onBackPressed();
	}

	@Override
	public final void visit(SGWebView sender, SGclearCache_1_0 cmd) {
		this.clearCache(sender, false);
	}

	@Override
	public final void visit(SGWebView sender, SGtakeScreenshot_1_0 cmd) {
		if (cmd != null) {
			View v = findViewById(android.R.id.content);
			// The drawing cache of the content view is enabled just for the copy and disabled
			// again right after it.
			v.setDrawingCacheEnabled(true);
			Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
			v.setDrawingCacheEnabled(false);
			if (b == null) {
				Log.w(logTag, "SGtakeScreenshot/can not create bitmap.");
			}
		}
		else {
			Log.w(logTag, "SGtakeScreenshot/the given SGCommand is null.");
		}
	}

	@Override
	public final void visit(SGWebView sender, SGsetTouchInputEnabled_1_0 cmd) {
		if (sender != null) {
			if (cmd != null) {
				String enabled = cmd.getValueForParameter("enabled");
				if (SGCommand.isValidAttributeValue(enabled)) {
					// 'false' in any case blocks touches with ConsumeTouchListener. Any other
					// valid value removes the listener. An invalid value leaves the current state
					// unchanged.
					if (enabled.equalsIgnoreCase("false")) {
						sender.setOnTouchListener(new ConsumeTouchListener(this));
					}
					else {
						sender.setOnTouchListener(null);
					}
				}
			}
		}
		else {
			Log.w(logTag, new StringBuilder() //
					.append("SGsetTouchInputEnabled/no webview given.") //
					.toString() //
					);
		}
	}

	@Override
	public final void visit(SGWebView sender, SGsetMaintenanceMode_1_0 cmd) {
	}

	@Override
	public final void visit(SGWebView sender, SGshareItem_1_0 cmd) {
		// All three values must be valid. The chooser shares the title as subject, the deep link
		// as text and the image url as stream.
		if (cmd != null && SGCommand.areValidAttributeValues(cmd.getValueForParameter("title"), cmd.getValueForParameter("deepLink"), cmd.getValueForParameter("imageURL"))) {

			Intent sendIntent = new Intent(Intent.ACTION_SEND); //
			sendIntent.setType("text/plain"); //
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, cmd.getValueForParameter("title")); //
			sendIntent.putExtra(Intent.EXTRA_TEXT, cmd.getValueForParameter("deepLink"));
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(cmd.getValueForParameter("imageURL")));
			startActivity(Intent.createChooser(sendIntent, "share")); //
		}
		else {
			Log.w(logTag, new StringBuilder() //
					.append("shareItem cmd is not valid.") //
					.toString() //
					);
		}
	}

	@Override
	public final void visit(SGWebView sender, SGpageSizeDidChange_1_0 cmd) {
		if (sender != null && cmd != null) {
			sender.requestContentSize(false);
		}
	}

	@Override
	public final void visit(SGWebView sender, SGsetScrollingEnabled_1_0 cmd) {
		if (sender != null && cmd != null) {
			String enabled = cmd.getValueForParameter("enabled");
			if (SGCommand.areValidAttributeValues(enabled)) {
				// '1' or 'true' in any case enables both scrollbars, and any other valid value
				// disables them. Only scrollbar visibility changes here.
				if (enabled.equalsIgnoreCase("1") || enabled.equalsIgnoreCase("true")) {
					sender.setVerticalScrollBarEnabled(true);
					sender.setHorizontalScrollBarEnabled(true);
				}
				else {
					sender.setVerticalScrollBarEnabled(false);
					sender.setHorizontalScrollBarEnabled(false);
				}
			}
		}
	}

	@Override
	public final void visit(SGWebView sender, SGsetViewProperties_1_0 cmd) {
		if (sender != null && cmd != null) {
			sender.setViewProperties(cmd.getParamsMap());
		}
	}

	@Override
	public final void visit(SGWebView sender, SGpreloadView_1_0 cmd) {
		String source = null;
		// An sgapi source is stripped so the preloaded view is keyed like the cache. An invalid
		// source leaves the key null.
		if (cmd != null && SGCommand.isValidAttributeValue(cmd.getSource())) {
			source = cmd.getSource();
			if (isApiUrl(source)) {
				source = stripScheme(source);
			}
		}

		// The sender argument is replaced by the new preloaded view, which then receives the page
		// through handleGetPage.
		sender = webViewCache.createPreloadedView(source);
		handleGetPage(sender, cmd);
	}

	@Override
	public final void visit(SGWebView sender, SGstartMonitoringResources_1_0 cmd) {
		Date d = new Date();
		// The value is kept only for the timing logs of SGhideSplashScreen.
		monitoringStartTime = d.getTime();

		resourceMonitor.register();
	}

	@Override
	public final void visit(SGWebView sender, SGstopMonitoringResources_1_0 cmd) {
		Date d = new Date();
		monitoringStopTime = d.getTime();

		// Passes the commands carried by the stop command, and the view that sent it, to the
		// resource monitor.
		resourceMonitor.addCommand(cmd.getCommandList());
		resourceMonitor.setWebView(sender);
	}

	@Override
	public final void visit(SGWebView sender, SGsetVariable_1_0 cmd) {
		// Only batches without a sender, such as server answers, may write variables. Commands
		// coming from pages are refused with a warning.
		if (sender == null) {
			if (cmd != null) {
				String name = cmd.getValueForParameter("name");
				String value = cmd.getValueForParameter("value");
				if (SGCommand.areValidAttributeValues(name)) {
					AppCache cache = AppCache.getInstance(this);
					if (cache != null) {
						// A valid value is stored, except under the name 'did', which is never
						// written here but can still be deleted. An invalid or missing value
						// deletes the variable.
						if (SGCommand.isValidAttributeValue(value)) {
							Log.v(logTag, new StringBuilder() //
									.append("writeToVariablesTable: ") //
									.append(name).append("=").append(value) //
									.toString() //
									);
							if (!name.equals("did")) {
								cache.putVariable(name, value, "null");
							}
						}
						else {
							Log.v(logTag, new StringBuilder() //
									.append("deleteFromVariablesTable: ") //
									.append(name) //
									.toString() //
									);
							cache.deleteVariable(name);
						}
						cache.logVariables();
					}
				}
			}
		}
		else {
			Log.w(logTag, new StringBuilder() //
					.append("SGsetVariable is not allowed coming from SGWebView") //
					.toString() //
					);
		}
	}

	@Override
	public final void visit(SGWebView sender, SGsetWebStorageEntry_1_0 cmd) {
		if (cmd != null) {
			String key = cmd.getValueForParameter("name");
			String value = cmd.getValueForParameter("value");
			// The entry is stored with the command's max age. An invalid value is ignored, and
			// nothing is deleted in that case.
			long time = cmd.getMaxAge();
			AppCache cache = AppCache.getInstance(this);

			if (SGCommand.isValidAttributeValue(value)) {
				cache.putAppStorage(key, value, time);
			}
		}
	}

	@Override
	public final void visit(SGWebView sender, SGgetWebStorageEntry_1_0 cmd) {
		if (sender != null && cmd != null) {
			String execId = cmd.getValueForParameter("serial");
			String key = cmd.getValueForParameter("name");
			AppCache cache = AppCache.getInstance(this);
			JSONArray valueList = new JSONArray();
			String eventId = "webStorageResponse";
			// The answer always goes back to the sender as a 'webStorageResponse' event. Without a
			// valid serial it carries an empty array.
			if (SGCommand.isValidAttributeValue(execId)) {
				valueList = cache.getAppStorage(key, execId);
			}
			sender.sendEvent(eventId, valueList);
		}
	}

	@Override
	public final void visit(SGWebView sender, SGsetAutologinKey_1_0 cmd) {

		// Only server batches may set the key. A missing key is stored as the text 'null', which
		// getAutoLoginKey reads back as null.
		if (sender == null) {

			if (cmd != null) {

				String key = cmd.getValueForParameter("key");

				if (key == null) {
					key = "null";
				}

				AppCache cache = AppCache.getInstance(this);

				if (cache != null) {
					cache.putVariable("autoLoginKey", key, "appStart");
				}
			}
		}
		else {
			Log.w(logTag, "SGsetAutologinKey is not allowed coming from SGWebView");
		}

	}

	@Override
	public final void visit(SGWebView sender, SGrefreshPage_1_0 cmd) {
		if (sender != null) {
			sender.refreshContent();
		}
	}

	@Override
	public final void visit(SGWebView sender, SGsendDataRequest_1_0 cmd) {
		if (cmd != null && sender != null) {

			// Only sgapi sources are handled; a data request for any other source is ignored.
			if (isApiUrlCommand(cmd)) {

				String source = stripScheme(cmd.getSource());
				String serial = cmd.getSerial();
				String body = cmd.getBody();
				String bodyContentType = cmd.getBodyContentType();
				boolean noCache = false;
				if (cmd.getNoCache() != null) {
					noCache = cmd.getNoCache().equalsIgnoreCase("1");
				}

				String dataResponseString;

				// The cache is consulted only for requests that have no body and no noCache value
				// of '1'. A body or noCache sends the request straight out through the branch
				// below.
				if (!SGCommand.isValidAttributeValue(body) && !noCache) {
					dataResponseString = responseCache.getContent("sg_data:", source);
					if (dataResponseString != null) {
						try {
							Log.v(logTag, new StringBuilder() //
									.append("SGsendDataRequest: '") //
									.append(source) //
									.append("' is cached.") //
									.toString()
									);
							SGdataResponse_1_0 cmdDataResponse = new SGdataResponse_1_0(new JSONObject(dataResponseString));
							// the cached answer goes to this request
							cmdDataResponse.updateParameter("serial", serial);
							// The view is registered under the source so the replayed response
							// reaches it. The replay runs through the handler with no sender and
							// needs valid pageId, serial and status.
							pageLoader.addPageView(source, sender);
							Log.v(logTag, new StringBuilder() //
									.append("intern DataResponse command for update content: ") //
									.append(cmdDataResponse) //
									.toString() //
									);
							if (cmdDataResponse != null && SGCommand.areValidAttributeValues(cmdDataResponse.getValueForParameter("pageId"),
									cmdDataResponse.getValueForParameter("serial"), cmdDataResponse.getValueForParameter("status"))) {
								commandHandler = SGCommandHandlerGeneral.getInstance(this);
								commandHandler.execute(null, cmdDataResponse, true);
							}
							else {
								Log.w(logTag, new StringBuilder() //
										.append("triggerDataResponseCommand() params are not valid.") //
										.toString() //
										);
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						// not cached => request the data
						Log.v(logTag, new StringBuilder() //
								.append("SGsendDataRequest: '") //
								.append(source) //
								.append("' is not cached => post DataRequest") //
								.toString() //
								);
						pageLoader.addPageView(source, sender);
						// A cache miss is sent with the plain serial and registered under the
						// source, so the answer can be cached and routed like a page.
						appSessionController.dataRequest(serial, source, body, bodyContentType);
					}
				}
				else {
					Log.v(logTag, new StringBuilder() //
							.append("SGsendDataRequest: '") //
							.append(source) //
							.append("' ignore cache for source: ") //
							.append(source) //
							.toString() //
							);
					// Requests that skip the cache are keyed by view id and serial joined with
					// ':', so view 7 with serial 3 gives '7:3', and they are registered under the
					// view id instead of the source.
					String uid = sender.getWebViewId() + ":" + cmd.getSerial();
					pageLoader.addPageView(sender.getWebViewIdString(), sender);
					appSessionController.dataRequest(uid, source, body, bodyContentType);
				}
			}
		}
	}

	@Override
	public final void visit(SGWebView sender, SGdataResponse_1_0 cmd) {
		if (cmd != null) {
			String source = cmd.getPageId();
			if (SGCommand.areValidAttributeValues(source, cmd.getSerial(), cmd.getStatus())) {
				// The length test fails only for a serial made of colons alone, such as ':', whose
				// split is empty; nothing is cached then.
				String[] serialArray = cmd.getSerial().split(":");
				if (serialArray.length > 0) {
					String dataResponseCache = responseCache.getContent("sg_data:", source);
					// The response is stored only if none is cached yet and it has a positive max
					// age in seconds, converted to milliseconds: 60 gives 60000. A replay from the
					// cache finds its own entry and is not stored again.
					if (dataResponseCache == null) {
						long maxAge = cmd.getMaxAge();
						if (maxAge > 0) {
							responseCache.putContent("sg_data:", source, cmd.getSgCommandAsJsonString(), maxAge * 1000);
						}
					}
				}
				// Every valid response reaches the page loader, whether or not it was cached.
				pageLoader.onDataResponse(cmd);
			}
		}
	}

	@Override
	public final void visit(SGWebView sender, SGtoggleKeyboard_1_0 cmd) {
		if (sender != null && cmd != null) {
			// 'true' focuses the sender and shows the keyboard for the focused view; 'false' hides
			// it through that view's window token; other values do nothing. Both modes need a
			// focused view.
			String mode = cmd.getValueForParameter("mode");
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			View focusView = getCurrentFocus();
			if (imm != null) {
				if (mode.equals("true")) {
					if (focusView != null) {
						sender.requestFocus();
						imm.showSoftInput(focusView, 0);
					} else {
						Log.w(logTag, "focusView is null");
					}
				}
				else if (mode.equals("false")) {
					if (focusView != null) {
						if (focusView.getWindowToken() != null) {
							imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
						} else {
							Log.w(logTag, "Window token is null");
						}
					} else {
						Log.w(logTag, "focusView is null");
					}
				}
			} else {
				Log.w(logTag, "Keyboard is not available. NULL");
			}
		}
	}

	@Override
	public final void visit(SGWebView sender, SGgetLocation_1_0 cmd) {
		// The sender is registered for the result before the command is checked. Accuracy and
		// timeout are applied only when given, and then the location lookup starts.
		locationController.addWebView(sender);
		if (cmd != null) {
			String minAccuracy = cmd.getValueForParameter("minAccuracy");
			String timeoutSeconds = cmd.getValueForParameter("timeout");

			if (minAccuracy != null) {
				locationController.setMinAccuracy(minAccuracy);
			}
			if (timeoutSeconds != null) {
				locationController.setTimeoutSeconds(Integer.valueOf(timeoutSeconds));
			}

			locationController.startGettingLocation();
		}
	}

	@Override
	public final void visit(SGWebView sender, SGgetPushNotificationToken_1_0 cmd) {
		// Error rather than Exception is caught, because a missing play services library fails at
		// link time; the debug toast names that case.
		try {
			pushNotificationController.registerDevice();
		} catch (Error e) {
			if (debugMode) {
				Toast.makeText(this, "can not perform getPushNotificationToken/google play services lib was not found: " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
			e.printStackTrace();
		}
	}

	@Override
	public final void visit(SGWebView sender, SGpushNotificationResponseFinished_1_0 cmd) {
		if (cmd != null) {
			String notificationId = cmd.getValueForParameter("notificationId");
			// Hands the finished notification's id to the push controller.
			pushNotificationController.resume(notificationId);
		}
	}

	@Override
	public final void visit(SGWebView sender, SGpushNotificationResponse_1_0 cmd) {
		if (cmd != null) {
			// The nested commands of the notification run through the general handler with the
			// same sender.
			SGCommands sgCommands = cmd.getCommandsList();
			commandHandler = SGCommandHandlerGeneral.getInstance(this);
			commandHandler.executeAll(sender, sgCommands);
		}
	}

	@Override
	public final void visit(SGWebView sender, SGregisterEvents_1_0 cmd) {
		if (eventController == null) {
			eventController = WebViewEventRegistry.getInstance();
		}

		eventController.registerEvents(sender, cmd);
	}

	@Override
	public final void visit(SGWebView sender, SGbroadcastEvent_1_0 cmd) {
		if (eventController == null) {
			eventController = WebViewEventRegistry.getInstance();
		}

		eventController.broadcastEvent(cmd);
	}

	@Override
	public final void visit(SGWebView sender, SGreplacePage_1_0 cmd) {
		if (cmd != null) {
			// Replaces the top of the target stack in place. The old page is popped, the new page
			// takes its slot with the old page as previous fragment, and the stack size stays the
			// same. An empty stack is left unchanged.
			if (SGCommand.areValidAttributeValues(cmd.getValueForParameter("src"))) {
				String stackNavigationTarget = getNavigationStackTarget(sender, cmd);
				NavigationStack<SGBaseFragment> originStack = getNavigationStackByTarget(stackNavigationTarget, true);
				if (originStack != null && !originStack.isEmpty()) {
					Log.v(logTag, new StringBuilder() //
							.append("replace page on stack: ") //
							.append(stackNavigationTarget) //
							.toString() //
							);
					SGBaseFragment oldFragment = originStack.pop();
					if (oldFragment != null) {
						SGWebViewFragment newFragment = new SGWebViewFragment();
						newFragment.setPreviousFragment(oldFragment);
						attachCommandArguments(newFragment, cmd);
						originStack.push(newFragment);
						newFragment.setNavigationStack(originStack);
						if (originStack.hasNavigationBar()) {
							originStack.getNavigationBar().setFragmentWebViewContainer(newFragment);
						}

						// The new page starts loading before it is shown.
						newFragment.initWebView(SGActivityAbstract.this);
						// On the visible stack the swap is shown without animation; for other tabs
						// only the stack changes.
						if (stackNavigationTarget.equals(this.currentNavigationStackName)) {
							replaceMainContent(originStack, "none", newFragment);
						}
						else {
							Log.v(logTag, new StringBuilder() //
									.append("pushSiteToStack in background with target: ") //
									.append(stackNavigationTarget) //
									.toString() //
									);
						}
						// The old page is released last, after the new page has replaced it on
						// screen.
						oldFragment.markDeallocatedAndRelease();
					}
					else {
						Log.w(logTag, "replacePage/top of stack is null.");
					}
				}

				if (isDebugMode()) {
					this.logNavigationStacks(logTag);
				}
			}
			else {
				Log.w(logTag, "SGreplacePage cmd is not valid.");
			}
		}
	}

	@Override
	public final void visit(SGWebView sender, SGsetPage_1_0 cmd) {
		if (cmd != null) {
			String source = cmd.getPageId();
			if (SGCommand.areValidAttributeValues(source)) {
				String cachedFirstLevel = cmd.getValueForParameter("cached_first_level");
				// A command not yet marked as coming from the cache is marked first and then
				// stored, so the stored JSON carries the mark and its replay by handleGetPage
				// skips this block. Pages with a max age of 0 or less are not cached; 30 seconds
				// are stored as 30000 ms.
				if (!SGCommand.isValidAttributeValue(cachedFirstLevel) || !cachedFirstLevel.equals("true")) {
					String pageCacheContent = responseCache.getContent("sg_page:", source);
					cmd.updateParameter("cached_first_level", "true");
					if (pageCacheContent == null) {
						long maxAge = cmd.getMaxAge();
						if (maxAge > 0) {
							responseCache.putContent("sg_page:", source, cmd.getSgCommandAsJsonString(), maxAge * 1000);
						}
					}
				}
				// Every valid setPage reaches the page loader, which delivers it to the views
				// registered for that page.
				pageLoader.handleSetPage(cmd);
			}
			else {
				Log.w(logTag, "setPage, params not valid.");
			}
		}
	}

	@Override
	public final void visit(SGWebView sender, SGopenPage_1_0 cmd) {
		pushFragmentToStack(sender, cmd);
	}

	@Override
	public final void visit(SGWebView sender, SGopenPageExtern_1_0 cmd) {
		String source = cmd.getValueForParameter("src");
		if (source != null) {
			try {
				// Opens the url in another app. When no app can handle it, the exception is only
				// printed.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(source)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void visit(SGWebView sender, SGshowTab_1_0 cmd) {
		if (cmd != null) {
			String targetTab = cmd.getValueForParameter("targetTab");
			// Version 1.0 carries no transition or speed, so showTab replaces the content without
			// animation.
			showTab(targetTab, null, null);
		}
	}

	@Override
	public final void visit(SGWebView sender, SGflushTab_1_0 cmd) {
		if (cmd != null) {
			String stackNavigationTarget = getNavigationStackTarget(sender, cmd);
			if (stackNavigationTarget != null) {
				NavigationStack<SGBaseFragment> activeStack = getNavigationStackByTarget(stackNavigationTarget, true);
				// Works only on stacks of two or more pages. It keeps lastElement, the highest
				// index that peek and the navigation bar code treat as the top, releases every
				// page below it and removes them from the stack. The screen is not replaced.
				if (activeStack != null && activeStack.size() > 1) {
					SGBaseFragment rootFragment = activeStack.lastElement();
					if (rootFragment != null) {
						Log.v(logTag, new StringBuilder() //
								.append("perform flushTab with target: '") //
								.append(stackNavigationTarget).append("'") //
								.toString() //
								);
						if (isDebugMode()) {
							logNavigationStacks(logTag);
						}

						SGBaseFragment fragmentToRemove = null;
						for (int i = 0; i < activeStack.size() - 1; i++) {
							fragmentToRemove = activeStack.get(i);
							if (fragmentToRemove != null) {
								fragmentToRemove.markDeallocatedAndRelease();
							}
						}

						List<SGBaseFragment> fragmentList = new LinkedList<SGBaseFragment>();
						fragmentList.add(rootFragment);
						// retainAll drops every entry not equal to the kept page, leaving a stack
						// of one.
						activeStack.retainAll(fragmentList);

						if (isDebugMode()) {
							logNavigationStacks(logTag);
						}
					}
				}
				else {
					Log.w(logTag, new StringBuilder() //
							.append("can not perform 'flushTab' with target: '") //
							.append(stackNavigationTarget).append("', ") //
							.append("activeStack.size() <= 1.") //
							.toString() //
							);
				}
			}
			else {
				Log.w(logTag, "can not perform 'flushTab' with 'target = null'");
			}
		}
	}

	@Override
	public final void visit(SGWebView sender, SGpopTabToRoot_1_0 cmd) {
		if (cmd != null) {
			String stackNavigationTarget = getNavigationStackTarget(sender, cmd);
			if (stackNavigationTarget != null) {
				NavigationStack<SGBaseFragment> activeStack = getNavigationStackByTarget(stackNavigationTarget, true);
				if (activeStack != null && activeStack.size() > 1) {
					// Keeps firstElement, index 0, the first page pushed, and releases and removes
					// pages 1 to size-1. With five pages, four are released.
					SGBaseFragment rootFragment = activeStack.firstElement();
					if (rootFragment != null) {
						Log.v(logTag, new StringBuilder() //
								.append("popTabToRoot at navigation stack with target: '") //
								.append(stackNavigationTarget).append("'") //
								.toString() //
								);
						if (isDebugMode()) {
							logNavigationStacks(logTag);
						}

						SGBaseFragment fragmentToRemove = null;

						for (int i = 1; i < activeStack.size(); i++) {
							fragmentToRemove = activeStack.get(i);
							if (fragmentToRemove != null) {
								fragmentToRemove.markDeallocatedAndRelease();
							}
						}

						List<SGBaseFragment> fragmentList = new LinkedList<SGBaseFragment>();
						fragmentList.add(rootFragment);
						activeStack.retainAll(fragmentList);

						if (isDebugMode()) {
							logNavigationStacks(logTag);
						}

						if (activeStack.hasNavigationBar()) {
							activeStack.getNavigationBar().setFragmentWebViewContainer(rootFragment);
						}

						// The root is shown with the pop animation only when this stack is
						// visible. For other tabs it appears on the next showTab.
						if (stackNavigationTarget.equals(this.currentNavigationStackName)) {
							replaceMainContent(activeStack, "pop", rootFragment);
						}
						else {
							// just replace fragment on stack
							Log.v(logTag, new StringBuilder() //
									.append("popTabToRoot in background with target: ") //
									.append(stackNavigationTarget) //
									.toString() //
									);
						}
					}
				}
				else {
					Log.w(logTag, new StringBuilder() //
							.append("can not perform 'popTabToRoot' on navigation stack with target: '") //
							.append(stackNavigationTarget).append("', ") //
							.append("activeStack.size() <= 1.") //
							.toString() //
							);
				}
			}
			else {
				Log.w(logTag, "can not perform 'popTabToRoot' with 'target = null'");
			}
		}
	}

	@Override
	public final void visit(SGWebView sender, SGpopTab_1_0 cmd) {
		SGBaseFragment currentPage = getCurrentPage();

		if (currentPage != null) {
			// A pop from the server (no sender) or from a page whose pop is disabled goes straight
			// to the stack. A pop from any other page first offers the top page its own back
			// handling and pops only when that declines.
			if (sender == null || currentPage.isPopDisabled()) {
				popTabFromStack(sender, cmd);
			}
			else {
				if (hasTopPageBackHandler()) {
					Log.v(logTag, "perform android onBackPressed().");
				}
				else if (cmd != null) {
					popTabFromStack(sender, cmd);
				}
			}
		}
		else {
			Log.w(logTag, "popPage/currentPage is null.");
		}
	}

	@Override
	public final void visit(SGWebView sender, SGshowBackgroundMenu_1_0 cmd) {
		if (backgroundMenu != null) {
			if (!backgroundMenu.isMenuOpen()) {
				if (cmd != null) {
					String presentationType = PresentationType.backgroundRight.toString();
					String identifier = null;

					// Needs a menu from an earlier setBackgroundMenu and a menu that is closed.
					// The target defaults to 'primary', only 'primary' and 'secondary' (any case)
					// are accepted, and the presentation defaults to backgroundRight unless the
					// command gives one.
					if (!cmd.hasParam("targetMenu")) {
						identifier = "primary";
					}
					else {
						identifier = cmd.getValueForParameter("targetMenu");
					}

					if (!identifier.equalsIgnoreCase("primary") && !identifier.equalsIgnoreCase("secondary")) {
						Log.w(logTag, new StringBuilder() //
								.append("showBackgroundMenu, no valid identifier for backgroundMenu: ") //
								.append(identifier) //
								.toString() //
								);
					}
					else {
						if (cmd.hasParam("presentationType")) {
							presentationType = cmd.getValueForParameter("presentationType");
						}

						if (backgroundMenu != null) {
							backgroundMenu.open(identifier, presentationType);
						}
					}
				}
				else {
					Log.w(logTag, "showBackgroundMenu, cmd is null");
				}
			}
			else {
				Log.w(logTag, "showBackgroundMenu, BackgroundMenu is already opened.");
			}
		}
		else {
			Log.w(logTag, "SGshowBackgroundMenu, SGsetBackgroundMenu not called.");
		}
	}

	@Override
	public final void visit(SGWebView sender, SGhideBackgroundMenu_1_0 cmd) {
		// Only an open menu is closed; closing an already closed menu just logs.
		if (backgroundMenu != null) {
			if (backgroundMenu.isMenuOpen()) {
				backgroundMenu.close();
			}
			else {
				Log.w(logTag, "BackgroundMenu is already closed.");
			}
		}
		else {
			Log.w(logTag, "SGshowBackgroundMenu, SGsetBackgroundMenu not called.");
		}
	}

	@Override
	public final void visit(SGWebView sender, SGsetBackgroundMenu_1_0 cmd) {
		if (cmd != null) {
			String defaultPresentationType = "backgroundLeft";
			String identifier;

			if (!cmd.hasParam("targetMenu")) {
				identifier = "primary";
			}
			else {
				identifier = cmd.getValueForParameter("targetMenu");
			}

			if (!identifier.equalsIgnoreCase("primary") && !identifier.equalsIgnoreCase("secondary")) {
				Log.w(logTag, new StringBuilder() //
						.append("setBackgroundMenu, no valid identifier for backgroundMenu: ") //
						.append(identifier) //
						.toString() //
						);
			}
			else {
				if (cmd.hasParam("defaultPresentationType")) {
					defaultPresentationType = cmd.getValueForParameter("defaultPresentationType");
				}

				// The menu object is created once and kept. Each call installs a fresh container
				// for the chosen identifier, with default presentation backgroundLeft unless
				// given, and passes the command to it.
				if (backgroundMenu == null) {
					backgroundMenu = new SGBackgroundMenu(this);
					backgroundMenu.attachActivity(this);
				}

				if (backgroundMenu != null) {
					backgroundMenu.setMenu(new SGBackgroundMenuContainer(this, false), identifier, defaultPresentationType);
				}

				Bundle commandArgs = new Bundle();
				commandArgs.putParcelable("sgcommand", cmd);
				backgroundMenu.applyArguments(commandArgs, identifier);
			}
		}
		else {
			Log.w(logTag, "setBackgroundMenu, cmd is null");
		}
	}

	@Override
	public final void visit(SGWebView sender, SGshowNavigationBar_1_0 cmd) {
		String stackNavigationTarget = getNavigationStackTarget(sender, cmd);
		NavigationStack<SGBaseFragment> originStack = getNavigationStackByTarget(stackNavigationTarget, true);
		// Acts only on a hidden bar of a stack that has a bar. The animation is used only when
		// that stack is visible; otherwise the value stays -1 and no animation resource is passed.
		if (originStack != null && originStack.hasNavigationBar()) {
			SGNavigationBarContainer navigationBarContainer = originStack.getNavigationBar();
			if (!navigationBarContainer.getVisibilityFlag()) {
				navigationBarContainer.setVisibilityFlag(true);
				int animation = -1;
				String animationType = cmd.getAnimationType();

				if (animationType != null && currentNavigationStackName != null && currentNavigationStackName.equals(stackNavigationTarget)) {
					if (animationType.equalsIgnoreCase("fade")) {
						animation = SGAnimationResources.sg_fade_in;
					}
					else if (animationType.equalsIgnoreCase("slide")) {
						animation = SGAnimationResources.sg_pull_down_in;
					}
				}

				navigationBarContainer.animateVisibility(true, animation);
			}
			else {
				Log.w(logTag, "navigationBarContainer is visible.");
			}
		}
		else {
			Log.w(logTag, "stack has no NavigationBar set.");
		}
	}

	@Override
	public final void visit(SGWebView sender, SGhideNavigationBar_1_0 cmd) {

		String stackNavigationTarget = getNavigationStackTarget(sender, cmd);
		NavigationStack<SGBaseFragment> originStack = getNavigationStackByTarget(stackNavigationTarget, true);
		// Mirrors the show command: it acts only on a visible bar and animates only on the visible
		// stack.
		if (originStack != null && originStack.hasNavigationBar()) {
			SGNavigationBarContainer navigationBarContainer = originStack.getNavigationBar();
			if (navigationBarContainer.getVisibilityFlag()) {
				navigationBarContainer.setVisibilityFlag(false);
				int animation = -1;
				String animationType = cmd.getAnimationType();

				if (animationType != null && currentNavigationStackName != null && currentNavigationStackName.equals(stackNavigationTarget)) {
					if (animationType.equalsIgnoreCase("fade")) {
						animation = SGAnimationResources.sg_fade_out;
					}
					else if (animationType.equalsIgnoreCase("slide")) {
						animation = SGAnimationResources.sg_push_up_out;
					}
				}

				navigationBarContainer.animateVisibility(false, animation);
			}
			else {
				Log.w(logTag, "navigationBarContainer is not visible.");
			}
		}
		else {
			Log.w(logTag, "stack has no NavigationBar set.");
		}
	}

	@Override
	public final void visit(SGWebView sender, SGsetNavigationBar_1_0 cmd) {
		if (navigationBarLayout != null && cmd != null) {
			String stackNavigationTarget = getNavigationStackTarget(sender, cmd);
			NavigationStack<SGBaseFragment> originStack = getNavigationStackByTarget(stackNavigationTarget, true);
			if (originStack != null) {
				// Any existing bar of the stack is detached and cleared first, so a stack never
				// holds two bars.
				if (originStack.hasNavigationBar()) {
					originStack.getNavigationBar().removeFromParent();
					originStack.setNavigationBar(null);
				}

				SGNavigationBarContainer navigationBarContainer;

				if (originStack.isEmpty()) {
					navigationBarContainer = new SGNavigationBarContainer(null, this, false);
				}
				else {
					navigationBarContainer = new SGNavigationBarContainer(originStack.peek(), this, false);
				}

				// The new bar is bound to the stack's top page, or to none for an empty stack, and
				// stays hidden until a show command.
				navigationBarContainer.setVisibility(View.GONE);
				Bundle commandArgs = new Bundle();
				commandArgs.putParcelable("sgcommand", cmd);
				navigationBarContainer.loadFromBundle(commandArgs);

				originStack.setNavigationBar(navigationBarContainer);
				// Puts the current stack's bar back into the layout, so setting a bar on a
				// background stack keeps the visible bar in place.
				addNavigationBarToHierarchy();
			}
			else {
				Log.w(logTag, new StringBuilder() //
						.append("unknown target/the given target: '") //
						.append(stackNavigationTarget).append("' was not set as a valid navigation stack identifier.") //
						.toString() //
						);
			}
		}
	}

	@Override
	public final void visit(SGWebView sender, SGsetNavigationBarParams_1_0 cmd) {
		if (sender != null) {
			if (cmd != null) {
				// The stack comes from the sender, not from a targetTab, so a page can only change
				// its own stack's bar.
				NavigationStack<SGBaseFragment> navigationStack = sender.getNavigationStack();
				if (navigationStack != null) {
					String targetStackName = navigationStack.getName();
					if (targetStackName != null) {
						String title = null;
						String animationType = "fade";
						JSONObject navigationBarParams = null;

						if (cmd.getValueForParameter("title") != null) {
							title = cmd.getValueForParameter("title");
						}

						String stringParam = cmd.getValueForParameter("navigationBarParams");

						if (SGCommand.isValidAttributeValue(stringParam)) {
							try {
								navigationBarParams = new JSONObject(stringParam);
								// Parsed params are stored on the stack's top page, whichever page
								// of the stack sent them. The bar is then redrawn with a fade only
								// when the stack is visible.
								if (navigationStack.elementAt(navigationStack.size() - 1) != null) {
									navigationStack.elementAt(navigationStack.size() - 1).setParams(navigationBarParams);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						if (targetStackName.equals(this.currentNavigationStackName)) {
							updateNavigationBar(navigationStack, title, animationType, navigationBarParams);
						}
						else {
							updateNavigationBar(navigationStack, title, "none", navigationBarParams);
						}
					}
					else {
						Log.w(logTag, "setNavigationBarParams, targetStackName is null.");
					}

				}
				else {
					Log.w(logTag, "setNavigationBarParams, navigationStack is null.");
				}
			}
			else {
				Log.w(logTag, "setNavigationBarParams, no SGCommand is given.");
			}
		}
		else {
			Log.w(logTag, "setNavigationBarParams, no SGWebView is given.");
		}
	}

	@Override
	public final void visit(SGWebView sender, SGshowMenuBar_1_0 cmd) {
		// There is a single menu bar for the whole activity, unlike the per-stack navigation bars.
		// 'fade' and 'slide' pick an animation; any other value keeps -1.
		if (menuBarContainer != null) {
			if (!menuBarContainer.getVisibilityFlag()) {
				menuBarContainer.setVisibilityFlag(true);
				String animationType = cmd.getAnimationType();
				int animation = -1;

				if (animationType != null) {
					if (animationType.equalsIgnoreCase("fade")) {
						animation = SGAnimationResources.sg_fade_in;
					}
					else if (animationType.equalsIgnoreCase("slide")) {
						animation = SGAnimationResources.sg_push_up_in;
					}
				}

				menuBarContainer.animateVisibility(true, animation);
			}
			else {
				Log.w(logTag, "SGshowMenuBar/mCurrentMenuBar is still visible!");
			}

		}
		else {
			Log.w(logTag, "SGshowMenuBar/mCurrentMenuBar is null!");
		}
	}

	@Override
	public final void visit(SGWebView sender, SGhideMenuBar_1_0 cmd) {
		// Mirrors the show command: it acts only on a visible menu bar.
		if (menuBarContainer != null) {
			if (menuBarContainer.getVisibilityFlag()) {
				menuBarContainer.setVisibilityFlag(false);
				String animationType = cmd.getAnimationType();
				int animation = -1;

				if (animationType != null) {
					if (animationType.equalsIgnoreCase("fade")) {
						animation = SGAnimationResources.sg_fade_out;
					}
					else if (animationType.equalsIgnoreCase("slide")) {
						animation = SGAnimationResources.sg_pull_down_out;
					}
				}

				menuBarContainer.animateVisibility(false, animation);
			}
			else {
				Log.w(logTag, "SGhideMenuBar/mCurrentMenuBar is still not visible.");
			}
		}
		else {
			Log.w(logTag, "SGhideMenuBar/mCurrentMenuBar is null!");
		}
	}

	@Override
	public final void visit(SGWebView sender, SGsetMenuBar_1_0 cmd) {
		if (menuBarLayout != null && cmd != null) {
			// A previous menu bar is detached before the new one is built. The new one starts
			// hidden and replaces everything in the menu bar layout.
			if (menuBarContainer != null) {
				menuBarContainer.removeFromParent();
				menuBarContainer = null;
			}

			menuBarContainer = new SGMenuBarContainer(this, false);
			menuBarContainer.setVisibility(View.GONE);
			Bundle commandArgs = new Bundle();
			commandArgs.putParcelable("sgcommand", cmd);
			menuBarContainer.loadFromBundle(commandArgs);
			menuBarLayout.removeAllViews();
			menuBarLayout.addView(menuBarContainer);
		}
	}

	@Override
	public final void visit(SGWebView sender, _SGsetLocalization_1_0 cmd) {
		// Both the locale and the dictionary JSON must be valid before the manager is given the
		// command.
		if (cmd != null && SGCommand.areValidAttributeValues(cmd.getLocale(), cmd.getDictionaryJsonString())) {
			if (localizationManager == null) {
				localizationManager = LocalizationManager.getInstance(this);
			}

			localizationManager.setLocalization(cmd);
		}
	}

	@Override
	public final void visit(SGWebView sender, _SGupdateLocalization_1_0 cmd) {
		if (cmd != null) {
			if (localizationManager == null) {
				localizationManager = LocalizationManager.getInstance(this);
			}

			// The command only logs the stored localization hashes; nothing is changed.
			HashMap<String, String> localizationHashes = localizationManager.getLocalizationHashes();

			if (localizationHashes != null) {
				Set<String> hashedLocales = localizationHashes.keySet();
				for (String key : hashedLocales) {
					Log.v(logTag, new StringBuilder() //
							.append("key=").append(key) //
							.append("/") //
							.append("value=").append(localizationHashes.get(key)) //
							.toString() //
							);
				}
			}
		}
	}

	@Override
	public final void visit(SGWebView sender, _SGsetCurrentLocale_1_0 cmd) {
		if (cmd != null) {
			if (localizationManager == null) {
				localizationManager = LocalizationManager.getInstance(this);
			}
		}
	}

	@Override
	public final void visit(SGWebView sender, SGhideSplashScreen_1_0 cmd) {
		if (splashScreenContainer != null) {
			splashScreenContainer.hideAfterDelay();
			Date d = new Date();

			splashHideTime = d.getTime();

			// The logs subtract epoch milliseconds. With appStartTime 1000, monitoring start 1500,
			// stop 2500 and hide 4000, they show 500, 1000, 1500 and 3000. A step that never ran
			// leaves its field at 0, and the differences reflect that.
			Log.v(logTag, new StringBuilder() //
					.append("AppStart - StartResourceMonitoring : \t\t\t\t").append(monitoringStartTime - appStartTime) //
					.toString() //
					);

			Log.v(logTag, new StringBuilder() //
					.append("StartResourceMonitoring - StopResourceMonitoring : \t").append(monitoringStopTime - monitoringStartTime) //
					.toString() //
					);

			Log.v(logTag, new StringBuilder() //
					.append("StopResourceMonitoring - HideSplashScreen : \t\t").append(splashHideTime - monitoringStopTime) //
					.toString() //
					);

			Log.v(logTag, new StringBuilder() //
					.append("AppStart - HideSplashScreen \t\t\t\t\t\t").append(splashHideTime - appStartTime) //
					.toString() //
					);
		}
	}

	@Override
	public final void visit(SGWebView sender, SGsetSplashScreen_1_0 cmd) {
		if (splashScreenContainer != null) {
			splashScreenContainer.setSplashScreen(sender, cmd);
		}
	}

	@Override
	public final void visit(SGWebView sender, SGshowSplashScreen_1_0 cmd) {
		if (splashScreenContainer != null) {
			splashScreenContainer.show();
		}
	}

	@Override
	public void visit(SGWebView sender, SGsetFlashlightMode_1_0 cmd) {
	}

	@Override
	public final void visit(SGWebView sender, SGopenScanner_1_0 cmd) {
		if (cmd != null) {
			// invoke the barcode scanner
			Intent intent = new Intent(this, SGScannerActivity.class);

			// A restriction becomes the scanner's mode and hides its toggle buttons. The whole
			// command travels as JSON under 'sgcommand', and the scanner is started for a result.
			if (cmd.hasParam("restriction")) {
				intent.putExtra("mode", cmd.getValueForParameter("restriction"));
				intent.putExtra("show_toggle_buttons", false);
			}

			intent.putExtra("sgcommand", cmd.getSgCommandAsJsonString());

			startActivityForResult(intent, 49374);
		}
	}

	@Override
	public void visit(SGWebView sender, SGcloseScanner_1_0 cmd) {
	}

	@Override
	public void visit(SGWebView sender, SGstartScanner_1_0 cmd) {
	}

	@Override
	public void visit(SGWebView sender, SGstopScanner_1_0 cmd) {
	}

	@Override
	public void visit(SGWebView sender, SGsetScannerMode_1_1 cmd) {
		// Applied only while the status holder is not enabled. A non-blank barcodeRecognition
		// value becomes its status.
		if (!statusHolder.isEnabled()) {
			if (cmd != null) {
				String barcodeRecognition = cmd.getValueForParameter("barcodeRecognition");
				if (barcodeRecognition != null && barcodeRecognition.trim().length() > 0) {
					statusHolder.setStatus(barcodeRecognition);
				}
				String imageCapturingString = cmd.getValueForParameter("imageCapturing");
				if (imageCapturingString != null && imageCapturingString.trim().length() > 0) {
					// image capturing mode is not applied
				}
			}
		}
	}

	@Override
	public void visit(SGWebView sender, SGscannerCaptureImage_1_1 cmd) {
	}

	@Override
	public final void visit(SGWebView sender, SGopenScanner_1_1 cmd) {

		if (cmd != null) {

			// invoke the barcode scanner
			Intent intent = new Intent(this, SGScannerActivity.class);

			try {
				JSONObject jsonObject;
				// modes must be JSON containing barcodeRecognition and imageCapturing. When
				// parsing or a key lookup fails, the remaining steps in the try block are skipped,
				// but the scanner still starts.
				jsonObject = new JSONObject(cmd.getValueForParameter("modes"));

				String barcodeRecognition = jsonObject.getString("barcodeRecognition");
				if (barcodeRecognition != null && barcodeRecognition.trim().length() > 0) {
					statusHolder.setStatus(barcodeRecognition);
				}
				String imageCapturingString = jsonObject.getString("imageCapturing");
				if (imageCapturingString != null && imageCapturingString.trim().length() > 0) {
					// image capturing mode is not applied
				}
				JSONObject eventParams = new JSONObject(cmd.getValueForParameter("eventParams"));

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			intent.putExtra("sgcommand", cmd.getSgCommandAsJsonString());

			startActivityForResult(intent, 49374);
		}
	}

	@Override
	public final void visit(SGWebView sender, SGopenPage_1_1 cmd) {
		pushFragmentToStack(sender, cmd);
	}

	@Override
	public final void visit(SGWebView sender, SGshowTab_1_1 cmd) {
		if (cmd != null) {
			String targetTab = cmd.getValueForParameter("targetTab");
			String transition = cmd.getValueForParameter("transition");
			String speedFactor = cmd.getValueForParameter("speedFactor");
			// Unlike version 1.0, the transition is passed on, so the tab switch can animate.
			showTab(targetTab, transition, speedFactor);
		}
	}

	@Override
	public final void visit(SGWebView sender, SGshowGoogleWalletButton_1_1 cmd) {
		if (cmd != null) {
			int x = 0;
			int y = 0;
			try {
				// The position comes from the 'coordination' JSON. When parsing fails, the
				// coordinates keep 0, or whatever was read before the failure.
				JSONObject json = new JSONObject(cmd.getValueForParameter("coordination"));
				x = json.getInt("x");
				y = json.getInt("y");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (fragmentManager == null) {
				fragmentManager = getSupportFragmentManager();
			}
			WalletHelper walletHelper = WalletHelper.getInstance(this);
			walletHelper.setFragmentManager(fragmentManager);
			walletHelper.setContainer(walletLayout);

			// The container is made visible and positioned before the helper shows the wallet
			// fragment in it.
			walletLayout.setVisibility(View.VISIBLE);
			walletLayout.setX(x);
			walletLayout.setY(y);

			walletHelper.show();
		}
	}

	@Override
	public final void visit(SGWebView sender, SGhideGoogleWalletButton_1_1 cmd) {

		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// The wallet fragment is looked up by its 'wallet' tag. The transaction is committed even
		// when no fragment was found.
		SupportWalletFragment walletFragment = (SupportWalletFragment) fragmentManager.findFragmentByTag("wallet");
		transaction.setCustomAnimations(SGAnimationResources.sg_pull_down_out, SGAnimationResources.sg_pull_down_out);

		if (walletFragment != null) {
			transaction.remove(walletFragment);
		}

		transaction.commit();
	}

	@Override
	public final void visit(SGWebView sender, SGgoogleWalletEnd_1_1 cmd) {
	}

	/**
	 * switch the main content to the navigation stack of the given tab
	 * 
	 * @param targetTab identifier for navigation stack
	 * @param transition identifier for transition animation
	 * @param speedfactor identifier for duration of transition animation
	 */
	private void showTab(String targetTab, String transition, String speedfactor) {
		if (mainContentLayout != null) {

			// Before the first page there is no stack, and so no tab to go back to.
			String previousTabName = getCurrentNavigationStack() != null ? getCurrentNavigationStack().getName() : null;
			// Read before the current name changes, so this is the page of the tab being left.
			SGBaseFragment previousTabFragment = getCurrentPage();

			// An invalid or null target switches to the stack with the empty name.
			currentNavigationStackName = "";

			if (targetTab != null && SGCommand.isValidAttributeValue(targetTab)) {
				currentNavigationStackName = targetTab;

				// add to history stack
				if (previousTabName != null && !targetTab.equals(previousTabName) && !targetTab.equals(lastTabTarget)) {
					lastTabTarget = null;
					tabHistory.add(0, previousTabName);
					if (tabHistory.size() > 5) {
						tabHistory.remove(5);
					}
					Log.v(logTag, new StringBuilder() //
							.append("Add ") //
							.append(previousTabName) //
							.append(" to tempTabStack. Stack count : ") //
							.append(tabHistory.size()) //
							.toString() //
							);
				}
			}
			Log.v(logTag, new StringBuilder() //
					.append(tabHistory.toString()) //
					.append("     ") //
					.append("count : ") //
					.append(tabHistory.size()) //
					.toString() //
					);
			NavigationStack<SGBaseFragment> originStack = getNavigationStackByTarget(currentNavigationStackName, true);
			if (originStack != null) {
				Log.v(logTag, new StringBuilder() //
						.append("switched to stack with target: '") //
						.append(currentNavigationStackName) //
						.append("', ") //
						.append("size: ") //
						.append(originStack.size()) //
						.toString() //
						);

				if (!originStack.isEmpty()) {

					// The target stack's top page gets the page being left as its parent and is
					// shown with the transition, which replaceMainContent treats as 'none' when
					// null.
					SGBaseFragment currentPage = originStack.peek();
					currentPage.setParentFragment(previousTabFragment);
					replaceMainContent(originStack, transition, currentPage);
				}
				else {
					Log.v(logTag, new StringBuilder() //
							.append("stack with target '") //
							.append(currentNavigationStackName) //
							.append("' is empty => show empty page") //
							.toString() //
							);
					// An empty stack shows a blank fragment, which is not pushed onto the stack.
					replaceMainContent(originStack, transition, new SGWebViewFragment());
				}

				// Views registered for 'tabDidChange' receive the new stack name, whether or not
				// the stack was empty.
				eventController.dispatchEvent(new PageKey("tabDidChange", new JSONArray().put(currentNavigationStackName)));
			}

			if (isDebugMode()) {

				this.logNavigationStacks(logTag);
			}
		}
		else {
			Log.w(logTag, "mFrameLayoutForMainContent is not set");
		}
	}

	public final void showWalletButton() {
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		WalletHelper walletHelper = WalletHelper.getInstance(this);
		// Same as the show wallet button command, but without positioning the container or making
		// it visible.
		walletHelper.setFragmentManager(fragmentManager);
		walletHelper.setContainer(walletLayout);

		walletHelper.show();
	}
	
	public final void clearWalletCache() {
		WalletHelper walletHelper = WalletHelper.getInstance(this);
		walletHelper.clearCache();
	}

	public final void hideWalletButton() {

		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// Same as the hide wallet button command: it removes the fragment tagged 'wallet' if
		// present and always commits.
		SupportWalletFragment walletFragment = (SupportWalletFragment) fragmentManager.findFragmentByTag("wallet");
		transaction.setCustomAnimations(SGAnimationResources.sg_pull_down_out, SGAnimationResources.sg_pull_down_out);

		if (walletFragment != null) {
			transaction.remove(walletFragment);
		}

		transaction.commit();
	}

}
