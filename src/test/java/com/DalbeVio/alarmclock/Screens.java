package com.DalbeVio.alarmclock;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;

import com.dalbevio.alarm.clock.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: waiting for the list's load thread, the alarms armed, the clock, and the
 * thread that a step starts.
 */
public class Screens {

    /** Runs the step and gives the one thread it started whose class is named from type. */
    public static Thread startedThread(Class<?> type, Runnable step) {
        // Threads alive before the step are removed from those alive after it, leaving the ones it
        // started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        step.run();
        List<Thread> started = new ArrayList<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        // startsWith also keeps nested and anonymous classes of type, such as a name ending in
        // "$1".
        started.removeIf(thread -> !thread.getClass().getName().startsWith(type.getName()));
        // This fails unless exactly one match remains, including when the thread has already ended
        // before the second snapshot.
        assertEquals(1, started.size());
        return started.get(0);
    }

    /** Waits for the list's load thread and the main looper until the list shows count rows. */
    public static RecyclerView rows(Activity main, int count) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.alarm_alarm_list);
        // Up to 250 waits of 20 ms, about 5 seconds: the sleep lets the load thread run, and
        // idling runs the UI updates it posts.
        for (int i = 0; i < 250 && list.getChildCount() != count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, list.getChildCount());
        return list;
    }

    /** The alarms armed to open the ringing screen, or to re-ring after a snooze when broadcast is set. */
    public static List<ShadowAlarmManager.ScheduledAlarm> armed(boolean broadcast) {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> armed = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            // Activity alarms open the ringing screen; broadcast ones re-ring after a snooze.
            if (shadowOf(alarm.operation).isBroadcastIntent() == broadcast) {
                armed.add(alarm);
            }
        }
        return armed;
    }

    /** Moves the clock on to the next Saturday, 10:00. */
    public static void setClockToSaturday() {
        Calendar saturday = Calendar.getInstance();
        // One day is always added first, so on a Saturday this moves to the next week's Saturday.
        saturday.add(Calendar.DAY_OF_MONTH, 1);
        while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            saturday.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Only the hour is set; minutes and seconds keep their current values.
        saturday.set(Calendar.HOUR_OF_DAY, 10);
        SystemClock.setCurrentTimeMillis(saturday.getTimeInMillis());
    }
}
