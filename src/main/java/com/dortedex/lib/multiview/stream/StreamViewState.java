/*
 * Lists the states a stream view moves through, from pending to snapshot and error states.
 */
package com.dortedex.lib.multiview.stream;

enum StreamViewState {
    PENDING,
    STARTING,
    PLAYING,
    DISCONNECTED,
    DISABLED,
    UNAUTHORIZED,
    RETRYING,
    SNAPSHOT_PLACEHOLDER,
    SNAPSHOT_IMAGE,
    UNSUPPORTED_MEDIA
}
