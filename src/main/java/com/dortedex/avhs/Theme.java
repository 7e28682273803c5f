/*
 * Static accessors for branding resources: the app name, the provider, whether to hide the
 * provider, and the data-collection default. RESOURCES is read once, when the class loads, from
 * GuardianApplication's static context, so Theme must not be used before that context is set.
 */
package com.dortedex.avhs;

import android.content.res.Resources;

public class Theme {
    private static final Resources RESOURCES = GuardianApplication.getContext().getResources();

    public static boolean shouldHideProvider() {
        return (RESOURCES.getBoolean(R.bool.theme_hide_provider));
    }

    public static String getProvider() {
        return RESOURCES.getString(R.string.theme_provider);
    }

    public static boolean isDataCollectionAllowedByDefault() {
        return RESOURCES.getBoolean(R.bool.data_collection_allowed_default);
    }

    public static String getAppName() {
        return RESOURCES.getString(R.string.app_name);
    }

    private Theme() {
    }

}
