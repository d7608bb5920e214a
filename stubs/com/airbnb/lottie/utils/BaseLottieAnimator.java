/*
 * Stand-in for lottie's base animator, which LottieValueAnimator extends (the served lottie needs a
 * newer support library than the app's 25.3.1, and brings its own LottieValueAnimator): a
 * ValueAnimator whose subclass drives the frames itself and tells the listeners.
 */
package com.airbnb.lottie.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseLottieAnimator extends ValueAnimator {
    private final List<AnimatorUpdateListener> updateListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addUpdateListener(AnimatorUpdateListener listener) {
        // Adding one listener twice makes it hear each update twice here; lottie keeps a set and
        // ignores the repeat.
        updateListeners.add(listener);
    }

    @Override
    public void removeUpdateListener(AnimatorUpdateListener listener) {
        updateListeners.remove(listener);
    }

    private List<AnimatorListener> listeners() {
        return getListeners() == null ? new ArrayList<AnimatorListener>() : new ArrayList<>(getListeners());
    }

    void notifyRepeat() {
        for (AnimatorListener listener : listeners()) {
            listener.onAnimationRepeat(this);
        }
    }

    void notifyCancel() {
        for (AnimatorListener listener : listeners()) {
            listener.onAnimationCancel(this);
        }
    }

    void notifyUpdate() {
        for (AnimatorUpdateListener listener : updateListeners) {
            listener.onAnimationUpdate(this);
        }
    }

    void notifyStart(boolean reverse) {
        for (AnimatorListener listener : listeners()) {
            listener.onAnimationStart(this, reverse);
        }
    }

    void notifyEnd(boolean reverse) {
        for (AnimatorListener listener : listeners()) {
            listener.onAnimationEnd(this, reverse);
        }
    }
}
