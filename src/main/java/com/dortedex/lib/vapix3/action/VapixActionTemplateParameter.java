/*
 * Value object for one template parameter, with equals and hashCode over both name and type so
 * that lists of parameters can be compared element by element.
 */
package com.dortedex.lib.vapix3.action;

/**
 * Parameter of an action template: its name and its type. This class is immutable.
 */
public class VapixActionTemplateParameter {
    private final String name;
    private final String type;

    public VapixActionTemplateParameter(final String name, final String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Equality compares name and type, so templates holding equal parameter lists are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // getClass() is used rather than instanceof, so a subclass instance never equals a base
        // one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VapixActionTemplateParameter that = (VapixActionTemplateParameter) o;

        // Null fields are allowed: two null names match, while a null and a non-null do not.
        if (this.name != null ? !this.name.equals(that.name) : that.name != null) {
            return false;
        }

        return this.type != null ? this.type.equals(that.type) : that.type == null;
    }

    @Override
    public int hashCode() {
        // A null field adds 0, so equal objects, including those with null fields, always get
        // equal hashes.
        int result = this.name != null ? this.name.hashCode() : 0;
        result = 31 * result + (this.type != null ? this.type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VapixActionTemplateParameter{"
                + "name='" + this.name + '\''
                + ", type='" + this.type + '\''
                + '}';
    }
}
