/*
 * Stand-in for lottie's frame math under the name c calls (the served lottie has no such name).
 */
package com.airbnb.lottie.d;

public class e {
    /** The value clamped to min..max. */
    public static float b(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Whether the value lies in min..max. */
    public static boolean c(float value, float min, float max) {
        return value >= min && value <= max;
    }
}
