/*
 * Turns the generated SOAP response objects for action templates and action rules into immutable
 * action model objects, through two package-level static entry points. Templates are mapped one to
 * one along with their parameter lists. Rules go through parseActionRule, which unwraps the
 * numeric fields and builds event descriptions for the start event and for each condition. Each
 * event description is read from a filter's any list of named elements, whose values are taken as
 * SoapPrimitive instances holding strings.
 */
package com.dortedex.lib.vapix3.action;

import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.action.autogen.SoapActionRule;
import com.dortedex.lib.vapix3.action.autogen.SoapActionRules;
import com.dortedex.lib.vapix3.action.autogen.SoapActionTemplate;
import com.dortedex.lib.vapix3.action.autogen.SoapActionTemplateParameter;
import com.dortedex.lib.vapix3.action.autogen.SoapActionTemplateParameters;
import com.dortedex.lib.vapix3.action.autogen.SoapActionTemplates;
import com.dortedex.lib.vapix3.action.autogen.SoapConditions;
import com.dortedex.lib.vapix3.action.autogen.SoapFilterType;
import com.dortedex.lib.vapix3.event.VapixEventDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ksoap2.serialization.SoapPrimitive;

// Converts the generated SOAP response objects into action model objects.
class ResponseParser {
    // Element name marking the topic expression part of a filter.
    private static final String TOPIC_EXPRESSION = "TopicExpression";

    /**
     * The class offers only static methods, so the private constructor keeps it from being
     * instantiated.
     */
    private ResponseParser() {
        // Do nothing
    }

    /**
     * Keeps the server's order; a null entry in soapTemplates is not skipped here and fails when
     * its fields are read.
     */
    static List<VapixActionTemplate> parseSoapActionTemplates(final SoapActionTemplates soapTemplates) {
        List<VapixActionTemplate> templates = new ArrayList<>(soapTemplates.size());
        for (SoapActionTemplate t : soapTemplates) {
            templates.add(parseSoapActionTemplate(t));
        }
        return templates;
    }

    /**
     * Null rules in the response are dropped, so the result can be shorter than soapRules.size(),
     * which serves only as the initial capacity.
     */
    static List<VapixActionRule> parseSoapActionRules(final SoapActionRules soapRules) throws InvalidServerResponseVapixException {
        List<VapixActionRule> rules = new ArrayList<>(soapRules.size());
        for (SoapActionRule r : soapRules) {
            if (r != null) {
                rules.add(parseActionRule(r));
            }
        }
        return rules;
    }

    private static VapixActionTemplate parseSoapActionTemplate(final SoapActionTemplate t) {
        return new VapixActionTemplate(t.TemplateToken, t.RecipientTemplate, parseSoapActionTemplateParameters(t.Parameters));
    }

    private static List<VapixActionTemplateParameter> parseSoapActionTemplateParameters(final SoapActionTemplateParameters soapParameters) {
        List<VapixActionTemplateParameter> params = new ArrayList<>(soapParameters.size());
        for (SoapActionTemplateParameter p : soapParameters) {
            params.add(new VapixActionTemplateParameter(p.Name, p.Type));
        }
        return params;
    }

    private static VapixActionRule parseActionRule(SoapActionRule r) throws InvalidServerResponseVapixException {
        // An absent failover action stays null instead of becoming zero, so callers can tell a
        // missing failover from action 0.
        Integer failover = r.FailoverAction == null ? null :
                Integer.valueOf(r.FailoverAction.intValue());

        VapixEventDescription startEvent = parseEventDescription(r.StartEvent);
        List<VapixEventDescription> conditions = parseConditions(r.Conditions);

        return new VapixActionRule(
                r.RuleID.intValue(),
                r.Name,
                r.Enabled,
                r.PrimaryAction.intValue(),
                failover,
                startEvent,
                conditions);
    }

    /**
     * Missing conditions give an empty list rather than null, which VapixActionRule then copies;
     * null entries are dropped and the rest keep their order.
     */
    private static List<VapixEventDescription> parseConditions(SoapConditions soapConditions) {
        if (soapConditions == null) {
            return Collections.emptyList();
        }
        List<VapixEventDescription> conditions = new ArrayList<>();
        for (SoapFilterType c : soapConditions) {
            if (c != null) {
                conditions.add(parseEventDescription(c));
            }
        }
        return conditions;
    }

    /**
     * Returns null for a missing or empty filter and a topic-only description for a single
     * element; otherwise it reads only the first two elements, as the topic expression and the
     * condition.
     */
    private static VapixEventDescription parseEventDescription(SoapFilterType e) {
        // Check for either empty or null filter
        if (e == null || e.any.isEmpty()) {
            return null;
        }
        String topicExpression;
        String condition;

        if (e.any.size() == 1) {
            topicExpression = (String) ((SoapPrimitive) e.any.get(0).getValue()).getValue();
            return new VapixEventDescription(topicExpression);
        }
        // The topic expression and the condition may come in either order
        if (e.any.get(0).getName().contains(TOPIC_EXPRESSION)) {
            topicExpression = (String) ((SoapPrimitive) e.any.get(0).getValue()).getValue();
            condition = (String) ((SoapPrimitive) e.any.get(1).getValue()).getValue();
        } else {
            topicExpression = (String) ((SoapPrimitive) e.any.get(1).getValue()).getValue();
            condition = (String) ((SoapPrimitive) e.any.get(0).getValue()).getValue();
        }

        return new VapixEventDescription(topicExpression, condition);
    }
}
