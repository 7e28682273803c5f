/*
 * Swaps a menu item's action view between a loading layout and none, disabling the item while
 * loading. Each method does nothing when the item is null.
 */
package com.dortedex.lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

public class MenuItemLoadingAnimator {

    private final MenuItem menuItem;
    private final View loadingActionView;

    public MenuItemLoadingAnimator(Context context, MenuItem menuItem, @LayoutRes int loadingActionLayout) {
        this.menuItem = menuItem;
        // Inflated once and reused on every show; the throwaway LinearLayout only supplies layout
        // params, since attachToRoot is false.
        this.loadingActionView = LayoutInflater.from(context)
                .inflate(loadingActionLayout, new LinearLayout(context), false);
    }

    public void showLoadingAnimation() {
        if (menuItem != null) {
            menuItem.setVisible(true);
            menuItem.setActionView(loadingActionView);
            menuItem.setEnabled(false);
        }
    }

    public void hideLoadingAnimation() {
        if (menuItem != null) {
            // Hiding always makes the item visible, undoing an earlier setMenuItemVisible(false).
            menuItem.setVisible(true);
            menuItem.setActionView(null);
            menuItem.setEnabled(true);
        }
    }

    public void setMenuItemVisible(boolean visible) {
        if (menuItem != null) {
            menuItem.setVisible(visible);
        }
    }
}
