/*
 * Dispatches command objects from a web view to a version-specific handler subclass, which it
 * picks by api version, builds by reflection and caches. The static getInstanceByVersion turns a
 * version string into a "major.minor" key, loads the class SGCommandHandler_<major>_<minor> once,
 * and stores the instance and the visitor in static state that every caller shares. execute hands
 * each command to command.accept(this, webView), which calls back the visit overload for that
 * command's type. Every visit overload here throws UnsupportedOperationException, so a subclass
 * handles only the commands it overrides, and execute logs the rest. While the visitor is a
 * scanner activity, executeAll holds back commands that are not Disposable until
 * runDeferredCommands replays them.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.util.Log;

import com.telbero.android.lib.controller.ErrorReporter;
import com.telbero.android.lib.controller.Interface.Disposable;
import com.telbero.android.lib.controller.Interface.ISGCommandHandler;
import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.controller.util.VersionParser;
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
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.SGScannerActivity;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;

import javax.xml.datatype.DatatypeConfigurationException;

/**
 * <h1>SGCommandHandlerGeneral java source code class.</h1>
 *
 * <b>Description:</b>
 * Dispatches {@link SGCommand}s for a {@link SGWebView} and selects the command handler
 * implementation that matches the requested api version.
 * <p>
 */
public abstract class SGCommandHandlerGeneral implements HtmlPatterns, ISGCommandHandler {

    /**
     * The log tag.
     */
    private static String logTag = SGCommandHandlerGeneral.class.getSimpleName();

    /**
     * Interface IVisitor instance.
     */
    protected static IVisitor visitor;

    /**
     * The list last given to executeAll, which that method then iterates; setCommands never
     * replaces it with null.
     */
    private SGCommands commands;
    /**
     * The command being dispatched, or the last one dispatched. It is set before accept so that
     * visit code can read it through getCommand.
     */
    private SGCommand currentCommand;
    /**
     * Starts as the library version and is replaced by the "major.minor" key each time a handler
     * class is loaded for the first time. After that, getInstance resolves to the newly loaded
     * version.
     */
    private static String defaultVersion = SGActivityAbstract.getLibraryVersion();
    /**
     * The handler returned by the last lookup. A failed load leaves it unchanged, so it can still
     * be null or can belong to another version.
     */
    private static ISGCommandHandler currentHandler;
    /**
     * Holds one handler per "major.minor" key, shared by all callers, and nothing here ever
     * removes an entry.
     */
    private static HashMap<String, ISGCommandHandler> handlerCache = new HashMap<String, ISGCommandHandler>();
    /**
     * Holds commands held back while the visitor is a scanner activity. runDeferredCommands drains it.
     */
    private SGCommands deferredCommands = new SGCommands();

    /* public */

    public static synchronized ISGCommandHandler getInstance(IVisitor visitor) {
        // Because defaultVersion moves with each new load, this call can return a different
        // version after getInstanceByVersion has loaded one.
        return getInstanceByVersion(visitor, defaultVersion);
    }

    /**
     * After any successful load this returns the "major.minor" key, not the string the field
     * started with.
     */
    public static synchronized String getDefaultVersion() {
        return defaultVersion;
    }

