/*
 * Describes a navigation target as an activity class, intent extras and intent flags, built
 * through the nested Builder. newBuilder copies a bundle's class, flags and extras into a fresh
 * builder, so one route can be derived from another, as NavigationHelper does. A null class is
 * allowed, and NavigationHelper treats it as finishing the current activity.
 */
package com.dortedex.avhs.navigation;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class NavigationBundle {

    @NonNull
    private final Bundle extras;

    @Nullable
    private final Class<? extends Activity> clazz;

    private final int flags;

    @Nullable
    public Class<? extends Activity> getClazz() {
        return clazz;
    }

    @NonNull
    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * The builder has its own new Bundle and addExtras copies the entries into it, so keys added
     * to a derived route do not appear in this route's extras.
     */
    public Builder newBuilder() {
        return new Builder()
                .setClass(clazz)
                .setFlags(flags)
                .addExtras(extras);
    }

    private NavigationBundle(Class<? extends Activity> clazz, Bundle extras, int flags) {
        this.clazz = clazz;
        this.extras = extras;
        this.flags = flags;
    }


    public static class Builder {
        private Class<? extends Activity> clazz;
        /**
         * One Bundle per builder; putting a key that already exists overwrites its earlier value.
         */
        private final Bundle extras;
        private int flags;

        public Builder() {
            extras = new Bundle();
        }

        public Builder setClass(Class<? extends Activity> clazz) {
            this.clazz = clazz;
            return this;
        }

        public Builder addExtras(@NonNull Bundle bundle) {
            this.extras.putAll(bundle);
            return this;
        }

        public Builder addBooleanExtra(@NonNull String key, boolean value) {
            this.extras.putBoolean(key, value);
            return this;
        }

        public Builder addSerializableExtra(@NonNull String key, Serializable value) {
            this.extras.putSerializable(key, value);
            return this;
        }

        public Builder addStringExtra(@NonNull String key, String value) {
            this.extras.putString(key, value);
            return this;
        }

        /**
         * Flags are replaced, not combined: a route derived from one with CLEAR_TOP and given
         * NEW_TASK|CLEAR_TASK keeps only the last two.
         */
        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        /**
         * The builder's own Bundle is handed over without a copy, so extras added through this
         * builder after build also show up in the built route.
         */
        public NavigationBundle build() {
            return new NavigationBundle(clazz, extras, flags);
        }
    }
}
