/*
 * Rounds float and double values to a given number of decimal places, with unit-aware variants
 * that keep three places for "g" and two for any other or null unit.
 */
package com.landetix.mpd.utils.data;

public class MathUtils {

    /**
     * Scales by 10^tail, rounds with Math.round, which takes halves toward positive infinity, and
     * scales back: round(3.14159, 2) gives 314.159, 314, then 3.14, and round(-0.125, 2) gives
     * -12.5, -12, then -0.12. The float form rounds through int, so scaled values beyond the int
     * range clamp to its limits.
     */
    public static float round(float value, int tail) {
        float x = (float) Math.pow(10.0d, (double) tail);
        return ((float) Math.round(x * value)) / x;
    }

    public static double round(double value, int tail) {
        double x = Math.pow(10.0d, (double) tail);
        return ((double) Math.round(x * value)) / x;
    }

    public static float roundByUnit(float value, String yUnit) {
        int digitNum = 2;
        // 2 decimal places if not G Acceleration; otherwise 3 decimal places
        if ("g".equals(yUnit)) {
            digitNum = 3;
        }
        value = MathUtils.round(value, digitNum);
        return value;
    }

    public static double roundByUnit(double value, String yUnit) {
        int digitNum = 2;
        // 2 decimal places if not G Acceleration; otherwise 3 decimal places
        if ("g".equals(yUnit)) {
            digitNum = 3;
        }
        value = MathUtils.round(value, digitNum);
        return value;
    }
}
