/*
 * Immutable value object for an action template, holding a token, a recipient template and an
 * ordered, read-only list of parameters. Two templates are equal when all three fields are equal,
 * and hashCode and toString are built from the same fields.
 */
package com.dortedex.lib.vapix3.action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Action Template.
 */

public class VapixActionTemplate {
    private final String templateToken;
    private final String recipientTemplate;
    private final List<VapixActionTemplateParameter> parameters;

    public VapixActionTemplate(final String templateToken,
                               final String recipientTemplate,
                               final Collection<? extends VapixActionTemplateParameter> parameters) {
        this.templateToken = templateToken;
        this.recipientTemplate = recipientTemplate;
        // Accepts any collection of parameters but stores an unmodifiable copy in iteration order,
        // so equality later depends on that order; a null collection throws NullPointerException.
        this.parameters = Collections.unmodifiableList(new ArrayList<>(parameters));
    }

    public String getTemplateToken() {
        return this.templateToken;
    }

    public String getRecipientTemplate() {
        return this.recipientTemplate;
    }

    /**
     * Returns the stored unmodifiable list itself, so adding or removing through it throws
     * UnsupportedOperationException.
     */
    public Collection<VapixActionTemplateParameter> getParameters() {
        return this.parameters;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VapixActionTemplate that = (VapixActionTemplate) o;

        // Null-safe field comparison: two null tokens count as equal, but a null token and a
        // non-null token do not.
        if (this.templateToken != null ? !this.templateToken.equals(that.templateToken) : that.templateToken != null) {
            return false;
        }

        if (this.recipientTemplate != null ? !this.recipientTemplate.equals(that.recipientTemplate) : that.recipientTemplate != null) {
            return false;
        }

        return this.parameters != null ? this.parameters.equals(that.parameters) : that.parameters == null;
    }

    @Override
    public int hashCode() {
        int result = this.templateToken != null ? this.templateToken.hashCode() : 0;

        result = 31 * result + (this.recipientTemplate != null ? this.recipientTemplate.hashCode() : 0);
        // Combines the fields in the same order that equals checks them, multiplying by 31 at each
        // step, so templates that are equal get matching hash codes as long as the parameters' own
        // equals and hashCode agree.
        result = 31 * result + (this.parameters != null ? this.parameters.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VapixActionTemplate{"
                + "templateToken='" + this.templateToken + '\''
                + ", recipientTemplate='" + this.recipientTemplate + '\''
                + ", parameters=" + this.parameters
                + '}';
    }
}
