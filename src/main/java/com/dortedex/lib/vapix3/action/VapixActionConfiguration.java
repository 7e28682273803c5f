/*
 * Holds a named action configuration, with the template token it is built from and its parameter
 * values keyed by name.
 */
package com.dortedex.lib.vapix3.action;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Action Configuration. Contains parameters with values.
 */

public class VapixActionConfiguration {
    private final String name;
    private final String templateToken;
    private final Map<String, String> actionParameters;

    public VapixActionConfiguration(final String name, final String templateToken, final Map<String, String> actionParameters) {
        this.name = name;
        this.templateToken = templateToken;
        // Copies the map before wrapping it, so later changes to the caller's map don't show
        // through; a null map throws NullPointerException.
        this.actionParameters = Collections.unmodifiableMap(new HashMap<>(actionParameters));
    }

    public String getName() {
        return name;
    }

    public String getTemplateToken() {
        return templateToken;
    }

    public Map<String, String> getActionParameters() {
        return actionParameters;
    }
}
