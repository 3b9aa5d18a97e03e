package com.telbero.android.volley.functions;

import android.util.Log;

import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Default retry policy for volleyRequests.
 */
public class SGDefaultRetryPolicy implements HtmlPatterns, RetryPolicy {
	/** The current timeout in milliseconds. */
	private int mCurrentTimeoutMs;

	/** The current retry count. */
	private int mCurrentRetryCount;

	/** The maximum number of attempts. */
	private int mMaxNumRetries;

	/** The backoff multiplier for the policy. */
	private final float mBackoffMultiplier;

	/** The default socket timeout in milliseconds */
	public static final int DEFAULT_TIMEOUT_MS = 2500;

	/** The default number of retries */
	public static final int DEFAULT_MAX_RETRIES = 3;

	/** The default backoff multiplier */
	public static final float DEFAULT_BACKOFF_MULT = 1f;

	/**
	 * Sets the retry policy.
	 * 
	 * @param timeoutMs
	 *            Connect timeout in milliseconds.
	 * @param maxNumRetries
	 *            How many times to retry the connections if it fails.
	 * @param backoffMultiplier
	 *            Amount to multiply the current timeout after each retry.
	 */
	public SGDefaultRetryPolicy(int timeoutMs, int maxNumRetries, float backoffMultiplier) {
		mCurrentTimeoutMs = timeoutMs;
		mMaxNumRetries = maxNumRetries;
		mBackoffMultiplier = backoffMultiplier;
	}

	/**
	 * Constructs a new retry policy using the default number of retry attempts, timeouts and backoff multiplier.
	 */
	public SGDefaultRetryPolicy() {
		this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
	}

	/**
	 * Returns the current timeout.
	 */
	@Override
	public int getCurrentTimeout() {
		return mCurrentTimeoutMs;
	}

	/**
	 * Returns the current retry count.
	 */
	@Override
	public int getCurrentRetryCount() {
		return mCurrentRetryCount;
	}

	/**
	 * Returns true if this policy has attempts remaining, false otherwise.
	 */
	protected boolean hasAttemptRemaining() {
		// Counts retries after the first attempt. With a maximum of 3, retries 1 to 3 are allowed
		// and the fourth call to retry throws.
		return mCurrentRetryCount <= mMaxNumRetries;
	}

	/**
	 * Retries the request, and throws the exception if there are no attempts remaining.
	 */
	@Override
	public void retry(VolleyError error) throws VolleyError {
		Log.e("ASDASD", "retry : " + mCurrentRetryCount);
		// Count and timeout change before the check, so they are updated even on the call that
		// throws.
		mCurrentRetryCount++;
		// Grows the timeout by multiplier times itself. With the defaults, 2500 ms becomes 5000,
		// then 10000, then 20000; a multiplier of 0 keeps it fixed.
		mCurrentTimeoutMs += (mCurrentTimeoutMs * mBackoffMultiplier);
		if(!hasAttemptRemaining()) {
			throw error;
		}
	}
	
	/**
	 * Takes effect at the next retry. A value below the current count makes the next retry throw.
	 */
	public void setMaxNumRetries(int value) {
	  this.mMaxNumRetries = value;
	}
}
