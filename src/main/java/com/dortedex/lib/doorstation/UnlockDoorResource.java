package com.dortedex.lib.doorstation;

import androidx.databinding.ObservableBoolean;

public class UnlockDoorResource {
    private final ObservableBoolean isDoorLocked;

    public UnlockDoorResource(ObservableBoolean isDoorLocked) {
        this.isDoorLocked = isDoorLocked;
    }

    /**
     * Enables / disables unlocking the door.
     *
     * @param enabled true if the user should be able to unlock the door, false if not
     */
    public void setEnabled(boolean enabled) {
        // Stores the enabled flag directly into isDoorLocked, so true here sets that observable to
        // true.
        isDoorLocked.set(enabled);
    }
}
