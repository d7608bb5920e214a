/*
 * Robolectric tests that drive the alarm flow end to end: an alarm is stored with AlarmClockStore
 * and armed with AlarmScheduler, and the PendingIntent left with the shadow AlarmManager is turned
 * into the MyBootAlarmActivity it opens. Screens.armed reads the armed alarms back, fireSnooze
 * fires the first one from Screens.armed(true), and idling the shadow looper lets timers and
 * posted work run. The shared field ring always points at the last MediaPlayer created, so ringing
 * state is checked on whichever player is current. Two further tests cover the swipe-to-close
 * SlidingLayoutw and the AlarmClockService start.
 */
package com.DalbeVio.alarmclock.ui;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DalbeVio.alarmclock.AlarmClock;
import com.DalbeVio.alarmclock.AlarmClockBuilder;
import com.DalbeVio.alarmclock.AlarmClockService;
import com.DalbeVio.alarmclock.ForegroundService;
import com.DalbeVio.alarmclock.Screens;
import com.DalbeVio.alarmclock.SlidingLayoutw;
import com.DalbeVio.alarmclock.data.AlarmClockStore;
import com.DalbeVio.alarmclock.schedule.AlarmScheduler;
import com.dalbevio.alarm.clock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowMediaPlayer ring;

    /**
     * Runs before each test so every player the code creates reports a one-hour duration and zero
     * preparation delay. The ring therefore never reaches its end during a test, and any change of
     * its state comes from the app.
     */
    @Before
    public void letRingsPlay() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo((int) TimeUnit.HOURS.toMillis(1), 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
                // Overwritten on each creation, so after a re-ring this is the newest player's
                // shadow, not the first one's.
                ring = shadow;
            }
        });
    }

    /**
     * Kept so a test can step the ringing screen through pause, stop and destroy after ringing
     * returns.
     */
    private ActivityController<MyBootAlarmActivity> opened;

    /** Stores the alarm, arms it, and opens the screen its PendingIntent opens. */
    private MyBootAlarmActivity ringing(String repeat) {
        AlarmClockStore.addAlarm(app, new AlarmClockBuilder().setName("gym").setEnabled(true).setHour(7)
                .setMinute(15).setRepeatText(repeat).setMonday(true).setVibrate(true).setRingMode(2)
                .setRingtoneName("Low chime").setVolume(7).setSnoozeMinutes(5).buildAlarm(0));
        AlarmScheduler.scheduleAlarm(app, AlarmClockStore.loadAlarms(app).get(0));
        // The saved Intent inside the first PendingIntent from Screens.armed(false) is what would
        // be delivered; setup() then creates, starts and resumes the activity with it.
        Intent opens = shadowOf(Screens.armed(false).get(0).operation).getSavedIntent();
        opened = Robolectric.buildActivity(MyBootAlarmActivity.class, opens).setup();
        return opened.get();
    }

    private void fireSnooze() {
        // Takes the first of Screens.armed(true); fireAlarm sends its PendingIntent, and idling
        // the main looper runs what that delivery posted.
        ShadowAlarmManager.ScheduledAlarm snooze = Screens.armed(true).get(0);
        shadowOf(app.getSystemService(android.app.AlarmManager.class)).fireAlarm(snooze);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theArmedAlarmOpensTheRingingScreenWhichRings() {
        MyBootAlarmActivity screen = ringing("Week day");
        // ring is the shadow captured in letRingsPlay; the player must be playing at left volume
        // 1f.
        assertEquals(ShadowMediaPlayer.State.STARTED, ring.getState());
        assertEquals(1f, ring.getLeftVolume(), 0);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // id_boot_time shows the current time as HH:mm, not the stored 07:15 alarm time.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()),
                ((TextView) screen.findViewById(R.id.id_boot_time)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.time)).getText().length() > 0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted while the alarm rings.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void snoozeStopsTheRingAndRingsAgainAfterTheSnoozeLength() {
        MyBootAlarmActivity screen = ringing("Week day");
        // Read before the click: the snooze trigger must lie within 1000 ms of now plus 5 minutes,
        // the alarm's snooze length.
        long now = System.currentTimeMillis();
        screen.findViewById(R.id.id_boot_nap_whole).performClick();
        // State.END means the player was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, ring.getState());
        assertEquals(View.GONE, screen.findViewById(R.id.id_boot_nap_whole).getVisibility());
        assertEquals(now + TimeUnit.MINUTES.toMillis(5), Screens.armed(true).get(0).triggerAtTime, 1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Worked value after one idle second: 5 minutes is 300 s, and 300 s minus 1 s leaves 299
        // s, shown as 04:59.
        assertEquals("04:59", ((TextView) screen.findViewById(R.id.boot_rest_time)).getText().toString());

        // Firing the snooze alarm brings the ring and the snooze button back on the same screen.
        fireSnooze();
        assertEquals(ShadowMediaPlayer.State.STARTED, ring.getState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_boot_nap_whole).getVisibility());
        // The latest wake lock taken; it is held while the snoozed alarm rings and released by the
        // next snooze click.
        PowerManager.WakeLock bright = ShadowPowerManager.getLatestWakeLock();
        assertTrue(bright.isHeld());
        screen.findViewById(R.id.id_boot_nap_whole).performClick();
        assertFalse(bright.isHeld());
    }

    @Test
    public void destroyingTheRingingScreenStopsItsClockAndReleasesTheScreen() throws Exception {
        // The lambda opens the ringing screen; the Thread returned for
        // MyBootAlarmActivity.ClockTickThread is joined after destroy.
        Thread clock = Screens.startedThread(MyBootAlarmActivity.ClockTickThread.class, () -> ringing("Week day"));
        // Three unanswered minutes snooze the ring, as
        // threeMinutesUnansweredSnoozesTwiceThenDismisses shows, and firing the snooze rings it
        // again, so the screen is destroyed while ringing a second time.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        fireSnooze();
        opened.pause().stop().destroy();
        // join waits at most 2 s, so a clock thread that does not stop fails the isAlive check
        // instead of hanging the test.
        clock.join(2000);
        assertFalse(clock.isAlive());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void threeMinutesUnansweredSnoozesTwiceThenDismisses() {
        MyBootAlarmActivity screen = ringing("Week day");
        // Two rounds: each 3-minute timeout hides the snooze button as a snooze click does, and
        // the fired snooze rings again.
        for (int timeout = 1; timeout <= 2; timeout++) {
            ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
            assertEquals(View.GONE, screen.findViewById(R.id.id_boot_nap_whole).getVisibility());
            fireSnooze();
        }
        // The third timeout dismisses instead; a repeating alarm keeps one regular entry armed and
        // stays enabled.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertTrue(screen.isFinishing());
        assertEquals(1, Screens.armed(false).size());
        assertTrue(AlarmClockStore.loadAlarms(app).get(0).enabled);
    }

    @Test
    public void theNotificationsCloseDismissesAndSwitchesOffAnOnlyOnceAlarm() {
        MyBootAlarmActivity screen = ringing("Only once");
        // Sent by action string alone; with an Only once alarm, dismissing leaves nothing armed
        // and switches the alarm off.
        app.sendBroadcast(new Intent("com.ivy.alarmclock.CLOSE"));
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertTrue(Screens.armed(false).isEmpty());
        assertFalse(AlarmClockStore.loadAlarms(app).get(0).enabled);
    }

    /**
     * Sends one down, move and up at y 100, 10 ms apart, from fromX to toX; the closing second of
     * idle lets any settle animation finish before the caller asserts.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static SlidingLayoutw sliding(Activity activity) {
        // The cast fails unless the decor view's first child is the SlidingLayoutw.
        return (SlidingLayoutw) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
    }

    @Test
    public void slidingPastHalfTheWidthClosesTheScreenAndShortOfItSlidesBack() {
        MyClockSliding screen = Robolectric.buildActivity(MyClockSliding.class).setup().get();
        SlidingLayoutw layout = sliding(screen);
        // Dragging from x 10 to a third of the width stays under half, so the screen stays open
        // and its content returns to translation 0.
        drag(layout, 10, layout.getWidth() / 3);
        assertFalse(screen.isFinishing());
        assertEquals(0f, layout.getChildAt(0).getTranslationX(), 0);
        // Dragging from 10 to 0.8 of the width goes past half and finishes the activity.
        drag(layout, 10, layout.getWidth() * 0.8f);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void slidingTheRingingScreenAwayDismissesItsAlarm() {
        MyBootAlarmActivity screen = ringing("Only once");
        SlidingLayoutw layout = sliding(screen);
        // Sliding away acts as a dismiss: the Only once alarm is switched off and nothing stays
        // armed.
        drag(layout, 10, layout.getWidth() * 0.8f);
        assertTrue(screen.isFinishing());
        assertFalse(AlarmClockStore.loadAlarms(app).get(0).enabled);
        assertTrue(Screens.armed(false).isEmpty());
    }

    @Test
    public void theServiceArmsWhatIsOnAndStaysInTheForeground() {
        // One disabled 6:00 alarm and one enabled 7:00 alarm; only one alarm may end up armed.
        AlarmClockStore.addAlarm(app, new AlarmClockBuilder().setHour(6).setEnabled(false).buildAlarm(0));
        AlarmClockStore.addAlarm(app, new AlarmClockBuilder().setHour(7).setEnabled(true).buildAlarm(0));
        // The id check below holds only if the first loaded alarm is the one that gets armed.
        AlarmClock on = AlarmClockStore.loadAlarms(app).get(0);
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand.
        AlarmClockService service = Robolectric.buildService(AlarmClockService.class).create().startCommand(0, 1).get();
        assertEquals(1, Screens.armed(false).size());
        assertEquals(on.id, shadowOf(Screens.armed(false).get(0).operation).getSavedIntent().getIntExtra("id", -1));
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);
        // The service also starts ForegroundService, the next started service the shadow
        // application recorded.
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
