/*
 * Contract for a view model behind an info view: visibility values, text, tint color and a retry
 * click handler.
 */
package com.dortedex.avhs;

import android.view.View;

public interface InfoViewViewModel {

    int getInfoViewVisibility();

    int getInfoViewIconVisibility();

    int getInfoViewRetryButtonVisibility();

    String getInfoViewText();

    int getInfoViewTintColor();

    void onRetryButtonClicked(View view);
}
