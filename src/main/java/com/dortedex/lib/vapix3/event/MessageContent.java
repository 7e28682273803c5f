package com.dortedex.lib.vapix3.event;

import java.util.Locale;

/**
 * Builds message content filter expressions as plain strings; values are inserted without
 * escaping, so a double quote in a name or value ends the XPath literal early.
 */
public class MessageContent {

    /**
     * The XPath that is used to create a SimpleItem expression.
     */
    private static final String SIMPLE_ITEM_FORMAT = "boolean(//tt:SimpleItem[@Name=\"%s\" and @Value=\"%s\"])";

    /**
     * Pull point message operators.
     */
    public enum MessageContentOperator {
        /**
         * These render in lower case, for example AND becomes "and", because the XPath operators
         * are written in lower case.
         */
        AND, OR, NOT;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    };

    private MessageContent() {
        // No instantiation, please.
    }

    /**
     * Combines two filter expressions.
     *
     * @param expression1 The first expression.
     * @param operator The operator to use between the expressions. Use NOT to negate the second expression.
     * @param expression2 The second expression.
     * @return The combined expression.
     */
    public static String combine(String expression1, MessageContentOperator operator, String expression2) {
        // Apart from the not() around a negated second expression, only joins the parts with spaces
        // and adds no parentheses, so when chaining several calls the grouping follows XPath operator precedence.
        if (operator == MessageContentOperator.NOT) {
            return expression1 + " and not(" + expression2 + ")";
        }
        return expression1 + " " + operator + " " + expression2;
    }

    /**
     * Creates a SimpleItem expression filter.
     * <p/>
     * Use this filter expression for properties or when there is a filter in the message that is not in your
     * topic filter. For instance, if you have a topic filter that narrows motions down to the specific VMD:
     * <p/>
     * "axis:MotionDetector/VMDAlarm?VMD_Camera1_Profile3"
     * <p/>
     * Then you might use the message filter to only return active motion events:
     * <p/>
     * boolean(//tt:SimpleItem[@Name="active" and @Value="1"])
     *
     * @param name The name of the SimpleItem.
     * @param value The value for the SimpleItem.
     * @return The filter and value in the SimpleItem that will match.
     */
    public static String create(String name, String value) {
        // For example create("active", "1") gives boolean(//tt:SimpleItem[@Name="active" and
        // @Value="1"]).
        return String.format(Locale.US, SIMPLE_ITEM_FORMAT, name, value);
    }
}
