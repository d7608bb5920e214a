/*
 * Re-parents an activity's window content under a frame that follows horizontal drags. On release
 * the content either animates back or slides off and ends the activity. bindActivity must run
 * before a release for that release to update a bound alarm; slideOut reads the alarm only when
 * its animation ends.
 */
package com.DalbeVio.alarmclock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.DalbeVio.alarmclock.data.AlarmClockStore;
import com.DalbeVio.alarmclock.schedule.AlarmScheduler;

/**
 * Wraps an activity's window content so that it can be dragged sideways. Let go past half the
 * width, it slides out and the activity finishes; a bound ringing alarm is then closed as dismiss
 * closes it. Let go before that, it slides back.
 */
public class SlidingLayoutw extends FrameLayout {
    private Activity activity;
    private AlarmClock alarm;
    private final View content;
    private final int touchSlop;
    private float downX;

    public SlidingLayoutw(Activity activity) {
        super(activity);
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // The decor's first child must leave the decor before addView(content), since a view can
        // have only one parent. This frame then takes that child's place in the decor.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    public void bindActivity(Activity activity, AlarmClock alarm) {
        this.activity = activity;
        this.alarm = alarm;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        // Takes over the gesture only once a move drifts horizontally past the touch slop. Taps
        // and small moves still reach the child views, and vertical distance is never checked.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
                // Uses integer half-width. With a width of 1080, a dx of 600 is past 540, so the
                // content slides to 1080, while a dx of -600 slides it to -1080. A dx of 500
                // springs back.
                if (Math.abs(dx) > getWidth() / 2) {
                    slideOut(dx > 0 ? getWidth() : -getWidth());
                } else {
                    content.animate().translationX(0);
                }
                break;
        }
        return true;
    }

    private void slideOut(float toX) {
        content.animate().translationX(toX).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (alarm != null) {
                    // When repeatText is exactly "Only once", the alarm is turned off in memory,
                    // in the scheduler and in the store. Any other text arms it again for its next
                    // occurrence.
                    if ("Only once".equals(alarm.repeatText)) {
                        alarm.enabled = false;
                        AlarmScheduler.cancelAlarm(activity, alarm.id);
                        AlarmClockStore.disableAlarm(activity, alarm.id);
                    } else {
                        AlarmScheduler.scheduleAlarm(activity, alarm);
                    }
                }
                activity.finish();
            }
        });
    }
}
