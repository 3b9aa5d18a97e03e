/*
 * Serves cached images and strings to other apps as readable file descriptors, looked up by the
 * last path segment of a content URI. The constructor asks the subclass for its authority and
 * registers two URI patterns, one for images and one for strings. openFile gets the disk-cache
 * controller singleton on first use and picks the image or string cache by the matched pattern. If
 * that cache returns a stream, it opens a pipe, hands the write end and the stream to a started
 * StreamPipeWriter, and returns the read end. All other provider operations are refused or return
 * null.
 */
package com.telbero.android.lib.controller.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.telbero.android.lib.controller.storage.AppCache;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.volley.functions.SGDiskBasedCacheController;

import java.io.IOException;
import java.io.InputStream;

public abstract class SGContentProvider extends ContentProvider implements HtmlPatterns {
    public final String tag = getClass().getSimpleName();

    private String authority;
    private AppCache dataStore;
    private SGDiskBasedCacheController cacheController;

    private UriMatcher uriMatcher;

    public SGContentProvider() {
        super();

        // getAuthority runs inside this constructor, before any subclass field initialisers have
        // run, so an override must return its value without reading the subclass's own instance
        // fields.
        authority = getAuthority();

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The "*" matches exactly one path segment, so "image/k1" gives code 0 and "image/a/b"
        // gives NO_MATCH; codes 0 and 1 are the cases switched on in openFile.
        uriMatcher.addURI(authority, "image/*", 0);
        uriMatcher.addURI(authority, "string/*", 1);
    }

    public abstract String getAuthority();

    public static String buildImageUri(final String authority) {
        return "content://" + authority + "/image/";
    }

    public static String buildStringUri(final String authority) {
        return "content://" + authority + "/string/";
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        ParcelFileDescriptor result = null;
        String cmdKey = null;
        InputStream is = null;

        // Both helpers are fetched on first call rather than in the constructor; the method is
        // synchronized, so two concurrent calls cannot both run this lazy setup at once.
        if (dataStore == null) {
            dataStore = AppCache.getInstance(getContext());
        }

        if (cacheController == null) {
            cacheController = SGDiskBasedCacheController.getInstance(getContext().getApplicationContext());
        }

        switch (uriMatcher.match(uri)) {
            case 0:
 // image
                cmdKey = uri.getLastPathSegment();
                is = cacheController.getInputStreamFromImageCache(cmdKey);

                break;
            case 1:
 // string
                cmdKey = uri.getLastPathSegment();
                is = cacheController.getInputStreamFromStringCache("extern_resource:", cmdKey);
                break;
            default:
                Log.e(tag, "found no match for: " + uri.toString());
        }

        // The caller reads from pipe[0] whatever is written into pipe[1]; the write side is
        // wrapped in an auto-closing stream so that closing it also closes the descriptor and ends
        // the reader's input.
        if (is != null) {
            ParcelFileDescriptor[] pipe = null;
            try {
                pipe = ParcelFileDescriptor.createPipe();
                ParcelFileDescriptor.AutoCloseOutputStream output = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]);
                new StreamPipeWriter(this, cmdKey, is, output).start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If createPipe throws, pipe is still null and the method returns null, just as it
            // does for an unmatched URI or a cache miss.
            result = pipe != null ? pipe[0] : null;
        }

        return result;
    }

    @Override
    public boolean onCreate() {
        dataStore = AppCache.getInstance(getContext());
        return true;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException("not supported by this provider");
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }
}
