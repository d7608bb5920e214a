/*
 * Stand-in for lottie's base animator under the name c extends (the served lottie has no such
 * name): a ValueAnimator whose subclass drives the frames itself and tells the listeners through
 * a() repeat, b() cancel, c() update, a(reverse) start and b(reverse) end.
 */
package com.airbnb.lottie.d;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class a extends ValueAnimator {
    private final List<AnimatorUpdateListener> updateListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addUpdateListener(AnimatorUpdateListener listener) {
        updateListeners.add(listener);
    }

    @Override
    public void removeUpdateListener(AnimatorUpdateListener listener) {
        updateListeners.remove(listener);
    }

    private List<AnimatorListener> listeners() {
        return getListeners() == null ? new ArrayList<AnimatorListener>() : new ArrayList<>(getListeners());
    }

    void a() {
        for (AnimatorListener listener : listeners()) {
            listener.onAnimationRepeat(this);
        }
    }

    void b() {
        for (AnimatorListener listener : listeners()) {
            listener.onAnimationCancel(this);
        }
    }

    void c() {
        for (AnimatorUpdateListener listener : updateListeners) {
            listener.onAnimationUpdate(this);
        }
    }

    void a(boolean reverse) {
        for (AnimatorListener listener : listeners()) {
            listener.onAnimationStart(this, reverse);
        }
    }

    void b(boolean reverse) {
        for (AnimatorListener listener : listeners()) {
            listener.onAnimationEnd(this, reverse);
        }
    }
}
