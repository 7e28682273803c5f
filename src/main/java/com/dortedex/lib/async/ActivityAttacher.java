/*
 * Holds at most one activity reference that callers may set, clear and replace any number of
 * times. Subclasses read it through getAttachedActivity, which turns an empty holder into a
 * checked NullException instead of returning null.
 */
package com.dortedex.lib.async;

import android.app.Activity;

/**
 * Utility class that is thread safe (no thread sleep needed).
 *
 * @param <T> The type of activity.
 */
public class ActivityAttacher<T extends Activity> {

    private T target;

    /**
     * Attach an activity to the attacher, the attacher can be attached and removed as many times as needed.
     *
     * @param activity the activity attached.
     */
    public void setCallbackActivity(T activity) {
        target = activity;
    }

    /**
     * Removes the attached activity from the attacher.
     */
    public void removeCallbackActivity() {
        target = null;
    }

    /**
     * Will return the attached activity.
     *
     * @return the attached activity or throws if none attached.
     * @throws NullException If the attached activity is null. I.e. no activity is attached to the attacher.
     */
    protected T getAttachedActivity() throws NullException {
        // The field is read once into a local, so the null check and the returned value see the
        // same reference even if another call clears the field between them.
        T activity = target;
        if (activity == null) {
            throw new NullException("attached activity is null");
        }
        return activity;
    }
}
