/*
 * Callbacks for a Surface becoming available and for releasing it.
 */
package com.dortedex.lib.streaming.ui;

import android.view.Surface;

public interface SurfaceListener {
    void surfaceAvailable(Surface surface);

    void releaseSurface();
}
