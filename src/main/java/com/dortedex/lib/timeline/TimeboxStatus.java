package com.dortedex.lib.timeline;

/**
 * Defines different statuses a Timebox can have.
 */
public enum TimeboxStatus {

    /**
     * Nothing has yet been done with the Timebox.
     */
    INIT,

    /**
     * The data for the Timebox is being downloaded.
     */
    LOADING,

    /**
     * Cached data is present and verified to be up to date.
     */
    DONE,

    /**
     * Timebox update failed
     */
    ERROR,

    /**
     * A status has not been assigned.
     */
    UNKNOWN
}
