/*
 * Immutable value type for one parsed event message: the isProperty flag plus the source, key and
 * data simple item lists. ResponseParser fills these lists from the SourceInstance, KeyInstance
 * and DataInstance elements. Equality and hashing cover all four fields, so two messages with the
 * same flag and element-wise equal lists in the same order are equal.
 */
package com.dortedex.lib.vapix3.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The VAPIX3 definition of a message. Contains source, data and key objects.
 * <p/>
 * This class is immutable.
 */
public class VapixMessage {

    private final boolean isProperty;
    private final List<VapixSimpleItem> source;
    private final List<VapixSimpleItem> key;
    private final List<VapixSimpleItem> data;

    public VapixMessage(boolean isProperty, List<VapixSimpleItem> source, List<VapixSimpleItem> key, List<VapixSimpleItem> data) {
        this.isProperty = isProperty;
        // Each list is copied before wrapping, so later changes to the caller's list don't show
        // here, and the getters return read-only views. A null argument throws
        // NullPointerException from the ArrayList copy.
        this.source = Collections.unmodifiableList(new ArrayList<>(source));
        this.key = Collections.unmodifiableList(new ArrayList<>(key));
        this.data = Collections.unmodifiableList(new ArrayList<>(data));
    }

    public boolean isProperty() {
        return isProperty;
    }

    public List<VapixSimpleItem> getSource() {
        return source;
    }

    public List<VapixSimpleItem> getKey() {
        return key;
    }

    public List<VapixSimpleItem> getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VapixMessage that = (VapixMessage) o;

        if (isProperty != that.isProperty) {
            return false;
        }
        // The lists are never null after construction, so only the equals branch is taken.
        // List.equals compares elements pairwise in order.
        if (source != null ? !source.equals(that.source) : that.source != null) {
            return false;
        }
        if (key != null ? !key.equals(that.key) : that.key != null) {
            return false;
        }
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        // Combines the flag (1 or 0) and the three list hashes with multiplier 31, in the same
        // field order that equals uses. For example, true with three empty lists gives
        // ((31*1+1)*31+1)*31+1 = 30784, because an empty list hashes to 1.
        int result = (isProperty ? 1 : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VapixMessage{" +
                "isProperty=" + isProperty +
                ", source=" + source +
                ", key=" + key +
                ", data=" + data +
                '}';
    }
}
