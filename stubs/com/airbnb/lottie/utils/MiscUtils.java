/*
 * Stand-in for lottie's frame math that LottieValueAnimator calls (the served lottie needs a newer
 * support library than the app's 25.3.1, and brings its own LottieValueAnimator).
 */
package com.airbnb.lottie.utils;

public class MiscUtils {
    /** The value clamped to min..max. */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Whether the value lies in min..max. */
    public static boolean contains(float value, float min, float max) {
        return value >= min && value <= max;
    }
}
