/*
 * Static helpers used across the library. They parse "major.minor" command versions and step the
 * minor down, convert dp to pixels at a given or the activity's density, build cache keys from
 * urls as MD5 hex, and log event times and durations.
 */
package com.telbero.android.lib.controller.util;

import android.util.Log;

import com.telbero.android.lib.view.SGActivityAbstract;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers: command versions, density conversions, cache keys and timing logs.
 */
public final class VersionParser {

    private VersionParser() {
    }

    /**
     * "1.1" gives {1, 1} and "2" gives {2, 0}. Null or unreadable text gives {-1, -1}.
     */
    public static int[] parseVersion(final String version) {
        try {
            // Spaces around the text are trimmed and a third part is ignored, so "1.2.3" gives {1,
            // 2}. Text like "a" throws NumberFormatException, and null throws
            // NullPointerException; both are caught below.
            final String[] parts = version.trim().split("\\.");
            return new int[] { Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0 };
        } catch (final RuntimeException e) {
            return new int[] { -1, -1 };
        }
    }

    /**
     * The next lower minor version: {1, 1} gives {1, 0}, and {1, 0} gives {1, -1}, which ends a search.
     */
    public static int[] decrementVersion(final int major, final int minor) {
        // There is no lower limit: {0, 0} gives {0, -1}. The major number never changes, so a
        // caller must stop when the minor goes below 0.
        return new int[] { major, minor - 1 };
    }

    /**
     * Density-independent pixels to device pixels for the given densityDpi (160 is 1:1).
     */
    public static int toPixels(final float dp, final float densityDpi) {
        // 16 dp at 240 dpi gives 16 * 240 / 160 = 24 pixels. Math.round rounds a half up, so 1.5
        // becomes 2.
        return Math.round(dp * densityDpi / 160f);
    }

    /**
     * The top margin of a page in device pixels. The menu bar height (layoutFlag) does not move the top.
     */
    public static int adjustTopMargin(final int top, final int layoutFlag) {
        // SGActivityAbstract.displayDensity must be set before this is called. For example, top 10
        // at 320 gives 20, and while the density is 0 every margin comes out as 0.
        return toPixels(top, SGActivityAbstract.displayDensity);
    }

    /**
     * A cache key, trimmed, so that writes and reads of one key meet.
     */
    public static String normalize(final String key) {
        // A null key throws NullPointerException.
        return key.trim();
    }

    /**
     * The cache key of a url: the hex MD5 of its text, usable as one URI path segment.
     */
    public static String encode(final String url) {
        try {
            final StringBuilder hex = new StringBuilder();
            // The digest is always 16 bytes, which gives 32 lowercase hex characters. A negative
            // byte such as -1 prints as "ff", because %x treats a Byte as unsigned.
            for (final byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (final java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void log(final String tag, final String event) {
        // Logs at debug level with the current time in milliseconds.
        Log.d(tag, event + " at " + System.currentTimeMillis());
    }

    public static void logEventDuration(final String tag, final String event, final long startMillis) {
        // startMillis must come from System.currentTimeMillis for the difference to be a duration
        // in milliseconds.
        Log.d(tag, event + " took " + (System.currentTimeMillis() - startMillis) + " ms");
    }
}
