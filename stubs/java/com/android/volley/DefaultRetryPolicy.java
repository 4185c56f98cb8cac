// A small stand-in for VolleyPlus's DefaultRetryPolicy, which is not served on Maven Central.
package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * The first attempt waits initialTimeoutMs; after each timed-out attempt the timeout grows by
 * itself times backoffMultiplier, for at most maxNumRetries retries.
 */
public class DefaultRetryPolicy {

    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    /** Prepares the next attempt, or rethrows the error when no retry is left. */
    public void retry(VolleyError error) throws VolleyError {
        if (currentRetryCount >= maxNumRetries) {
            throw error;
        }
        currentRetryCount++;
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
    }
}
