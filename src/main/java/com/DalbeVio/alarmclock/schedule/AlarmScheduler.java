/*
 * Wakes the device at an alarm's next time and opens the ringing screen, with the alarm's settings
 * carried as intent extras. nextOccurrence works out the time from the current Calendar.
 * cancelAlarm drops a pending alarm by rebuilding a matching PendingIntent from the id alone.
 */
package com.DalbeVio.alarmclock.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.DalbeVio.alarmclock.AlarmClock;
import com.DalbeVio.alarmclock.ui.MyBootAlarmActivity;

import java.util.Calendar;

/**
 * Arms an alarm to open the ringing screen at its next occurrence; the alarm's id is the request
 * code, so arming it again replaces the earlier one.
 */
public class AlarmScheduler {

    public static void scheduleAlarm(Context context, AlarmClock alarm) {
        // Some extra keys differ from the field names, such as enable, repeat, ringPosition, ring
        // and remind, so the receiving screen must read these keys. NEW_TASK is required when a
        // non-activity context starts an activity.
        Intent intent = new Intent(context, MyBootAlarmActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("id", alarm.id)
                .putExtra("name", alarm.name)
                .putExtra("enable", alarm.enabled)
                .putExtra("hour", alarm.hour)
                .putExtra("minute", alarm.minute)
                .putExtra("repeat", alarm.repeatText)
                .putExtra("sunday", alarm.sunday)
                .putExtra("monday", alarm.monday)
                .putExtra("tuesday", alarm.tuesday)
                .putExtra("wednesday", alarm.wednesday)
                .putExtra("thursday", alarm.thursday)
                .putExtra("friday", alarm.friday)
                .putExtra("saturday", alarm.saturday)
                .putExtra("ringPosition", alarm.ringMode)
                .putExtra("ring", alarm.ringtoneName)
                .putExtra("volume", alarm.volume)
                .putExtra("vibrate", alarm.vibrate)
                .putExtra("remind", alarm.snoozeMinutes);
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent for the same id keeps its identity
        // but takes the new extras.
        PendingIntent operation = PendingIntent.getActivity(context, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerTime = nextOccurrence(alarm, Calendar.getInstance());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, set() may be delivered late, so setExact is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, operation);
        }
    }

    public static void cancelAlarm(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // PendingIntent matching ignores extras and flags, so a bare intent with the same
        // component and request code finds the scheduled one.
        alarmManager.cancel(PendingIntent.getActivity(context, id, new Intent(context, MyBootAlarmActivity.class), 0));
    }

    /**
     * The first hour:minute after now that falls on a chosen day; with no day chosen, the first
     * hour:minute after now.
     */
    private static long nextOccurrence(AlarmClock alarm, Calendar now) {
        boolean[] days = {alarm.sunday, alarm.monday, alarm.tuesday, alarm.wednesday, alarm.thursday,
                alarm.friday, alarm.saturday};
        boolean anyDay = false;
        for (boolean day : days) {
            anyDay |= day;
        }
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, alarm.hour);
        next.set(Calendar.MINUTE, alarm.minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Steps one day at a time until the time is after now and, if any day is chosen, falls on
        // one. DAY_OF_WEEK counts Sunday as 1, hence the -1. For example, from Wednesday 08:00, an
        // alarm at 07:30 for Monday and Friday skips Wednesday (already past) and Thursday (not
        // chosen), then stops on Friday. It needs at most seven steps.
        while (!next.after(now) || (anyDay && !days[next.get(Calendar.DAY_OF_WEEK) - 1])) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTimeInMillis();
    }
}
