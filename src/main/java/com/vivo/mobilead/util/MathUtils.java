package com.vivo.mobilead.util;

/**
 * Comparisons of doubles.
 */
public class MathUtils {
    private static final double EPSILON = 1e-6;

    /**
     * Doubles within 1e-6 count as equal; the == check also covers equal infinities, whose
     * difference is NaN.
     */
    public static boolean doubleEquals(double a, double b) {
        return Math.abs(a - b) < EPSILON || a == b;
    }
}
