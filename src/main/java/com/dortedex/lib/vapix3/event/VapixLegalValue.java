package com.dortedex.lib.vapix3.event;

/**
 * In VAPIX3, legal values are only ever used when a simple list is used. They are basically like simple items, i.e.
 * they have a name and value (nice name is optional).
 * <p/>
 * This class is immutable.
 */
public class VapixLegalValue {

    private final String niceName;
    private final String value;

    /**
     * The parser always passes a non null niceName, falling back to the value, but this
     * constructor itself accepts null for both fields.
     */
    public VapixLegalValue(String niceName, String value) {
        this.niceName = niceName;
        this.value = value;
    }

    public String getNiceName() {
        return niceName;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VapixLegalValue that = (VapixLegalValue) o;

        // Equality and hashCode cover both fields and are null safe, so instances can be used as
        // keys or compared inside the lists of VapixSimpleItem.
        if (niceName != null ? !niceName.equals(that.niceName) : that.niceName != null) {
            return false;
        }
        return value != null ? value.equals(that.value) : that.value == null;

    }

    @Override
    public int hashCode() {
        int result = niceName != null ? niceName.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VapixLegalValue{" +
                "niceName='" + niceName + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
