package com.brilelin.lpo.util;

import com.brilelin.lpo.potion.RandomPotionManager;

/**
 * Small text helpers shared by potion names, tooltips and the HUD.
 */
public final class LpoText {
    /**
     * Largest values come first, with the subtractive pairs listed so the greedy loop uses them.
     */
    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    private LpoText() {
    }

    /**
     * The effect level as a roman numeral. Levels count from one while amplifiers count from zero,
     * so amplifier 0 is "I" and 255 is "CCLVI".
     */
    public static String roman(int amplifier) {
        // Clamped to level 1, so a negative amplifier still gives "I".
        int level = Math.max(1, amplifier + 1);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            // For example, 256 takes C twice, then L, V and I.
            while (level >= VALUES[i]) {
                out.append(NUMERALS[i]);
                level -= VALUES[i];
            }
        }
        return out.toString();
    }

    /** {@code m:ss} for a duration in ticks, partial seconds dropped, as the random potion lore writes it. */
    public static String formatTicks(int ticks) {
        return RandomPotionManager.formatDuration(ticks);
    }
}
