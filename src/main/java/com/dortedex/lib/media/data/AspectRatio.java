/*
 * Lists common aspect ratios as integer pairs, matches a width and height to one of them by exact
 * cross-multiplication, and formats a ratio as "A:B".
 */
package com.dortedex.lib.media.data;

import java.util.EnumSet;
import java.util.Set;

/**
 * An enum which holds typical aspect ratio values.
 */
public enum AspectRatio {
    UNKNOWN(0, 0),
    FOUR_BY_THREE(4, 3),
    FIVE_BY_FOUR(5, 4),
    SIXTEEN_BY_NINE(16, 9),
    SIXTEEN_BY_TEN(16, 10),
    EIGHT_BY_THREE(8, 3);

    public static final Set<AspectRatio> VALID_VALUES = EnumSet.complementOf(EnumSet.of(UNKNOWN));

    private final int antecedent;
    private final int consequent;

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

    /**
     * Calculates which known aspect ratio would be applicable to the given
     * width and height.
     */
    public static AspectRatio calculate(int width, int height) {
        // This check is needed because with both sides zero, a*0 == c*0 holds for every ratio, and
        // FOUR_BY_THREE would be returned.
        if (width == 0 && height == 0) {
            return UNKNOWN;
        }
        for (AspectRatio ratio : VALID_VALUES) {
            // Cross-multiplying avoids division. For 1920x1080, 16*1080 = 17280 = 9*1920 gives
            // SIXTEEN_BY_NINE. For 1280x1024, 5*1024 = 5120 = 4*1280 gives FIVE_BY_FOUR.
            if (ratio.getAntecedent() * height == ratio.getConsequent() * width) {
                return ratio;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        // UNKNOWN prints as a word rather than "0:0".
        return this == UNKNOWN ? "Unknown" : antecedent + ":" + consequent;
    }
}
