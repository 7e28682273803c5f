package com.dortedex.lib.ui;

import android.view.View;

/**
 * Helper to set Views to (approximately) fully faded, or fully opaque. The default values for
 * this helper fade disabled views by 60% and enabled views by 0%.
 */
public class ViewOpacityHelper {

    /**
     * Values give how faded a view is, not its alpha: 0 means fully opaque.
     */
    private static final float DEFAULT_ENABLED_VIEW_OPACITY = 0; //0% faded
    /**
     * Gives alpha 0.4 once inverted in setOpacity.
     */
    private static final float DEFAULT_DISABLED_VIEW_OPACITY = 0.6F; //60% faded

    private final float enabledViewOpacity, disabledViewOpacity;

    public ViewOpacityHelper() {
        this(DEFAULT_ENABLED_VIEW_OPACITY, DEFAULT_DISABLED_VIEW_OPACITY);
    }

    public ViewOpacityHelper(float enabledViewOpacity, float disabledViewOpacity) {
        this.enabledViewOpacity = enabledViewOpacity;
        this.disabledViewOpacity = disabledViewOpacity;
    }

    public void setDisabledViewOpacity(View... views) {
        for (View view : views) {
            setOpacity(view, disabledViewOpacity);
        }
    }

    public void setEnabledViewOpacity(View... views) {
        for (View view : views) {
            setOpacity(view, enabledViewOpacity);
        }
    }

    private static void setOpacity(View view, float opacity) {
        // Example: fadedness 0.6 becomes alpha 0.4; fadedness 0 becomes alpha 1.
        view.setAlpha(1 - opacity); // Inverted, as the values here describe fadedness while setAlpha takes opaqueness
    }
}
