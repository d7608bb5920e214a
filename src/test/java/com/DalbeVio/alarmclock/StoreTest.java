/*
 * Checks how alarms are stored: a full round trip through AlarmClockStore and a Parcel, the
 * store's order, and its update, disable and delete by id. It also checks how AlarmClockBuilder
 * hands out labs and alarms by id. Each test builds alarms with the builder and reads them back
 * with loadAlarms.
 */
package com.DalbeVio.alarmclock;

import android.app.Application;
import android.os.Parcel;

import com.DalbeVio.alarmclock.data.AlarmClockStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Gives every field a value, with the days alternating true and false, so a dropped or swapped
     * field shows up as a mismatch.
     */
    private static AlarmClockBuilder everyField() {
        return new AlarmClockBuilder().setName("n").setEnabled(true).setHour(5).setMinute(6)
                .setRepeatText("Weekend").setSunday(true).setMonday(false).setTuesday(true)
                .setWednesday(false).setThursday(true).setFriday(false).setSaturday(true).setVibrate(true)
                .setRingMode(2).setRingtoneName("Low chime").setVolume(4).setSnoozeMinutes(20)
                .setCreatedTime(123456789L).setType(1);
    }

    /**
     * Compares every field except id; the primitives are boxed into two lists, so one failure
     * reports every mismatch at once.
     */
    private static void assertSameFields(AlarmClock expected, AlarmClock actual) {
        assertEquals(expected.name, actual.name);
        assertEquals(expected.repeatText, actual.repeatText);
        assertEquals(expected.ringtoneName, actual.ringtoneName);
        assertEquals(expected.createdTime, actual.createdTime);
        assertEquals(java.util.Arrays.asList(expected.enabled, expected.sunday, expected.monday, expected.tuesday,
                        expected.wednesday, expected.thursday, expected.friday, expected.saturday, expected.vibrate,
                        expected.hour, expected.minute, expected.ringMode, expected.volume, expected.snoozeMinutes, expected.type),
                java.util.Arrays.asList(actual.enabled, actual.sunday, actual.monday, actual.tuesday,
                        actual.wednesday, actual.thursday, actual.friday, actual.saturday, actual.vibrate,
                        actual.hour, actual.minute, actual.ringMode, actual.volume, actual.snoozeMinutes, actual.type));
    }

    @Test
    public void everyFieldSurvivesTheStoreAndAParcel() {
        AlarmClock alarm = everyField().buildAlarm(0);
        AlarmClockStore.addAlarm(app, alarm);
        // The only alarm added in this test, so index 0 is its stored copy.
        AlarmClock stored = AlarmClockStore.loadAlarms(app).get(0);
        assertSameFields(alarm, stored);

        Parcel parcel = Parcel.obtain();
        stored.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; it must go back to 0 before CREATOR
        // reads.
        parcel.setDataPosition(0);
        AlarmClock copy = AlarmClock.CREATOR.createFromParcel(parcel);
        // id is checked on its own, since assertSameFields skips it.
        assertEquals(stored.id, copy.id);
        assertSameFields(stored, copy);
    }

    @Test
    public void loadsNewestFirstAndUpdatesDisablesAndDeletesByIdOnly() {
        AlarmClockBuilder builder = everyField();
        // The builder keeps its settings, so the two alarms differ only in hour; the one added
        // last loads first.
        AlarmClockStore.addAlarm(app, builder.setHour(6).buildAlarm(0));
        AlarmClockStore.addAlarm(app, builder.setHour(7).buildAlarm(0));
        List<AlarmClock> alarms = AlarmClockStore.loadAlarms(app);
        assertEquals(7, alarms.get(0).hour);
        AlarmClock newest = alarms.get(0);
        AlarmClock oldest = alarms.get(1);

        newest.hour = 8;
        AlarmClockStore.updateAlarm(app, newest);
        // disableAlarm takes only an id and changes only enabled, so the older alarm keeps hour 6.
        AlarmClockStore.disableAlarm(app, oldest.id);
        alarms = AlarmClockStore.loadAlarms(app);
        assertEquals(8, alarms.get(0).hour);
        assertTrue(alarms.get(0).enabled);
        assertEquals(6, alarms.get(1).hour);
        assertFalse(alarms.get(1).enabled);

        AlarmClockStore.deleteAlarm(app, newest.id);
        alarms = AlarmClockStore.loadAlarms(app);
        // Deleting by the newest id leaves the older alarm untouched.
        assertEquals(1, alarms.size());
        assertEquals(oldest.id, alarms.get(0).id);
    }

    @Test
    public void aLabIsSharedPerIdAndBuiltOnlyOnFirstUse() {
        AlarmClockLab first = new AlarmClockBuilder().setHour(5).buildLab(41);
        AlarmClockLab again = new AlarmClockBuilder().setHour(9).buildLab(41);
        // A second builder for id 41 gets the first lab back unchanged: its hour 9 is never
        // applied and the hour stays 5.
        assertSame(first, again);
        assertEquals(5, again.hour);
        assertNotSame(first, new AlarmClockBuilder().buildLab(42));
        AlarmClock built = new AlarmClockBuilder().setHour(3).buildAlarm(41);
        // buildAlarm makes a new object on each call, even for an id whose lab is shared.
        assertNotSame(built, new AlarmClockBuilder().buildAlarm(41));
    }
}