    /**
     * Gets the instance from {@link ISGCommandHandler}
     *
     * @param visitor     the visitor from {@link IVisitor}
     * @param versionName If set, this overrides the library version.
     * @return the current {@link ISGCommandHandler} instance.
     */
    public static synchronized ISGCommandHandler getInstanceByVersion(IVisitor visitor, String versionName) {

        // A null versionName falls back to the current default. Only the first two entries of the
        // parsed array are used.
        int[] versionNums = VersionParser.parseVersion(versionName != null ? versionName : defaultVersion);

        int major = versionNums[0];
        int minor = versionNums[1];

        String versionNumber;
        // A negative major falls back to "1.0", the cache key and the class looked up below.
        if (major < 0) {
            versionNumber = "1.0";
        } else {
            // For example, major 1 and minor 1 give "1.1". That string is the cache key and, with
            // dots turned into underscores, the class suffix.
            versionNumber = major + "." + minor;
        }

        // The visitor is stored before the lookup and even if the lookup fails. executeAll reads
        // this static to decide whether to hold commands back.
        SGCommandHandlerGeneral.visitor = visitor;
        if (handlerCache.containsKey(versionNumber)) {
            currentHandler = handlerCache.get(versionNumber);
        } else {
            try {
                // "1.1" becomes the class name ending in SGCommandHandler_1_1. The class needs a
                // public no-argument constructor. A missing class, a failing constructor or a
                // failed cast all end in the catch below.
                ISGCommandHandler handler = (ISGCommandHandler) Class.forName("com.telbero.android.lib.controller.cmdhandler.SGCommandHandler_" + versionNumber.replace('.', '_')).getConstructor().newInstance();
                // An entry is cached only after the handler is built, so a version that failed to
                // load is tried again on every call.
                handlerCache.put(versionNumber, handler);
                // defaultVersion changes only here, on a first load. Example: load 1.0, then load
                // 1.1, then ask for 1.0 again from the cache. The default stays "1.1", because a
                // cache hit does not touch it.
                defaultVersion = versionNumber;
                currentHandler = handler;
            } catch (Exception e) {
                // After logging, the method still returns the previous currentHandler. A caller
                // cannot tell that its requested version was not loaded.
                ErrorReporter.logError(SGCommandHandlerGeneral.logTag, "The current " +
                        "version of the lib has no support for the requested api with " +
                        "versioncode: " + versionNumber + "'. The current " + "supported " +
                        "version is: " + SGActivityAbstract.getLibraryVersion());
                e.printStackTrace();
            }
        }

        // May be null if no version has ever loaded.
        return currentHandler;
    }

    /**
     * A null argument keeps the previous list.
     */
    private synchronized void setCommands(SGCommands commands) {

        if (commands != null) {
            this.commands = commands;
        }
    }

    @Override
    public final synchronized SGCommand getCommand() {

        // Returns the command whose visit method is running, or the one that ran last.
        return currentCommand;
    }

    @Override
    public final synchronized void execute(SGWebView webView, SGCommand command, boolean intern) {

        // The counter check runs only when both the web view and the command are present.
        // runDeferredCommands passes a null web view, so replayed commands skip it.
        if (webView != null && command != null) {
            String commandCount = command.getCommandCount();
            // Only commands with a valid commandCount attribute take part in the counting.
            if (SGCommand.isValidAttributeValue(commandCount)) {
                // A mismatch only logs a warning and does not stop the command. Example: counter 3
                // with command count 5 logs a warning and the counter still moves to 4.
                if(webView.getCommandCounter() != Integer.parseInt(commandCount)) {
                    Log.w("debugSGCommandCount", "Different counts! counter : " + webView.getCommandCounter() + " command : " + command.getCommandCount());
                }
                // The counter goes up by one for each counted command, whether or not the counts
                // matched.
                webView.incrementCommandCounter();
            }
        }

        // A null web view does not stop dispatch; runDeferredCommands passes null here.
        if (command != null) {
            try {

                // Set before dispatch so that getCommand reflects this command during its visit
                // method.
                currentCommand = command;

                // Double dispatch: the command picks the visit overload for its own concrete type
                // on this handler. A subclass override runs if there is one, otherwise the
                // throwing default in this class runs.
                currentCommand.accept(this, webView);

            } catch (DatatypeConfigurationException e) {

                // Only this exception and UnsupportedOperationException are caught here. Any other
                // exception leaves execute, and inside executeAll it ends the loop, so the
                // commands after it are not run.
                e.printStackTrace();
                ErrorReporter.logError(SGCommandHandlerGeneral.logTag, "SGCommand: '" +
                        command.getClass().getSimpleName() + "' is not defined.");

            } catch (java.lang.UnsupportedOperationException e) {

                // This is the usual path for a command that this handler version does not
                // override. It is logged, and executeAll goes on to the next command.
                e.printStackTrace();
                ErrorReporter.logError(SGCommandHandlerGeneral.logTag, "SGCommand: '" +
                        command.getClass().getSimpleName() + "' is not supported by the " +
                        "cmd-handler version: " + this.getClass().getSimpleName());
            }
        }
    }

