package com.dortedex.lib.multiview.analytics

/**
 * A Bean for storing stream statistics during a session.
 * Used by Analytics.
 */
internal class AnalyticsVideoStreamCounter {
    /**
     * Retries for the stream currently being started; reset between streams, while
     * totalStreamStartRetries keeps the sum for the session.
     */
    var currentStreamStartRetryAttempts: Int = 0
        private set

    var totalStreamStartRetries: Int = 0
        private set

    var successfulStreamStarts: Int = 0
        private set

    /**
     * Used when starting streams. If the stream did not start we increase this value by one.
     */
    fun increaseCurrentStreamStartRetryAttempts() {
        // Both counters move together, so after three failed attempts on one stream and two on
        // another, total is 5 while current holds only the latest stream's count until reset.
        totalStreamStartRetries += 1
        currentStreamStartRetryAttempts += 1
    }

    /**
     * Increases the successful stream starts by one.
     * Successful can either be on the first try, or after one or more retries.
     */
    fun increaseSuccessfulStreamStarts() {
        successfulStreamStarts += 1
    }

    /**
     * Call after trying to start a stream when the retry attempts have been logged to the counter.
     * Consider resetting the retry attempts in order to be able to reuse the same counter for upcoming stream retry counting.
     */
    fun resetCurrentStreamStartRetryAttempts() {
        // Only the per-stream count is cleared; the session totals are kept.
        currentStreamStartRetryAttempts = 0
    }
}
