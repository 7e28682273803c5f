/*
 * Maps a stream to one of five connection-type categories.
 */
package com.dortedex.lib.multiview.stream;

public interface ConnectionInfo {

    StreamType getStreamType(StreamInfo stream);

    enum StreamType {OFFLINE_LOCAL, LOCAL, P2P, TURN, OTHER}
}