    @Override
    public final synchronized void executeAll(SGWebView webView, SGCommands commands) {

        // A null list does nothing and leaves the stored list as it was.
        if (commands != null) {
            setCommands(commands);
            // Commands run one at a time in list order, each through execute, so one command's
            // counter check and dispatch finish before the next starts.
            for (SGCommand command : this.commands) {
                // While the visitor is a scanner activity, only Disposable commands run now. The
                // rest wait in deferredCommands, in their original order, until runDeferredCommands.
                if (!(SGCommandHandlerGeneral.visitor instanceof SGScannerActivity) || command instanceof Disposable) {
                    // executeAll always passes intern as false.
                    execute(webView, command, false);
                } else {
                    // Commands that are held back keep their list order, so the replay sees them
                    // in the order they arrived.
                    deferredCommands.addSGCommandToList(command);
                }
            }
        }
    }

    /**
     * Executes all SGCommands from the deferred commands list and clears it.
     */
    @Override
    public final void runDeferredCommands() {
        // The list is replayed only if it holds at least one command. The synchronized executeAll
        // does the locking.
        if (deferredCommands != null
                && deferredCommands.getSgCommandList().size() > 0) {
            // Replay happens with a null web view, so the visit methods receive null and the
            // counter check is skipped.
            executeAll(null, deferredCommands);
            // The list is cleared only after executeAll returns. If a command throws past execute,
            // the list is not cleared and the held commands remain.
            deferredCommands.clearCommandList();
        }
    }

    /**
     * The base visit overloads share one rule: each throws UnsupportedOperationException, which
     * execute catches and logs. A version subclass supports a command only by overriding its
     * overload.
     */
    @Override
    public void visit(SGWebView webView, SGonload_1_0 sgonload_1_0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGshowAlert_1_0 sgshowAlert_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGpresentNotification_1_0 sgpresentNotification_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGcloseView_1_0 sgcloseView_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGclearCache_1_0 sgclearCache_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGtakeScreenshot_1_0 sgtakeScreenshot_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGsetMaintenanceMode_1_0 sgsetMaintenanceMode_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGshareItem_1_0 sgshareItem_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGsetTouchInputEnabled_1_0 sgsetTouchInputEnabled_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGsetViewProperties_1_0 sgsetViewProperties_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGpageSizeDidChange_1_0 sgpageSizeDidChange_1_0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGsetScrollingEnabled_1_0 sgsetScrollingEnabled_1_0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGpreloadView_1_0 sgpreloadView_1_0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGstartMonitoringResources_1_0 sgstartMonitoringResources_1_0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGstopMonitoringResources_1_0 sgstopMonitoringResources_1_0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGsetVariable_1_0 sgsetVariable_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGsetWebStorageEntry_1_0 sgsetWebStorageEntry_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGgetWebStorageEntry_1_0 sggetWebStorageEntry_1_0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGsetAutologinKey_1_0 sgsetAutologinKey_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGrefreshPage_1_0 sgrefreshPage_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGsendDataRequest_1_0 sgsendDataRequest_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGdataResponse_1_0 sgdataResponse_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGtoggleKeyboard_1_0 sgtoggleKeyboard_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGgetLocation_1_0 sggetLocation_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGgetPushNotificationToken_1_0 sggetPushNotificationToken_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGpushNotificationResponseFinished_1_0 sgpushNotificationResponseFinished_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGpushNotificationResponse_1_0 sgpushNotificationResponse_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGregisterEvents_1_0 sgregisterEvents_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGbroadcastEvent_1_0 sgbroadcastEvent_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGreplacePage_1_0 sgreplacePage_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGshowTab_1_0 sgshowTab_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGflushTab_1_0 sgflushTab_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGpopTabToRoot_1_0 sgpopTabToRoot_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGpopTab_1_0 sgpopTab_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGshowBackgroundMenu_1_0 sgshowBackgroundMenu_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGhideBackgroundMenu_1_0 sghideBackgroundMenu_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGsetBackgroundMenu_1_0 sgsetBackgroundMenu_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGshowNavigationBar_1_0 sgshowNavigationBar_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGhideNavigationBar_1_0 sghideNavigationBar_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGsetNavigationBar_1_0 sgsetNavigationBar_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGsetNavigationBarParams_1_0 sgsetNavigationBarParams_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGshowMenuBar_1_0 sgshowMenuBar_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGhideMenuBar_1_0 sghideMenuBar_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGsetMenuBar_1_0 sgsetMenuBar_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGsetPage_1_0 sgsetPage_1_0) {

        throw new UnsupportedOperationException();
    }

