package com.dortedex.lib.vapix3.event;

/**
 * The different namespaces that supported events can belong to.
 * There are ONVIF, Axis and unknown.
 */
public enum Namespace {

    /**
     * Used as the starting namespace for root topics; the parser never returns a topic tagged
     * UNKNOWN and throws instead.
     */
    UNKNOWN,
    ONVIF,
    AXIS
}
