/*
 * Drives the add-alarm screen and the screens it opens (repeat, snooze, ring and custom days),
 * then checks what finish stores, the result handed back and the alarm armed. Those screens write
 * their choice into the lab the builder shares for id 0, and the tests read it back with
 * buildLab(0). The repeat screen also returns a result, which is passed back to the add screen by
 * hand because Robolectric does not deliver it. The snooze and custom tests build their screens
 * directly; the others open a fresh add screen.
 */
package com.DalbeVio.alarmclock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.DalbeVio.alarmclock.AlarmClock;
import com.DalbeVio.alarmclock.AlarmClockBuilder;
import com.DalbeVio.alarmclock.AlarmClockLab;
import com.DalbeVio.alarmclock.Screens;
import com.DalbeVio.alarmclock.data.AlarmClockStore;
import com.dalbevio.alarm.clock.R;
import com.tooltem.wheelview.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The add screen as createIntent builds it with these arguments, which is a new alarm, as the
     * title asserted below shows.
     */
    private MyClockAddAlarm openNew() {
        return Robolectric.buildActivity(MyClockAddAlarm.class, MyClockAddAlarm.createIntent(app, 1, null)).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the first adapter row whose item equals label; items must equal the given String, and
     * a missing label fails with an AssertionError.
     */
    private static void pick(WheelView wheel, String label) {
        ListAdapter rows = wheel.getAdapter();
        for (int row = 0; row < rows.getCount(); row++) {
            if (label.equals(rows.getItem(row))) {
                wheel.performItemClick(null, row, row);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void finishStoresTheNewAlarmAsSetAndArmsIt() {
        MyClockAddAlarm add = openNew();
        assertEquals("New alarm", text(add, R.id.id_toolbar_title));
        add.findViewById(R.id.time_pick).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        // Each wheel pick updates the add screen at once, before any confirm.
        pick((WheelView) wheels.findViewById(R.id.hour_view), "07");
        pick((WheelView) wheels.findViewById(R.id.minute_view), "35");
        assertEquals("07", text(add, R.id.alarm_list_hour));
        assertEquals("35", text(add, R.id.alarm_list_time));
        // day_3 stands for Wednesday, as saved.wednesday shows; the days count from Monday.
        add.findViewById(R.id.day_3).performClick();
        add.findViewById(R.id.add_vibrate_switch).performClick();
        add.findViewById(R.id.add_remind_whole).performClick();
        Dialog snooze = ShadowDialog.getLatestDialog();
        // Picking the ten-minute row and then yes sets the label to "Ten minutes".
        snooze.findViewById(R.id.remind_ten_whole).performClick();
        snooze.findViewById(R.id.yes).performClick();
        assertEquals("Ten minutes", text(add, R.id.id_add_remind_content));
        add.findViewById(R.id.finish).performClick();

        List<AlarmClock> alarms = AlarmClockStore.loadAlarms(app);
        assertEquals(1, alarms.size());
        AlarmClock saved = alarms.get(0);
        assertEquals(7, saved.hour);
        assertEquals(35, saved.minute);
        assertTrue(saved.enabled && saved.wednesday && saved.vibrate);
        assertFalse(saved.monday);
        assertEquals(10, saved.snoozeMinutes);
        // The volume is never set in this test, so 7 is a new alarm's default, and type 0 marks a
        // repeating alarm.
        assertEquals(7, saved.volume);
        assertEquals(0, saved.type);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(saved.id, shadowOf(add).getResultIntent().getIntExtra("id", -1));
        // The armed alarm's intent and the result both carry the saved id, tying the stored alarm
        // to its pending alarm.
        assertEquals(saved.id, shadowOf(Screens.armed(false).get(0).operation).getSavedIntent().getIntExtra("id", -1));
    }

    @Test
    public void backStoresNothing() {
        MyClockAddAlarm add = openNew();
        add.onBackPressed();
        // Back ends with result code 100, not RESULT_OK, and stores nothing.
        assertEquals(100, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
        assertTrue(AlarmClockStore.loadAlarms(app).isEmpty());
    }

    /** Opens the repeat screen from the add screen, picks an option, confirms, and hands the result back. */
    private static MyClockRepeatActivity chooseRepeat(MyClockAddAlarm add, int option) {
        add.findViewById(R.id.id_add_repeat_whole).performClick();
        Intent request = shadowOf(add).getNextStartedActivity();
        MyClockRepeatActivity repeat = Robolectric.buildActivity(MyClockRepeatActivity.class, request).setup().get();
        repeat.findViewById(option).performClick();
        repeat.findViewById(R.id.yes).performClick();
        // Robolectric does not pass results between activities, so the repeat screen's code and
        // intent are handed to the add screen here.
        shadowOf(add).receiveResult(request, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        return repeat;
    }

    @Test
    public void repeatScreenSetsTheSharedRecordAndItsCodeSetsTheDays() {
        MyClockAddAlarm add = openNew();
        MyClockRepeatActivity repeat = chooseRepeat(add, R.id.id_repeat_weekend_whole);
        // buildLab(0) returns the same shared record the repeat screen wrote, so its fields show
        // the choice.
        AlarmClockLab lab = new AlarmClockBuilder().buildLab(0);
        assertEquals("Weekend", lab.repeatText);
        assertTrue(lab.saturday && lab.sunday && !lab.monday);
        assertEquals(1, shadowOf(repeat).getResultCode());
        // The weekend option gives result code 1 and a "result" extra of 3.
        assertEquals(3, shadowOf(repeat).getResultIntent().getIntExtra("result", 0));
        assertTrue(repeat.isFinishing());

        // Days left out are drawn in A6: after the weekend pick, Monday is dim and Saturday is
        // not.
        int dim = app.getResources().getColor(R.color.A6);
        assertEquals(dim, ((TextView) add.findViewById(R.id.day_1)).getCurrentTextColor());
        assertTrue(dim != ((TextView) add.findViewById(R.id.day_6)).getCurrentTextColor());
        add.findViewById(R.id.finish).performClick();
        AlarmClock saved = AlarmClockStore.loadAlarms(app).get(0);
        assertEquals("Weekend", saved.repeatText);
        assertTrue(saved.saturday && saved.sunday && !saved.friday);
    }

    @Test
    public void onlyOnceFromTheRepeatScreenStoresAOnceAlarm() {
        MyClockAddAlarm add = openNew();
        chooseRepeat(add, R.id.id_repeat_once_whole);
        // Choosing only once shows the only_once mark on the add screen.
        assertEquals(View.VISIBLE, add.findViewById(R.id.only_once).getVisibility());
        add.findViewById(R.id.finish).performClick();
        AlarmClock saved = AlarmClockStore.loadAlarms(app).get(0);
        assertEquals(1, saved.type);
        assertEquals("Only once", saved.repeatText);
        // A once alarm is stored with type 1 and marks its result with a true "return" extra.
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("return", false));
    }

    @Test
    public void everyDayPickedAfterOnlyOnceStoresARepeatingAlarm() {
        MyClockAddAlarm add = openNew();
        chooseRepeat(add, R.id.id_repeat_once_whole);
        // A later every-day pick resets type to 0 and sets all days.
        chooseRepeat(add, R.id.id_repeat_everyday_whole);
        add.findViewById(R.id.finish).performClick();
        AlarmClock saved = AlarmClockStore.loadAlarms(app).get(0);
        assertEquals(0, saved.type);
        assertTrue(saved.monday && saved.sunday);
    }

    @Test
    public void aPickedRingShowsOnTheAddScreenAndIsStored() {
        MyClockAddAlarm add = openNew();
        assertEquals("Sweet morning", text(add, R.id.id_add_ring_content));
        add.findViewById(R.id.id_add_ring_whole).performClick();
        // Runs the pending fragment transaction, so the picker tagged "ring" exists before its
        // dialog is read.
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("ring");
        shadowOf((AlertDialog) picker.getDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        // The label is expected to refresh when the window regains focus, so the test sends that
        // focus change by hand after the dialog.
        add.onWindowFocusChanged(true);
        assertEquals("Bright bell", text(add, R.id.id_add_ring_content));
        add.findViewById(R.id.finish).performClick();
        AlarmClock saved = AlarmClockStore.loadAlarms(app).get(0);
        assertEquals(1, saved.ringMode);
        // Item 1 is "Bright bell", stored with ringMode 1 and its name.
        assertEquals("Bright bell", saved.ringtoneName);
    }

    @Test
    public void snoozeScreenSetsTheLengthShownWhenItOpensAgain() {
        MyClockRemind remind = Robolectric.buildActivity(MyClockRemind.class).setup().get();
        remind.findViewById(R.id.remind_twenty_whole).performClick();
        // Tapping a length sets the shared record and closes the screen at once, with no confirm.
        assertTrue(remind.isFinishing());
        assertEquals(20, new AlarmClockBuilder().buildLab(0).snoozeMinutes);
        MyClockRemind again = Robolectric.buildActivity(MyClockRemind.class).setup().get();
        // A new snooze screen reads the shared record, so only the twenty-minute check shows.
        assertEquals(View.VISIBLE, again.findViewById(R.id.remind_twenty_image).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.remind_three_image).getVisibility());
    }

    @Test
    public void customDaysToggleTheirFlagAndColour() {
        AlarmClockLab lab = new AlarmClockBuilder().buildLab(0);
        // Tuesday starts false, so the first click's change can be seen.
        lab.setTuesday(false);
        MyCustomizeActivity custom = Robolectric.buildActivity(MyCustomizeActivity.class).setup().get();
        TextView tuesday = (TextView) custom.findViewById(R.id.id_custom_tue);
        assertEquals(app.getResources().getColor(R.color.content), tuesday.getCurrentTextColor());
        tuesday.performClick();
        // A click writes the shared record at once and switches the colour from content to
        // colorAccent.
        assertTrue(lab.tuesday);
        assertEquals(app.getResources().getColor(R.color.colorAccent), tuesday.getCurrentTextColor());
        tuesday.performClick();
        assertFalse(lab.tuesday);
        custom.findViewById(R.id.id_custom_determine).performClick();
        assertTrue(custom.isFinishing());

        MyCustomizeActivity cancelled = Robolectric.buildActivity(MyCustomizeActivity.class).setup().get();
        cancelled.findViewById(R.id.id_custom_tue).performClick();
        cancelled.findViewById(R.id.id_custom_cancel).performClick();
        // Cancel leaves tuesday false, undoing the click made on this screen.
        assertFalse(lab.tuesday);
        assertTrue(cancelled.isFinishing());
    }

}