    /**
     * The 1.0 page-opening command has its own overload, separate from SGopenPage_1_1. Overriding
     * one does not handle the other.
     */
    @Override
    public void visit(SGWebView webView, SGopenPage_1_0 sgopenPage_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGopenPageExtern_1_0 sgopenPageExtern_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, _SGsetLocalization_1_0 _sgsetLocalization_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, _SGupdateLocalization_1_0 _sgupdateLocalization_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, _SGsetCurrentLocale_1_0 _sgsetCurrentLocale_1_0) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGhideSplashScreen_1_0 sghideSplashScreen_1_0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGsetSplashScreen_1_0 sgsetSplashScreen_1_0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGshowSplashScreen_1_0 sgshowSplashScreen_1_0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGsetFlashlightMode_1_0 sgsetFlashlightMode_1_0) {
        throw new UnsupportedOperationException();
    }

    /**
     * Scanner commands follow the same rule. Their handling, and the holding back of
     * non-Disposable commands while a scanner activity is the visitor, live in separate code
     * paths.
     */
    @Override
    public void visit(SGWebView webView, SGopenScanner_1_0 sgopenScanner_1_0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGcloseScanner_1_0 sgcloseScanner_1_0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGstartScanner_1_0 sgstartScanner_1_0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGstopScanner_1_0 sgstopScanner_1_0) {
        throw new UnsupportedOperationException();
    }

    /**
     * The 1.1 commands are rejected by any handler that does not override them.
     */
    @Override
    public void visit(SGWebView webView, SGscannerCaptureImage_1_1 sgscannerCaptureImage_1_1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGopenScanner_1_1 sgopenScanner_1_1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGsetScannerMode_1_1 sgsetScannerMode_1_1) {
        throw new UnsupportedOperationException();
    }

    /**
     * This overload is separate from the SGopenPage_1_0 overload. A handler that overrides only
     * the 1.0 overload still rejects 1.1 page commands.
     */
    @Override
    public void visit(SGWebView webView, SGopenPage_1_1 sgopenPage_1_1) {
        throw new UnsupportedOperationException();
    }

    /**
     * Also separate from SGshowTab_1_0, so each api version has to be overridden on its own.
     */
    @Override
    public void visit(SGWebView webView, SGshowTab_1_1 sgshowTab_1_1) {
        throw new UnsupportedOperationException();
    }

    /**
     * The wallet button commands have no 1.0 form, so only a handler that overrides them accepts
     * them.
     */
    @Override
    public void visit(SGWebView webView, SGshowGoogleWalletButton_1_1 showGoogleWalletButton_1_1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SGWebView webView, SGhideGoogleWalletButton_1_1 hideGoogleWalletButton_1_1) {
        throw new UnsupportedOperationException();
    }

    /**
     * This last overload is rejected the same way unless a subclass overrides it.
     */
    @Override
    public void visit(SGWebView webView, SGgoogleWalletEnd_1_1 sgGoogleWalletEnd_1_1) {
        throw new UnsupportedOperationException();
    }
}
