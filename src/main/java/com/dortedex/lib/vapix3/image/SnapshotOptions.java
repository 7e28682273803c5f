/*
 * Holds the settings that RequestBuilder reads for a snapshot: an optional resolution and four
 * overlay flags, for text, date, clock and overlay image, none of which change after construction.
 */
package com.dortedex.lib.vapix3.image;

import com.dortedex.lib.media.data.Resolution;

public class SnapshotOptions {

    private final Resolution resolution;
    private final boolean showTextInTextOverlay;
    private final boolean showDateInTextOverlay;
    private final boolean showClockInTextOverlay;
    private final boolean showImageInOverlay;

    /**
     * The parameter order is text, date, clock, image, and since all four are booleans, passing
     * them out of order swaps overlays without any error.
     */
    public SnapshotOptions(
            final Resolution resolution,
            final boolean showTextInTextOverlay,
            final boolean showDateInTextOverlay,
            final boolean showClockInTextOverlay,
            final boolean showImageInOverlay) {
        this.resolution = resolution;
        this.showTextInTextOverlay = showTextInTextOverlay;
        this.showDateInTextOverlay = showDateInTextOverlay;
        this.showClockInTextOverlay = showClockInTextOverlay;
        this.showImageInOverlay = showImageInOverlay;
    }

    /**
     * Turns every overlay off, so the request sends 0 for all four flags.
     */
    public SnapshotOptions(final Resolution resolution) {
        this(resolution, false, false, false, false);
    }

    public SnapshotOptions() {
        // A null resolution means no resolution parameter is sent.
        this(null);
    }

    public Resolution getResolution(){ return resolution; }

    public boolean isTextShownInTextOverlay() {
        return showTextInTextOverlay;
    }

    public boolean isDateShownInTextOverlay() {
        return showDateInTextOverlay;
    }

    public boolean isClockShownInTextOverlay() {
        return showClockInTextOverlay;
    }

    public boolean isImageShownInOverlay() {
        return showImageInOverlay;
    }

}
