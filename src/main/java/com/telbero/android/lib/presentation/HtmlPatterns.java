package com.telbero.android.lib.presentation;

import android.os.Build;

import java.util.regex.Pattern;

/**
 * Regex patterns and flags shared by the implementing classes.
 */
public interface HtmlPatterns {

    /**
     * Captures the src value of the first img tag; the lazy .*? keeps the match inside that tag.
     */
    public static final Pattern imagePattern = Pattern.compile("<img.*?src=[\"\'](.*?)[\"\']");
    public static final Pattern cssUrlPattern = Pattern.compile("url\\([\"\']?(.*?)[\"\']?\\)");
    public static final Pattern linkHrefPattern = Pattern.compile("<link.*?href=[\"\'](.*?)[\"\']");
    /**
     * Captures major and minor numbers with an optional closing parenthesis, e.g. "4.2)" gives
     * groups "4" and "2".
     */
    public static final Pattern versionPattern = Pattern.compile("(\\d+)\\.(\\d+)\\)?");
    public final static Pattern scriptPattern = Pattern
            .compile("<script.*?type=[\"\']text/javascript[\"\'].*?src=[\"\'](.*?)[\"\']");
    /**
     * Matches a dot, any one character and a slash, so "../" matches.
     */
    final Pattern parentDirPattern = Pattern.compile("\\../");

    public static final boolean legacySdk = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    /**
     * Evaluated once, when the interface is first initialized.
     */
    public static final boolean initialized = initialize();

    /**
     * Creates an {@link EaseOutQuartInterpolator} while the interface is
     * initialized.
     * 
     * @return boolean for the constant
     */
    public static boolean initialize() {
        new EaseOutQuartInterpolator();
        return true;
    }

}
