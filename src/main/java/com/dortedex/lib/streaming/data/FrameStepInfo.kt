/*
 * Wraps a FrameStepInfoType value, which is fixed at construction.
 */
package com.dortedex.lib.streaming.data

class FrameStepInfo(val type: FrameStepInfoType)
