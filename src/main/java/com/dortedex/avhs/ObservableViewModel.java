/*
 * Gives a lifecycle ViewModel the data binding Observable contract by keeping its listeners in one
 * PropertyChangeRegistry. Bound layouts add and remove themselves, and subclasses call the notify
 * methods after changing state that their @Bindable getters read.
 */
package com.dortedex.avhs;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.ViewModel;

/**
 * A ViewModel that bound layouts can observe: notifyChange refreshes every bound property,
 * notifyPropertyChanged only the one with the given BR id.
 */
public class ObservableViewModel extends ViewModel implements Observable {

    private final PropertyChangeRegistry callbacks = new PropertyChangeRegistry();

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }

    public void notifyChange() {
        // Field id 0 is BR._all, which tells every callback that any property may have changed.
        callbacks.notifyCallbacks(this, 0, null);
    }

    public void notifyPropertyChanged(int fieldId) {
        callbacks.notifyCallbacks(this, fieldId, null);
    }
}
