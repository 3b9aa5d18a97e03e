/*
 * Posts a JSON body to a URL on a background thread and reports the outcome to a listener.
 * doInBackground turns the task's parameters into strings and passes them to apiCall, which posts
 * to the first one over the shared SecureHttpClient. apiCall retries until a 200 arrives, a status
 * from 400 to 498 stops it, the task is cancelled, or the attempt counter reaches 9999.
 * onPostExecute then hands the request body, the response text and the last status to the
 * listener, while onCancelled reports only the body.
 */
package com.telbero.android.lib.controller.http.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.telbero.android.lib.controller.ErrorReporter;
import com.telbero.android.lib.controller.Interface.ExtendedListener;
import com.telbero.android.lib.controller.network.SecureHttpClient;
import com.telbero.android.lib.controller.util.CrashReportSender;
import com.telbero.android.lib.presentation.HtmlPatterns;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Posts a json body to the given url, retrying until it gets a 200 response.
 */
public final class JsonRequestTask extends AsyncTask implements HtmlPatterns {
    private String          logTag;
    private Context         context;
    private int             attemptCount;
    private String          jsonBody;
    /**
     * Written by apiCall on the background thread and read later by onPostExecute; it stays null
     * unless a 200 response with an entity was read.
     */
    private String          responseBody;
    private int             statusCode;
    private HttpClient httpClient;
    private ExtendedListener callback;

    public JsonRequestTask(ExtendedListener callback, Context context, String jsonBody) {
        logTag              = getClass().getSimpleName();
        attemptCount        = 0;
        this.callback       = callback;
        this.context        = context;
        this.jsonBody       = jsonBody;
        this.statusCode     = HttpStatus.SC_SERVICE_UNAVAILABLE;
        this.httpClient     = SecureHttpClient.getInstance(this.context);
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (callback != null) {
            callback.onSGCommandsRequestFinished(jsonBody, responseBody, statusCode);
        }
    }

    private Void apiCall(String... params) {
        responseBody = null;
        attemptCount = 0;
        // Starting at 503 lets the loop run at least once, and if every attempt throws before a
        // status line is read, 503 is what the listener receives.
        statusCode = HttpStatus.SC_SERVICE_UNAVAILABLE;

        HttpEntity entity = null;
        StringEntity stringEntity = null;
        HttpPost post = null;
        HttpResponse response = null;
        StatusLine statusLine = null;

        // Without a URL or a body, no request is sent and the listener gets a null response with
        // status 503.
        if (params != null && params.length > 0 && jsonBody != null) {
            post = new HttpPost(params[0]);

            String jsonString = jsonBody;

            while (attemptCount < 9999 && statusCode != HttpStatus.SC_OK && !isCancelled() && jsonString != null) {
                attemptCount++;

                try {
                    stringEntity = new StringEntity(jsonString, "UTF-8");
                    stringEntity.setContentType("application/json; charset=UTF-8");

                    post.setEntity(stringEntity);
                    // If execute throws, statusCode keeps its earlier value, so the failure
                    // handling in the finally block uses the last status seen.
                    response = httpClient.execute(post);
                    if (response != null) {
                        entity = response.getEntity();

                        statusLine = response.getStatusLine();
                        if (statusLine != null) {
                            statusCode = statusLine.getStatusCode();
                        }

                        // The body is read only for a 200 that arrived before cancellation, which
                        // keeps responseBody null for every other outcome.
                        if (statusCode == HttpStatus.SC_OK && !isCancelled() && entity != null) {
                            responseBody = EntityUtils.toString(entity);
                        }
                    }
                } catch (IOException e) {
                    ErrorReporter.logError(logTag, "can't establish a connection with jsonRequestString: '" + jsonString + "' to url: '" + params[0] + "', cause: '" + e.getCause() + "', message: '" + e.getMessage() + "'");
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    ErrorReporter.logError(logTag, "can't establish a connection with jsonRequestString: '" + jsonString + "' to url: '" + params[0] + "', cause: '" + e.getCause() + "', message: '" + e.getMessage() + "'");
                    e.printStackTrace();
                } finally {
                    // consume the content of the request and response entities
                    if (stringEntity != null) {
                        try {
                            stringEntity.consumeContent();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (entity != null) {
                        try {
                            // Consuming the response entity lets the client's pooled connection be
                            // reused by the next attempt.
                            entity.consumeContent();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (statusCode != HttpStatus.SC_OK) {
                        Log.e(logTag, "SGCommandsRequestTask/error on apiCall() with url: " + params[0] + " and mHttpStatusCode: '" + statusCode + "' and jsonString: '" + jsonString + "'");
                        // do not retry on 4xx client errors, all other errors are retried
                        if (statusCode > 399 && statusCode < 499) {
                            attemptCount = 9999;
                        } else if (!isCancelled() && attemptCount < 3) {
                            CrashReportSender.pause(5000);
                        }
                    }
                }

            }

        }
        return null;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        if (callback != null) {
            callback.onRequestCanceled(jsonBody);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Arrays.copyOf into String[] throws ArrayStoreException if any parameter is not a String.
        return apiCall(java.util.Arrays.copyOf(params, params.length, String[].class));
    }
}
