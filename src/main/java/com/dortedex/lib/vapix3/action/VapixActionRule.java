/*
 * Immutable view of one action rule, holding its id, name, enabled flag, primary and optional
 * failover action numbers, the event that starts it and any extra condition events.
 */
package com.dortedex.lib.vapix3.action;

import com.dortedex.lib.vapix3.event.VapixEventDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Action Rule.
 */

public class VapixActionRule {
    private final Integer id;
    private final String name;
    private final boolean enabled;
    private final int primaryAction;
    /**
     * Null when the rule has no failover action.
     */
    private final Integer failoverAction;
    /**
     * May be null, because ResponseParser returns null for a missing or empty start-event filter.
     */
    private final VapixEventDescription startEvent;
    private final List<VapixEventDescription> conditions;

    public VapixActionRule(final Integer id, final String name, final boolean enabled,
                           final int primaryAction, final Integer failoverAction,
                           final VapixEventDescription startEvent,
                           final List<VapixEventDescription> conditions) {
        this.id = id;
        this.name = name;
        this.enabled = enabled;
        this.primaryAction = primaryAction;
        this.failoverAction = failoverAction;
        this.startEvent = startEvent;
        // The list is copied and wrapped, so neither the caller nor users of getConditions can
        // change it; passing null throws NullPointerException.
        this.conditions = Collections.unmodifiableList(new ArrayList<>(conditions));
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getPrimaryAction() {
        return primaryAction;
    }

    public Integer getFailoverAction() {
        return failoverAction;
    }

    public VapixEventDescription getStartEvent() {
        return startEvent;
    }

    public List<VapixEventDescription> getConditions() {
        return conditions;
    }
}
