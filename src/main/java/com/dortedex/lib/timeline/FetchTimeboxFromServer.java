/*
 * Interface for loading a timebox from the server, together with the serial number and video
 * source that identify its data.
 */
package com.dortedex.lib.timeline;

public interface FetchTimeboxFromServer {
    void execute(Timebox timebox);

    String getSerialNumber();

    int getVideoSource();
}
