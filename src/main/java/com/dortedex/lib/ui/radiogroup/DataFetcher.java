/*
 * Hook that RadioGroupDialogHandler calls to start loading its choices.
 */
package com.dortedex.lib.ui.radiogroup;

public interface DataFetcher {
    void fetchData();
}
