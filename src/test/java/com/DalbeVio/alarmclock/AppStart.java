/*
 * Runs the app's start with no assertions. It sets up the splash, lets 2500 ms pass, builds
 * whatever activity the splash started, waits for the alarm list to fill, then prints one line per
 * row. It fails only on an exception, such as no started activity or a started class that is not
 * an Activity.
 */
package com.DalbeVio.alarmclock;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DalbeVio.alarmclock.ui.MyClockLoading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in Robolectric, its host here: opens the launcher, lets the splash pass and
 * prints what the main screen then shows. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(MyClockLoading.class).setup().get();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // The started class is loaded by name; asSubclass throws ClassCastException if that class
        // is not an Activity.
        Activity main = Robolectric.buildActivity(Class.forName(
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class),
                shadowOf(splash).peekNextStartedActivity()).setup().get();
        RecyclerView list = main.findViewById(com.dalbevio.alarm.clock.R.id.alarm_alarm_list);
        // Polls at most 100 times, 50 ms apart, about five seconds in all: the sleep gives the
        // load thread time, and each idle runs the work it has posted to the main looper.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Screen: " + main.getClass().getName());
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            collectShownText(list.getChildAt(i), row);
            System.out.println("Alarm:" + row);
        }
    }

    /**
     * Walks the view tree depth first, appending each visible TextView's text after a space; an
     * INVISIBLE or GONE view hides its whole subtree.
     */
    private static void collectShownText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShownText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
