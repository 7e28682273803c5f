/*
 * Turns each set value into a one-time delivery. One shared pending flag is raised on every set.
 * Each observer is wrapped so that only the wrapper that clears the flag first passes the value
 * on.
 */
package com.dortedex.avhs.navigation;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A LiveData for one-off events such as navigation and dialogs: each value set is delivered once,
 * so an observer that attaches again (after a rotation) does not get the old event a second time.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * Shared by every observer, so with two observers attached only one of them receives each
     * value.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T value) {
                // The atomic check-and-clear lets only one wrapper win. A re-attached observer
                // gets LiveData's replay while the flag is already false, so that replay is
                // swallowed.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(value);
                }
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T value) {
        // MutableLiveData.postValue also ends up calling this method on the main thread, so posted
        // values raise the flag too.
        pending.set(true);
        super.setValue(value);
    }
}
