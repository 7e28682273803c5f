package com.dortedex.mobileapps.rtspclient.lib;

/**
 * Told how far a clip export has come.
 */
public interface ProgressChangedListener {

    /**
     * @param progress the exported part of the current clip, from 0 to 1.
     */
    void onProgressChanged(double progress);
}
