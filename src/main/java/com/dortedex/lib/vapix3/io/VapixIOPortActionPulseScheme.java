/*
 * Accumulates pulse steps into one string in call order. pulseUp adds "/", pulseDown adds a
 * backslash and delay adds its number as decimal text. The result becomes the action part after
 * the port in the IO request.
 */
package com.dortedex.lib.vapix3.io;

/**
 * Builder object for making VAPIX port action (change state of an IO port) pulse scheme.
 */
public class VapixIOPortActionPulseScheme {

    private final static String PULSE_UP = "/";
    private final static String PULSE_DOWN = "\\";

    private String actionScheme;

    private VapixIOPortActionPulseScheme(String actionScheme) {
        this.actionScheme = actionScheme;
    }

    public String toStringFormat() {
        return actionScheme;
    }

    public static class Builder {

        private StringBuilder actionBuilder = new StringBuilder();

        public Builder pulseUp() {
            actionBuilder.append(PULSE_UP);
            return this;
        }

        public Builder pulseDown() {
            actionBuilder.append(PULSE_DOWN);
            return this;
        }

        /**
         * No separator or unit is added, so delay(100) then delay(5) gives "1005", and a negative
         * value keeps its minus sign.
         */
        public Builder delay(int delay) {
            actionBuilder.append(delay);
            return this;
        }

        /**
         * The builder keeps its text after build, so a later build still contains every earlier
         * step.
         */
        public VapixIOPortActionPulseScheme build() {
            return new VapixIOPortActionPulseScheme(actionBuilder.toString());
        }
    }
}
