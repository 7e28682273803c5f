/*
 * Immutable description of one SimpleItem from an event message: its value type, name, display
 * name, property-state flag and allowed values. ResponseParser builds it with niceName falling
 * back to name and the type mapped from the xsd type attribute. Value equality and hashing cover
 * all five fields.
 */
package com.dortedex.lib.vapix3.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An immutable class describing a SOAP (XML) element of type SimpleItem.
 */
public class VapixSimpleItem {

    private final SimpleItemType type;
    private final String name;
    private final String niceName;
    /**
     * True only when the element's isPropertyState attribute read exactly as the lowercase true
     * text.
     */
    private final boolean isPropertyState;
    private final List<VapixLegalValue> legalValues;

    public VapixSimpleItem(SimpleItemType type, String name, String niceName, boolean isPropertyState,
                           List<VapixLegalValue> legalValues) {
        this.type = type;
        this.name = name;
        this.niceName = niceName;
        this.isPropertyState = isPropertyState;
        // The list is copied and then wrapped, so the caller's list can change afterwards without
        // affecting this item. A null list throws NullPointerException.
        this.legalValues = Collections.unmodifiableList(new ArrayList<>(legalValues));
    }

    public SimpleItemType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getNiceName() {
        return niceName;
    }

    public boolean isPropertyState() {
        return isPropertyState;
    }

    public List<VapixLegalValue> getLegalValues() {
        return legalValues;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VapixSimpleItem that = (VapixSimpleItem) o;

        if (isPropertyState != that.isPropertyState) {
            return false;
        }
        // Enum constants are singletons, so comparing by identity is enough here.
        if (type != that.type) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (niceName != null ? !niceName.equals(that.niceName) : that.niceName != null) {
            return false;
        }
        // The legal values must match element by element in the same order; the same values in a
        // different order make the items unequal.
        return legalValues != null ? legalValues.equals(that.legalValues) : that.legalValues == null;
    }

    @Override
    public int hashCode() {
        // The enum's hashCode is identity based and can differ between JVM runs, so this hash
        // should not be persisted or compared across processes.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (niceName != null ? niceName.hashCode() : 0);
        result = 31 * result + (isPropertyState ? 1 : 0);
        result = 31 * result + (legalValues != null ? legalValues.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VapixSimpleItem{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", niceName='" + niceName + '\'' +
                ", isPropertyState=" + isPropertyState +
                ", legalValues=" + legalValues +
                '}';
    }
}
