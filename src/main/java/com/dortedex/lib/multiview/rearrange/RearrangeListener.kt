package com.dortedex.lib.multiview.rearrange

import com.dortedex.lib.multiview.stream.StreamViewResource

/**
 * A simple listener interface to be notified about rearrange events.
 *
 */
interface RearrangeListener {

    /**
     * Informs the listener that the stream inside the list of [StreamViewResource]s
     * has been rearranged.
     *
     * @param streams The rearranged of [StreamViewResource] modules.
     */
    fun onStreamsRearranged(streams: List<StreamViewResource>)

}
