/*
 * Provides one shared cached thread pool that reuses idle threads and creates new ones on demand,
 * with no upper bound.
 */
package com.dortedex.lib.async;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncTaskHelper {

    public static final Executor CACHED_POOL_EXECUTOR = Executors.newCachedThreadPool();
}
