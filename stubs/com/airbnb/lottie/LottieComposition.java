/*
 * Stand-in for lottie's composition that LottieValueAnimator reads (the served lottie needs a newer
 * support library than the app's 25.3.1, and brings its own LottieValueAnimator): its start and
 * end frames and frame rate, and the duration they make.
 */
package com.airbnb.lottie;

public class LottieComposition {
    private final float startFrame;
    private final float endFrame;
    private final float frameRate;

    public LottieComposition(float startFrame, float endFrame, float frameRate) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.frameRate = frameRate;
    }

    /** Duration in ms. */
    public float getDuration() {
        return (endFrame - startFrame) / frameRate * 1000;
    }

    public float getStartFrame() {
        return startFrame;
    }

    public float getEndFrame() {
        return endFrame;
    }

    public float getFrameRate() {
        return frameRate;
    }
}
