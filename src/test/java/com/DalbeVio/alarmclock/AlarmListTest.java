/*
 * Drives the alarm screens end to end in Robolectric: the splash timer, the list seeded on first
 * launch, and toggling, editing and deleting rows. Results are read from the views, from
 * AlarmClockStore and from the alarms armed with AlarmManager. The Screens helpers wait for the
 * list's background load and filter the armed alarms. Editing runs in two steps: the intent the
 * main screen starts is captured, then replayed into a separately built editor.
 */
package com.DalbeVio.alarmclock;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.DalbeVio.alarmclock.data.AlarmClockStore;
import com.DalbeVio.alarmclock.ui.MyClockAddAlarm;
import com.DalbeVio.alarmclock.ui.MyClockLoading;
import com.DalbeVio.alarmclock.ui.MyClockMainActivity;
import com.dalbevio.alarm.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashOpensTheMainScreenAfterTwoAndAHalfSeconds() {
        MyClockLoading splash = Robolectric.buildActivity(MyClockLoading.class).setup().get();
        // 2400 ms is just short of the 2500 ms delay, so nothing may have started yet; the next
        // 100 ms crosses it.
        ShadowLooper.idleMainLooper(2400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MyClockMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself once it starts the main screen, so back does not return to
        // it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheSplashCancelsTheMainScreen() {
        MyClockLoading splash = Robolectric.buildActivity(MyClockLoading.class).setup().get();
        splash.onBackPressed();
        // Three seconds runs well past the 2500 ms delay, so a main screen still pending would
        // have been started by now.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void firstLaunchSeedsThreeAlarmsAndListsThemNewestFirst() throws Exception {
        ActivityController<MyClockMainActivity> first = Robolectric.buildActivity(MyClockMainActivity.class).setup();
        // rows polls the main looper while the load thread fills the list, and fails unless
        // exactly three rows show.
        RecyclerView list = Screens.rows(first.get(), 3);
        // The store lists newest first, so the 06:00 alarm, shown last, was stored first.
        assertRow(list.getChildAt(0), "08:00", "Mon Tue Wed Thu Fri");
        assertRow(list.getChildAt(1), "09:00", "Sat Sun");
        assertRow(list.getChildAt(2), "06:00", "Mon Tue Wed Thu Fri Sat Sun");
        TextView onTime = list.getChildAt(0).findViewById(R.id.id_alarm_list_time);
        TextView offTime = list.getChildAt(2).findViewById(R.id.id_alarm_list_time);
        // An enabled alarm's time shows in the fixed #1B5E20 and a disabled one in the A6 colour,
        // matching the switch's selected state checked below.
        assertEquals(Color.parseColor("#1B5E20"), onTime.getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.color.A6), offTime.getCurrentTextColor());
        assertTrue(list.getChildAt(0).findViewById(R.id.id_alarm_list_enable).isSelected());
        assertFalse(list.getChildAt(2).findViewById(R.id.id_alarm_list_enable).isSelected());
        // Only the first started service is checked: setting up the main screen starts
        // AlarmClockService.
        assertEquals(AlarmClockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The second launch counts 1 and seeds nothing more.
        MyClockMainActivity again = Robolectric.buildActivity(MyClockMainActivity.class).setup().get();
        Screens.rows(again, 3);
        assertEquals(3, AlarmClockStore.loadAlarms(app).size());
        // After two launches the "boot" preference count reads 2, while the store still holds
        // three alarms.
        assertEquals(2, app.getSharedPreferences("boot", Context.MODE_PRIVATE).getInt("count", 0));

        // The first screen recreated (a rotation) keeps its fragment, which seeds nothing more.
        first.recreate();
        Screens.rows(first.get(), 3);
        assertEquals(3, AlarmClockStore.loadAlarms(app).size());
    }

    @Test
    public void togglingAnAlarmCancelsItThenArmsItOnItsNextDay() throws Exception {
        // The clock moves to next Saturday at 10:00, so the weekday alarm's next ring can only
        // fall on Monday.
        Screens.setClockToSaturday();
        MyClockMainActivity main = Robolectric.buildActivity(MyClockMainActivity.class).setup().get();
        View weekDayRow = Screens.rows(main, 3).getChildAt(0);
        weekDayRow.findViewById(R.id.id_alarm_list_enable).performClick();
        assertFalse(AlarmClockStore.loadAlarms(app).get(0).enabled);
        // armed(false) keeps the alarms that open the ringing screen and leaves out snooze
        // broadcasts; it is empty, so turning the alarm off cancels its pending alarm as well as
        // clearing the flag.
        assertTrue(Screens.armed(false).isEmpty());

        weekDayRow.findViewById(R.id.id_alarm_list_enable).performClick();
        assertTrue(AlarmClockStore.loadAlarms(app).get(0).enabled);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(Screens.armed(false).get(0).triggerAtTime);
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // From Saturday 10:00 to Monday 08:00 is 46 hours, under the three-day bound, so the alarm
        // is set for the coming Monday and not a later one.
        assertTrue(at.getTimeInMillis() - System.currentTimeMillis() < TimeUnit.DAYS.toMillis(3));
    }

    @Test
    public void tappingARowOpensItsAlarmForEditingAndFinishUpdatesIt() throws Exception {
        MyClockMainActivity main = Robolectric.buildActivity(MyClockMainActivity.class).setup().get();
        Screens.rows(main, 3).getChildAt(1).performClick();
        // The id is read from the store at the same index as the tapped row, since the list and
        // the store share the newest-first order.
        int weekendId = AlarmClockStore.loadAlarms(app).get(1).id;
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(MyClockAddAlarm.class.getName(), edit.getComponent().getClassName());

        // Robolectric does not open started activities by itself, so the editor is built from the
        // captured intent.
        MyClockAddAlarm editor = Robolectric.buildActivity(MyClockAddAlarm.class, edit).setup().get();
        assertEquals("Edit alarm", ((TextView) editor.findViewById(R.id.id_toolbar_title)).getText().toString());
        assertEquals("09", ((TextView) editor.findViewById(R.id.alarm_list_hour)).getText().toString());
        // day_1 stands for Monday: after finish, the weekend alarm also has monday set and tuesday
        // still clear.
        editor.findViewById(R.id.day_1).performClick();
        editor.findViewById(R.id.finish).performClick();

        List<AlarmClock> alarms = AlarmClockStore.loadAlarms(app);
        assertEquals(3, alarms.size());
        AlarmClock weekend = alarms.get(1);
        // The id is unchanged and there are still three alarms, so finish updated the alarm in
        // place instead of adding one.
        assertEquals(weekendId, weekend.id);
        assertEquals(9, weekend.hour);
        assertTrue(weekend.monday && weekend.saturday && weekend.sunday && !weekend.tuesday);
        assertEquals(weekend.id, shadowOf(editor).getResultIntent().getIntExtra("id", -1));
        // The armed alarm's intent carries the edited alarm's id.
        assertEquals(weekend.id, shadowOf(Screens.armed(false).get(0).operation).getSavedIntent().getIntExtra("id", -1));
    }

    @Test
    public void longPressAsksFirstAndOnlyYesDeletesTheAlarm() throws Exception {
        MyClockMainActivity main = Robolectric.buildActivity(MyClockMainActivity.class).setup().get();
        Screens.rows(main, 3).getChildAt(0).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // R.id.cha closes the dialog without deleting anything.
        ask.findViewById(R.id.cha).performClick();
        assertFalse(ask.isShowing());
        assertEquals(3, AlarmClockStore.loadAlarms(app).size());

        Screens.rows(main, 3).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Waits for the list to reload with one row fewer.
        Screens.rows(main, 2);
        List<AlarmClock> alarms = AlarmClockStore.loadAlarms(app);
        assertEquals(2, alarms.size());
        // The deleted top row was the 08:00 alarm, so the alarm named "weekend" moves to the top.
        assertEquals("weekend", alarms.get(0).name);
    }

    /**
     * Collects the visible day labels from Monday to Sunday, separated by spaces, and checks them
     * with the time; only_once must be hidden, since every seeded row is checked through here.
     */
    private static void assertRow(View row, String time, String days) {
        assertEquals(time, ((TextView) row.findViewById(R.id.id_alarm_list_time)).getText().toString());
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.id_alarm_list_mon, R.id.id_alarm_list_tue, R.id.id_alarm_list_wed,
                R.id.id_alarm_list_thu, R.id.id_alarm_list_fri, R.id.id_alarm_list_sat, R.id.id_alarm_list_sun}) {
            TextView day = row.findViewById(id);
            if (day.getVisibility() == View.VISIBLE) {
                shown.append(shown.length() > 0 ? " " : "").append(day.getText());
            }
        }
        assertEquals(days, shown.toString());
        assertEquals(View.GONE, row.findViewById(R.id.only_once).getVisibility());
    }
}
