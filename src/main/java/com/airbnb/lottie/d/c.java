package com.airbnb.lottie.d;

import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.Choreographer;

import com.airbnb.lottie.e_2;

/**
 * Drives playback from Choreographer frame callbacks. Each frame advances e_3 by the wall time
 * elapsed since d, not by a fixed step, so skipped frames are caught up.
 */
public class c extends a implements Choreographer.FrameCallback {

    // current composition
    @Nullable private e_2 i;
    // playback speed, negative when reversed
    private float b = 1f;
    // set while playing backwards in REVERSE repeat mode
    private boolean c = false;

    // time of the last frame in nanoseconds
    private long d = 0;
    // current frame
    private float e_3 = 0f;
    // number of completed repeats
    private int f = 0;
    // min and max frame bounds
    private float g = -Integer.MAX_VALUE;
    private float h = Integer.MAX_VALUE;

    @SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
    @VisibleForTesting protected boolean a = false;

    @Override
    public Object getAnimatedValue() {
        return d();
    }

    @FloatRange(from = 0, to = 1)
    public float d() {
        if (i == null) {
            return 0;
        }
        return  (e_3 - i.d()) / (i.e() - i.d());
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    @Override
    @FloatRange(from = 0.0f, to = 1.0f)
    public float getAnimatedFraction() {
        if (i == null) {
            return 0;
        } else if (o()) {
            // In reverse the fraction counts down from k(). Example: j()=0, k()=100, e_3=25 while
            // reversed gives 0.75.
            return (k() - e_3) / (k() - j());
        } else {
            return (e_3 - j()) / (k() - j());
        }
    }

    @SuppressWarnings("unused")
    @Override
    public long getDuration() {
        return i == null ? 0 : (long) i.c();
    }

    @SuppressWarnings("WeakerAccess")
    public float e() {
        return e_3;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public boolean isRunning() {
        return a;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Re-registers for the next frame first. l() removes any pending post before posting, so
        // only one callback is ever queued.
        l();
        if (i == null || !isRunning()) {
            return;
        }

        long now = System.nanoTime();
        // n() is nanoseconds per frame. If i.f() returns 60 and speed is 2, n() is about
        // 8,333,333, so 16.7 ms elapsed advances about 2 frames.
        float dFrames = (now - d) / n();
        e_3 += o() ? -dFrames : dFrames;
        // Must be evaluated on the unadjusted e_3, before the next line overwrites it, or the
        // overshoot that ends a pass is lost.
        boolean ended = !e.c(e_3, j(), k());
        e_3 = e.b(e_3, j(), k());
        d = now;
        c();
        if (ended) {
            // -1 repeats forever, repeat mode 2 plays back and forth
            if (getRepeatCount() == -1
                    || f < getRepeatCount()) {
                a();
                f++;
                // In mode 2, flipping c and negating speed through f() makes o() report the new
                // direction for the next pass.
                if (getRepeatMode() == 2) {
                    c = !c;
                    f();
                } else {
                    e_3 = o() ? k() : j();
                }
                d = now;
            } else {
                e_3 = o() ? j() : k();
                m();
                b(o());
            }
        }
        // p() throws if e_3 ends up outside g..h while a composition is set.
        p();
    }

    private float n() {
        if (i == null) {
            return Float.MAX_VALUE;
        }
        // A speed of 0 makes this infinite, so dFrames becomes 0 and playback holds still.
        return 1e9f / i.f() / Math.abs(b);
    }

    @SuppressWarnings("WeakerAccess")
    public void a(e_2 composition) {
        this.i = composition;
        // The unset sentinels in g and h are narrowed to the composition range here before the
        // current frame is re-applied.
        a((int) Math.max(this.g, composition.d()),
                (int) Math.min(this.h, composition.e()));
        a((int) e_3);
        d = System.nanoTime();
    }

    @SuppressWarnings("WeakerAccess")
    public void a(int frame) {
        // An unchanged frame returns early, so neither the time reset nor the c() notification
        // happens.
        if (this.e_3 == frame) {
            return;
        }
        this.e_3 = e.b(frame, j(), k());
        d = System.nanoTime();
        c();
    }

    @SuppressWarnings("WeakerAccess")
    public void c(int maxFrame) {
        a((int) this.g, maxFrame);
    }

    @SuppressWarnings("WeakerAccess")
    public void b(int minFrame) {
        a(minFrame, (int) this.h);
    }

    @SuppressWarnings("WeakerAccess")
    public void a(int minFrame, int maxFrame) {
        float minBound = i == null ? -Float.MAX_VALUE : i.d();
        float maxBound = i == null ? Float.MAX_VALUE : i.e();
        this.g = e.b(minFrame, minBound, maxBound);
        this.h = e.b(maxFrame, minBound, maxBound);
        // The current frame is then pulled into the new range; the int cast drops any fractional
        // frame.
        a((int) e.b(e_3, minFrame, maxFrame));
    }

    @SuppressWarnings("WeakerAccess")
    public void f() {
        a(-g());
    }

    @SuppressWarnings("WeakerAccess")
    public void a(float speed) {
        this.b = speed;
    }


    @SuppressWarnings("WeakerAccess")
    public float g() {
        return b;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        super.setRepeatMode(repeatMode);
        // Leaving mode 2 while playing backwards restores the forward speed sign.
        if (repeatMode != 2 && c) {
            c = false;
            f();
        }
    }

    /**
     * Restarts from the end that matches the direction: k() when reversed, j() otherwise. The
     * repeat counter is reset to 0.
     */
    public void h() {
        a(o());
        a((int) (o() ? k() : j()));
        d = System.nanoTime();
        f = 0;
        l();
    }

    public void i() {
        m();
        b(o());
    }

    @Override
    public void cancel() {
        b();
        m();
    }

    @SuppressWarnings("WeakerAccess")
    private boolean o() {
        return g() < 0;
    }

    @SuppressWarnings("WeakerAccess")
    public float j() {
        if (i == null) {
            return 0;
        }
        // -Integer.MAX_VALUE marks "no minimum set", so the method falls back to i.d().
        return g == -Integer.MAX_VALUE ? i.d() : g;
    }

    @SuppressWarnings("WeakerAccess")
    public float k() {
        if (i == null) {
            return 0;
        }
        return h == Integer.MAX_VALUE ? i.e() : h;
    }

    protected void l() {
        m();
        Choreographer.getInstance().postFrameCallback(this);
        a = true;
    }

    protected void m() {
        Choreographer.getInstance().removeFrameCallback(this);
        a = false;
    }

    private void p() {
        if (i == null) {
            return;
        }
        if (e_3 < g || e_3 > h) {
          throw new IllegalStateException(
                  String.format("Frame must be [%f,%f]. It is %f", g, h, e_3));
        }
    }
}
