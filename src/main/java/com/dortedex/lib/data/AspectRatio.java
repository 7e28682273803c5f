/*
 * Lists common aspect ratios and finds the one matching a width and height by cross-multiplying,
 * with UNKNOWN when nothing matches.
 */
package com.dortedex.lib.data;

import java.util.EnumSet;
import java.util.Set;

public enum AspectRatio {

    UNKNOWN(0, 0),
    FOUR_BY_THREE(4, 3),
    FIVE_BY_FOUR(5, 4),
    SIXTEEN_BY_NINE(16, 9),
    SIXTEEN_BY_TEN(16, 10),
    EIGHT_BY_THREE(8, 3);

    private final int antecedent;
    private final int consequent;

    /**
     * Every constant except UNKNOWN, walked by calculate in declaration order.
     */
    public static final Set<AspectRatio> VALID_VALUES =
            EnumSet.complementOf(EnumSet.of(UNKNOWN));

    AspectRatio(int antecedent, int consequent) {
        this.antecedent = antecedent;
        this.consequent = consequent;
    }

    public int getAntecedent() {
        return antecedent;
    }

    public int getConsequent() {
        return consequent;
    }

    public static AspectRatio calculate(int width, int height) {
        // With both sides zero every product below is zero and the first ratio would match, so
        // this returns UNKNOWN first.
        if (width == 0 && height == 0) {
            return UNKNOWN;
        }

        for (AspectRatio ratio : VALID_VALUES) {
            // Cross-multiplying avoids division: 1920x1080 gives 16*1080 = 9*1920 = 17280, so
            // SIXTEEN_BY_NINE; 1000x1000 matches none.
            if (ratio.getAntecedent() * height == ratio.getConsequent() * width) {
                return ratio;
            }
        }

        return UNKNOWN;
    }

    @Override
    public String toString() {
        return (this == UNKNOWN) ? "Unknown" : antecedent + ":" + consequent;
    }

}
