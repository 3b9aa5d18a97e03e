/*
 * Static HTTP helpers. encodeFields builds a form body that sendReport posts on a background
 * thread, prepareRequest sets headers on a GET, readStream reads a response body as text,
 * readMaxAge reads its cache lifetime, and pause sleeps while keeping a thread's interrupt.
 */
package com.telbero.android.lib.controller.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * Static helpers for the HTTP work of the reporters and the page tasks.
 */
public final class CrashReportSender {

    private static final String TAG = CrashReportSender.class.getSimpleName();
    /**
     * Matches the digits after "max-age="; the first match in a header wins.
     */
    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");

    private CrashReportSender() {
    }

    /**
     * The fields as a form body (application/x-www-form-urlencoded), in key order.
     */
    public static String encodeFields(final Map<String, String> fields) {
        // The TreeMap copy sorts the keys, so {"b":"2","a":"x y"} gives "a=x+y&b=2", with the
        // space encoded as "+". A null key makes the TreeMap throw NullPointerException, while a
        // null value is encoded as an empty string.
        final StringBuilder body = new StringBuilder();
        for (final Map.Entry<String, String> field : new TreeMap<String, String>(fields).entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(urlEncode(field.getKey())).append('=').append(urlEncode(field.getValue()));
        }
        return body.toString();
    }

    /**
     * Posts the fields and the stack trace to the url on a thread of its own; a failure is only logged.
     */
    public static void sendReport(final HttpClient client, final String url, final String fields, final String stackTrace) {
        // The post runs on a new thread, so the caller returns at once and never learns whether
        // the report arrived.
        new Thread(new Runnable() {
            public void run() {
                try {
                    final HttpPost post = new HttpPost(url);
                    // fields must already be form-encoded, for example by encodeFields. Only the
                    // stack trace is encoded here, and it is added as the last field.
                    final StringEntity entity = new StringEntity(fields + "&stackTrace=" + urlEncode(stackTrace), "UTF-8");
                    entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
                    post.setEntity(entity);
                    // consumeContent reads the response body to its end so the client can release
                    // the connection.
                    client.execute(post).getEntity().consumeContent();
                } catch (final Exception e) {
                    Log.w(TAG, "report not sent to " + url + ": " + e);
                }
            }
        }).start();
    }

    public static void prepareRequest(final HttpClient client, final HttpGet get) {
        // setHeader replaces any earlier Accept-Charset value rather than adding a second one.
        get.setHeader("Accept-Charset", "utf-8");
    }

    /**
     * Reads the stream as UTF-8 text; an interrupt of the reading thread ends it.
     */
    public static String readStream(final InputStream in) throws IOException, InterruptedException {
        // The text is always decoded as UTF-8, whatever charset the response declares.
        final Reader reader = new InputStreamReader(in, "UTF-8");
        final StringBuilder text = new StringBuilder();
        final char[] buffer = new char[8192];
        for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer)) {
            // The check runs only between reads, so a read that blocks is not cut short.
            // Thread.interrupted() also clears the flag when it throws.
            if (Thread.interrupted()) {
                throw new InterruptedException("reading stopped");
            }
            text.append(buffer, 0, n);
        }
        return text.toString();
    }

    /**
     * The max-age of the Cache-Control header in seconds, 0 when there is none.
     */
    public static long readMaxAge(final HttpResponse response) {
        for (final Header header : response.getHeaders("Cache-Control")) {
            // Every Cache-Control header is searched in order. "no-cache, max-age=60" gives 60,
            // and more digits than a long can hold throw NumberFormatException.
            final Matcher matcher = MAX_AGE.matcher(header.getValue());
            if (matcher.find()) {
                return Long.parseLong(matcher.group(1));
            }
        }
        return 0;
    }

    public static void pause(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (final InterruptedException e) {
            // Restores the interrupt flag that sleep cleared, so readStream's check or the caller
            // can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    private static String urlEncode(final String value) {
        try {
            // A null value is sent as an empty string.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch cannot run in practice.
            throw new IllegalStateException(e);
        }
    }
}
