/*
 * Top-level object for the list response. It holds the schema location attribute and the required
 * Recordings element that ResponseParser reads.
 */
package com.dortedex.lib.vapix3.timebox.xml.recording.list1;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The document's root element must be named Root exactly.
 */
@Root(name = "Root")
public class RecordingList {

    @Attribute
    private String noNamespaceSchemaLocation;

    @Element
    private Recordings recordings;

    public Recordings getRecordings() {
        return recordings;
    }

    @Override
    public String toString() {
        return "RecordingList [noNamespaceSchemaLocation=" + noNamespaceSchemaLocation + ", recordings=" + recordings
                + "]";
    }
}
