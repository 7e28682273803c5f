/*
 * The two step directions a FrameStepInfo can carry: Backward or Forward.
 */
package com.dortedex.lib.streaming.data

enum class FrameStepInfoType {
    Backward,
    Forward
}
