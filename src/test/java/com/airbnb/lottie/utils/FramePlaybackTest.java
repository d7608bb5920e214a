/*
 * Robolectric tests of LottieValueAnimator, driven by a LottieComposition made of a start frame,
 * an end frame and a frame rate. playing attaches listeners that log repeat and end events to
 * heard and each update's frame to frames. playOut then runs the animation to its end while real
 * time passes. The tests check the last frame, the event order, and that the frames stay in order
 * and in range, for forward play, a reversed repeat and a min and max frame limit.
 */
package com.airbnb.lottie.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.airbnb.lottie.LottieComposition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FramePlaybackTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list; events are
     * kept in the order heard.
     */
    private final List<String> heard = new ArrayList<>();

    private final List<Float> frames = new ArrayList<>();

    private LottieValueAnimator playing(LottieComposition composition) {
        LottieValueAnimator animator = new LottieValueAnimator();
        animator.setComposition(composition);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                heard.add("repeat");
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean reverse) {
                heard.add(reverse ? "end reversed" : "end");
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                frames.add(((LottieValueAnimator) animation).getFrame());
            }
        });
        return animator;
    }

    /** The animator steps by the wall time between Choreographer frames: let real time pass while frames run. */
    private static void playOut(LottieValueAnimator animator) throws InterruptedException {
        animator.playAnimation();
        // At most 500 rounds of a 10 ms sleep, about 5 s of wall time; each round also runs 16 ms
        // of main-looper frames.
        for (int i = 0; i < 500 && animator.isRunning(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertFalse(animator.isRunning());
    }

    @Test
    public void playedForwardItEndsAtTheMaxFrameAndSaysSo() throws Exception {
        // Frames 0 to 30 at 30 per second: (30 - 0) / 30 * 1000 gives a 1000 ms run.
        LottieValueAnimator animator = playing(new LottieComposition(0, 30, 30));
        playOut(animator);
        assertEquals(30f, animator.getFrame(), 0);
        assertEquals(1f, animator.getAnimatedValueAbsolute(), 0);
        assertEquals(Collections.singletonList("end"), heard);
        assertTrue(frames.size() > 2);
        for (int i = 1; i < frames.size(); i++) {
            // In forward play the frame never goes back.
            assertTrue(frames.get(i) >= frames.get(i - 1));
        }
    }

    @Test
    public void inReverseModeTheRepeatPlaysBackToTheStart() throws Exception {
        LottieValueAnimator animator = playing(new LottieComposition(0, 30, 30));
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(1);
        playOut(animator);
        // The frame must reach exactly 30 partway through the run, and the next frame must be
        // lower as the repeat plays backward.
        int top = frames.indexOf(30f);
        assertTrue(top > 0 && top < frames.size() - 2);
        assertTrue(frames.get(top + 1) < 30f);
        assertEquals(0f, animator.getFrame(), 0);
        assertEquals(Arrays.asList("repeat", "end reversed"), heard);
    }

    @Test
    public void minAndMaxFramesClampTheFrameAndThePlay() throws Exception {
        // Frames 0 to 100 at 60 per second, then limited to 10..50.
        LottieValueAnimator animator = playing(new LottieComposition(0, 100, 60));
        animator.setMinAndMaxFrames(10, 50);
        // 80 is clamped to the max of 50, and 5 to the min of 10.
        animator.setFrame(80);
        assertEquals(50f, animator.getFrame(), 0);
        animator.setFrame(5);
        assertEquals(10f, animator.getFrame(), 0);
        // Drops any frames the setFrame calls reported, so only played frames are checked.
        frames.clear();
        playOut(animator);
        for (float frame : frames) {
            assertTrue(frame >= 10f && frame <= 50f);
        }
        assertEquals(50f, animator.getFrame(), 0);
        assertEquals(Collections.singletonList("end"), heard);
    }
}
