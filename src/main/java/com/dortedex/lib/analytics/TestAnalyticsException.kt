package com.dortedex.lib.analytics

/**
 * Exception used for a test crash.
 */
class TestAnalyticsException : RuntimeException("Test crash")
