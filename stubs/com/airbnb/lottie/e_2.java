/*
 * Stand-in for lottie's composition under the name c reads (the served lottie has no such name):
 * its start and end frames and frame rate, and the duration they make.
 */
package com.airbnb.lottie;

public class e_2 {
    private final float startFrame;
    private final float endFrame;
    private final float frameRate;

    public e_2(float startFrame, float endFrame, float frameRate) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.frameRate = frameRate;
    }

    /** Duration in ms. */
    public float c() {
        return (endFrame - startFrame) / frameRate * 1000;
    }

    public float d() {
        return startFrame;
    }

    public float e() {
        return endFrame;
    }

    public float f() {
        return frameRate;
    }
}
