package com.airbnb.lottie.utils;

import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.Choreographer;

import com.airbnb.lottie.LottieComposition;

/**
 * Drives playback from Choreographer frame callbacks. Each frame advances the frame by the wall
 * time elapsed since the last one, not by a fixed step, so skipped frames are caught up.
 */
public class LottieValueAnimator extends BaseLottieAnimator implements Choreographer.FrameCallback {

    // current composition
    @Nullable private LottieComposition composition;
    // playback speed, negative when reversed
    private float speed = 1f;
    // set while playing backwards in REVERSE repeat mode
    private boolean speedReversedForRepeatMode = false;

    // time of the last frame in nanoseconds
    private long lastFrameTimeNs = 0;
    // current frame
    private float frame = 0f;
    // number of completed repeats
    private int repeatCount = 0;
    // min and max frame bounds
    private float minFrame = -Integer.MAX_VALUE;
    /**
     * Integer.MAX_VALUE marks "no maximum set"; getMaxFrame compares against it.
     */
    private float maxFrame = Integer.MAX_VALUE;

    @SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
    @VisibleForTesting protected boolean running = false;

    @Override
    public Object getAnimatedValue() {
        return getAnimatedValueAbsolute();
    }

    @FloatRange(from = 0, to = 1)
    public float getAnimatedValueAbsolute() {
        if (composition == null) {
            return 0;
        }
        // Measured over the whole composition, ignoring min and max. Start 0, end 60, frame 15
        // gives 0.25.
        return  (frame - composition.getStartFrame()) / (composition.getEndFrame() - composition.getStartFrame());
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    @Override
    @FloatRange(from = 0.0f, to = 1.0f)
    public float getAnimatedFraction() {
        if (composition == null) {
            return 0;
        } else if (isReversed()) {
            // In reverse the fraction counts down from the max frame. Example: min 0, max 100,
            // frame 25 while reversed gives 0.75.
            return (getMaxFrame() - frame) / (getMaxFrame() - getMinFrame());
        } else {
            // Min 0, max 100, frame 25 gives 0.25.
            return (frame - getMinFrame()) / (getMaxFrame() - getMinFrame());
        }
    }

    @SuppressWarnings("unused")
    @Override
    public long getDuration() {
        return composition == null ? 0 : (long) composition.getDuration();
    }

    @SuppressWarnings("WeakerAccess")
    public float getFrame() {
        return frame;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Re-registers for the next frame first. postFrameCallback() removes any pending post
        // before posting, so only one callback is ever queued.
        postFrameCallback();
        if (composition == null || !isRunning()) {
            return;
        }

        // Uses System.nanoTime rather than frameTimeNanos, the same clock that sets
        // lastFrameTimeNs everywhere else.
        long now = System.nanoTime();
        // getFrameDurationNs() is nanoseconds per frame. If the frame rate is 60 and speed is 2,
        // it is about 8,333,333, so 16.7 ms elapsed advances about 2 frames.
        float dFrames = (now - lastFrameTimeNs) / getFrameDurationNs();
        frame += isReversed() ? -dFrames : dFrames;
        // Must be evaluated on the unadjusted frame, before the next line overwrites it, or the
        // overshoot that ends a pass is lost.
        boolean ended = !MiscUtils.contains(frame, getMinFrame(), getMaxFrame());
        frame = MiscUtils.clamp(frame, getMinFrame(), getMaxFrame());
        lastFrameTimeNs = now;
        notifyUpdate();
        if (ended) {
            // -1 repeats forever, repeat mode 2 plays back and forth
            if (getRepeatCount() == -1
                    || repeatCount < getRepeatCount()) {
                notifyRepeat();
                repeatCount++;
                // In mode 2, flipping speedReversedForRepeatMode and negating the speed makes
                // isReversed() report the new direction for the next pass.
                if (getRepeatMode() == 2) {
                    speedReversedForRepeatMode = !speedReversedForRepeatMode;
                    reverseAnimationSpeed();
                } else {
                    // In restart mode the next pass begins again at the start of the current
                    // direction.
                    frame = isReversed() ? getMaxFrame() : getMinFrame();
                }
                lastFrameTimeNs = now;
            } else {
                // The frame rests on the end that was reached.
                frame = isReversed() ? getMinFrame() : getMaxFrame();
                // This also clears running, and it removes the callback posted at the top of this
                // method.
                removeFrameCallback();
                notifyEnd(isReversed());
            }
        }
        // verifyFrame() throws if the frame ends up outside minFrame..maxFrame while a
        // composition is set.
        verifyFrame();
    }

    private float getFrameDurationNs() {
        if (composition == null) {
            // With no composition the step is about 0. doFrame returns before using it anyway.
            return Float.MAX_VALUE;
        }
        // A speed of 0 makes this infinite, so dFrames becomes 0 and playback holds still.
        return 1e9f / composition.getFrameRate() / Math.abs(speed);
    }

    @SuppressWarnings("WeakerAccess")
    public void setComposition(LottieComposition composition) {
        // composition must not be null, because its start and end frames are read right away.
        this.composition = composition;
        // The unset sentinels in minFrame and maxFrame are narrowed to the composition range here
        // before the current frame is re-applied.
        setMinAndMaxFrames((int) Math.max(this.minFrame, composition.getStartFrame()),
                (int) Math.min(this.maxFrame, composition.getEndFrame()));
        setFrame((int) frame);
        lastFrameTimeNs = System.nanoTime();
    }

    @SuppressWarnings("WeakerAccess")
    public void setFrame(int frame) {
        // An unchanged frame returns early, so neither the time reset nor the update notification
        // happens.
        if (this.frame == frame) {
            return;
        }
        this.frame = MiscUtils.clamp(frame, getMinFrame(), getMaxFrame());
        lastFrameTimeNs = System.nanoTime();
        notifyUpdate();
    }

    @SuppressWarnings("WeakerAccess")
    public void setMaxFrame(int maxFrame) {
        // Casting the unset minimum to int keeps -Integer.MAX_VALUE. With no composition the
        // bounds are ±Float.MAX_VALUE, so the minimum stays unset.
        setMinAndMaxFrames((int) this.minFrame, maxFrame);
    }

    @SuppressWarnings("WeakerAccess")
    public void setMinFrame(int minFrame) {
        setMinAndMaxFrames(minFrame, (int) this.maxFrame);
    }

    @SuppressWarnings("WeakerAccess")
    public void setMinAndMaxFrames(int minFrame, int maxFrame) {
        float minBound = composition == null ? -Float.MAX_VALUE : composition.getStartFrame();
        float maxBound = composition == null ? Float.MAX_VALUE : composition.getEndFrame();
        this.minFrame = MiscUtils.clamp(minFrame, minBound, maxBound);
        this.maxFrame = MiscUtils.clamp(maxFrame, minBound, maxBound);
        // The current frame is then pulled into the new range; the int cast drops any fractional
        // frame.
        setFrame((int) MiscUtils.clamp(frame, minFrame, maxFrame));
    }

    @SuppressWarnings("WeakerAccess")
    public void reverseAnimationSpeed() {
        setSpeed(-getSpeed());
    }

    @SuppressWarnings("WeakerAccess")
    public void setSpeed(float speed) {
        this.speed = speed;
    }


    @SuppressWarnings("WeakerAccess")
    public float getSpeed() {
        return speed;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        super.setRepeatMode(repeatMode);
        // Leaving mode 2 while playing backwards restores the forward speed sign.
        if (repeatMode != 2 && speedReversedForRepeatMode) {
            speedReversedForRepeatMode = false;
            reverseAnimationSpeed();
        }
    }

    /**
     * Restarts from the end that matches the direction: the max frame when reversed, the min frame
     * otherwise. The repeat counter is reset to 0.
     */
    public void playAnimation() {
        // Listeners hear the start before the frame is reset.
        notifyStart(isReversed());
        setFrame((int) (isReversed() ? getMaxFrame() : getMinFrame()));
        lastFrameTimeNs = System.nanoTime();
        // Repeats are counted afresh for each play.
        repeatCount = 0;
        postFrameCallback();
    }

    /**
     * Stops without moving the frame.
     */
    public void endAnimation() {
        removeFrameCallback();
        notifyEnd(isReversed());
    }

    @Override
    public void cancel() {
        // Listeners hear the cancel first. The frame is left where it is.
        notifyCancel();
        removeFrameCallback();
    }

    @SuppressWarnings("WeakerAccess")
    private boolean isReversed() {
        // A speed of 0 counts as forward.
        return getSpeed() < 0;
    }

    @SuppressWarnings("WeakerAccess")
    public float getMinFrame() {
        if (composition == null) {
            return 0;
        }
        // -Integer.MAX_VALUE marks "no minimum set", so the method falls back to the start frame.
        return minFrame == -Integer.MAX_VALUE ? composition.getStartFrame() : minFrame;
    }

    @SuppressWarnings("WeakerAccess")
    public float getMaxFrame() {
        if (composition == null) {
            return 0;
        }
        return maxFrame == Integer.MAX_VALUE ? composition.getEndFrame() : maxFrame;
    }

    /**
     * Removing first keeps at most one callback queued. running is set even when there is no
     * composition.
     */
    protected void postFrameCallback() {
        removeFrameCallback();
        Choreographer.getInstance().postFrameCallback(this);
        running = true;
    }

    protected void removeFrameCallback() {
        Choreographer.getInstance().removeFrameCallback(this);
        running = false;
    }

    private void verifyFrame() {
        if (composition == null) {
            return;
        }
        // Compares against the raw fields. While they hold the unset sentinels, any frame passes.
        if (frame < minFrame || frame > maxFrame) {
          throw new IllegalStateException(
                  String.format("Frame must be [%f,%f]. It is %f", minFrame, maxFrame, frame));
        }
    }
}
