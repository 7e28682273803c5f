/*
 * Callback with no arguments and no result that signals an error occurred.
 */
package com.dortedex.lib.async;

public interface ErrorListener {
    void onError();
}
