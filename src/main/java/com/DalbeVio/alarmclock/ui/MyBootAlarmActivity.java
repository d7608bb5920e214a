/*
 * Runs the full-screen ringing screen for one alarm whose settings arrive as intent extras.
 * onCreate rebuilds them into an AlarmClock, then starts the ring through AlarmNotifier, optional
 * vibration, a status notification with snooze and close buttons, and a three-minute auto-snooze
 * timer, and registers three receivers. Snoozing silences everything, asks AlarmManager for a
 * BOOT_ALARM broadcast after the snooze interval and shows a countdown; that broadcast's receiver
 * makes the screen ring again. Dismissing reschedules a repeating alarm or disables a one-time
 * one, then finishes, and onDestroy releases the receivers, timers, notification, wake lock and
 * clock thread.
 */
package com.DalbeVio.alarmclock.ui;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.DalbeVio.alarmclock.AlarmClock;
import com.DalbeVio.alarmclock.AlarmClockBuilder;
import com.DalbeVio.alarmclock.AlarmNotifier;
import com.DalbeVio.alarmclock.SlidingLayoutw;
import com.DalbeVio.alarmclock.schedule.AlarmScheduler;
import com.DalbeVio.alarmclock.data.AlarmClockStore;
import com.android.client.AdController;
import com.dalbevio.alarm.clock.R;
import com.zhy.autolayout.AutoLayoutActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyBootAlarmActivity extends AutoLayoutActivity
{
    private FrameLayout napLayout;
    private TextView napText;
    private TextView restTimeText;
    private TextView timeText;
    private TextView dateText;

    private Handler autoNapHandler;
    private Runnable autoNapRunnable;
    /**
     * Counts auto-snooze timeouts for this instance and is never reset, so the first two
     * unanswered rings snooze and the third dismisses; manual snoozes leave it unchanged.
     */
    private int napCount = 0;

    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews notificationView;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Set only by setScreenWake(true), which runs when a snoozed alarm rings again.
     */
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;
    private KeyguardManager keyguardManager;
    private KeyguardManager.KeyguardLock keyguardLock;

    private Vibrator vibrator;

    private BroadcastReceiver bootAlarmReceiver;
    private BroadcastReceiver napReceiver;
    private BroadcastReceiver closeReceiver;

    private AlarmClock alarm;
    private ClockTickThread clockTickThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdController.init(this);

        // The alarm must exist before anything below reads alarm.vibrate, alarm.snoozeMinutes or
        // alarm.id.
        alarm = buildAlarmFromIntent();
        SlidingLayoutw slidingLayout = new SlidingLayoutw(this);
        slidingLayout.bindActivity(this, alarm);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The theme comes from the stored preference, green when none is saved. It is applied
        // before setContentView so that the inflated layout picks it up.
        int theme = getSharedPreferences("alarmclock", Context.MODE_PRIVATE).getInt("theme", R.style.AppTheme_green);
        setTheme(theme);
        setContentView(R.layout.activity_boot_alarm);
        AdController.initWithHooks(this, new AdController.Hooks());
        //对某个事件的发生次数进行统计,例如：点击类按钮、返回上一页面、分享类按钮等
        AdController.trackEvent("铃声界面", "打开次数", "", 1);
        // These flags let the window wake the screen, appear over the lock screen and keep the
        // display on while it is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Must come before scheduleAutoNap, because updateNotification posts nothing until the
        // notification has been built.
        buildNotification();
        scheduleAutoNap();
        if (alarm.vibrate) {
            startVibration();
        }

        // Views are looked up before the receivers are registered, since every receiver touches
        // napLayout or restTimeText.
        initViews();
        registerReceivers();

        // The clock ticks until onDestroy interrupts it.
        clockTickThread = new ClockTickThread();
        clockTickThread.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            // Reapplied each time the window regains focus, so the status and navigation bars are
            // hidden again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * The back key is swallowed, so it cannot close the ringing screen.
     */
    @Override
    public void onBackPressed(){}

    @Override
    protected void onPause() {
        super.onPause();
        AdController.onPause();
        // Reposts the notification with the current time when the screen leaves the foreground.
        updateNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdController.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdController.onDestroy();

        sendBroadcast(new Intent("com.ivy.alarmclock.REST_TIME"));
        // Ringing and vibration are stopped here, because finishing the activity does not end
        // them.
        stopAlarmService();
        if (alarm.vibrate) {
            stopVibration();
        }

        // Each receiver is null-checked, as it is only assigned once registerReceivers runs.
        if (bootAlarmReceiver != null) {
            unregisterReceiver(bootAlarmReceiver);
        }
        if (napReceiver != null) {
            unregisterReceiver(napReceiver);
        }
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }

        // Drops a pending auto-snooze so it cannot call snooze or dismiss after teardown.
        if (autoNapHandler != null && autoNapRunnable != null) {
            autoNapHandler.removeCallbacks(autoNapRunnable);
        }

        cancelNotification();
        setScreenWake(false);
        // Ends ClockTickThread: its sleep throws InterruptedException and run returns.
        clockTickThread.interrupt();
    }

    private void initViews() {
        Calendar c = Calendar.getInstance();

        napLayout = (FrameLayout) findViewById(R.id.id_boot_nap_whole);
        napText = (TextView) findViewById(R.id.id_boot_nap);
        restTimeText = (TextView) findViewById(R.id.boot_rest_time);
        timeText = (TextView) findViewById(R.id.id_boot_time);
        dateText = (TextView)findViewById(android.support.v4.R.id.time);

        String[] months = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};//获取月
        String[] days = new String[]{"1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th", "10th", "11th", "12th", "13th", "14th", "15th", "16th", "17th", "18th", "19th", "20th", "21st", "22nd", "23rd", "24th", "25th", "26th", "27th", "28th", "29th", "30th", "31st"};//获取日 时间
        String[] weeks = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7, hence week - 1, and MONTH is zero-based; a
        // Tuesday on 5 March gives "Tuesday,March 5".
        int week = c.get(Calendar.DAY_OF_WEEK);
        dateText.setText(weeks[week - 1] + "," + months[c.get(Calendar.MONTH)] + " " + c.get(Calendar.DAY_OF_MONTH));
        // Pads single digits, so 7:05 shows as "07:05".
        String hour=(c.get(Calendar.HOUR_OF_DAY)<10?"0"+c.get(Calendar.HOUR_OF_DAY):c.get(Calendar.HOUR_OF_DAY)) + "";
        String minute=(c.get(Calendar.MINUTE)<10?"0"+c.get(Calendar.MINUTE):c.get(Calendar.MINUTE)) + "";
        timeText.setText(hour+":"+minute);

        // With no snooze interval the snooze label is hidden.
        if (alarm.snoozeMinutes == 0) {
            napText.setVisibility(View.GONE);
        }

        // A tap snoozes and cancels the pending auto-snooze, so the timeout cannot fire on top of
        // the manual snooze.
        napLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snooze();
                if (autoNapHandler != null && autoNapRunnable != null) {
                    autoNapHandler.removeCallbacks(autoNapRunnable);
                }
                //对某个事件的发生次数进行统计,例如：点击类按钮、返回上一页面、分享类按钮等
                AdController.trackEvent("稍后提醒", "点击次数", "", 1);
            }
        });
    }

    /**
     * Starts the ring and arms the auto-snooze timeout. It runs once from onCreate and again each
     * time a snoozed alarm rings, and each call replaces autoNapRunnable with a new one.
     */
    private void scheduleAutoNap() {
        // Posts the notification again, since snooze cancels it.
        updateNotification();
        AlarmNotifier.startAlarm(this, alarm.ringMode, true, alarm.volume);

        autoNapRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("TAG", "autoNap");
                napCount++;
                if (napCount < 3) {
                    snooze();
                } else {
                    dismiss();
                }
            }
        };

        autoNapHandler = new Handler();
        // 1000 * 60 * 3 = 180000 ms, so an unanswered ring acts after three minutes.
        autoNapHandler.postDelayed(autoNapRunnable, 1000 * 60 * 3);
    }

    private void stopAlarmService() {
        AlarmNotifier.stopAlarm();
    }

    private void startVibration() {
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Entries alternate wait and vibrate: wait 1 s, buzz 1 s, wait 1 s, buzz 1 s. Repeat index
        // 2 then loops the last pair until cancel is called.
        long[] pattern = {1000, 1000, 1000, 1000};
        vibrator.vibrate(pattern, 2);
    }

    private void stopVibration() {
        // vibrator stays null until startVibration has run.
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Absent extras fall back to 0, false or null. Note the key mapping: "enable" sets enabled,
     * "ringPosition" the ring mode, "ring" the ringtone name, and "remind" the snooze minutes.
     */
    private AlarmClock buildAlarmFromIntent() {
        Intent intent = getIntent();
        int id = intent.getIntExtra("id", 0);
        String name = intent.getStringExtra("name");
        boolean enabled = intent.getBooleanExtra("enable", false);
        int hour = intent.getIntExtra("hour", 0);
        int minute = intent.getIntExtra("minute", 0);
        String repeat = intent.getStringExtra("repeat");
        boolean sunday = intent.getBooleanExtra("sunday", false);
        boolean monday = intent.getBooleanExtra("monday", false);
        boolean tuesday = intent.getBooleanExtra("tuesday", false);
        boolean wednesday = intent.getBooleanExtra("wednesday", false);
        boolean thursday = intent.getBooleanExtra("thursday", false);
        boolean friday = intent.getBooleanExtra("friday", false);
        boolean saturday = intent.getBooleanExtra("saturday", false);
        int ringPosition = intent.getIntExtra("ringPosition", 0);
        String tempRing = intent.getStringExtra("ring");
        int volume = intent.getIntExtra("volume", 0);
        boolean vibrate = intent.getBooleanExtra("vibrate", false);
        int remind = intent.getIntExtra("remind", 0);

        // Build an Alarm with intent
        AlarmClockBuilder builder = new AlarmClockBuilder();
        AlarmClock a = builder.setName(name)
                .setEnabled(enabled)
                .setHour(hour)
                .setMinute(minute)
                .setRepeatText(repeat)
                .setSunday(sunday)
                .setMonday(monday)
                .setTuesday(tuesday)
                .setWednesday(wednesday)
                .setThursday(thursday)
                .setFriday(friday)
                .setSaturday(saturday)
                .setRingMode(ringPosition)
                .setRingtoneName(tempRing)
                .setVolume(volume)
                .setVibrate(vibrate)
                .setSnoozeMinutes(remind)
                .buildAlarm(id);

        return a;
    }

    private void setScreenWake(boolean isWake) {
        if (isWake) {
            // Each true call creates and acquires a new wake lock and stores it in wakeLock.
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The wake lock is acquired with no timeout. It stays held until setScreenWake(false)
            // releases it, at the next snooze or when the screen is destroyed.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wakeLock.acquire();

            keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = keyguardManager.newKeyguardLock("unLock");
        } else {
            // Nothing is released when no re-ring has acquired the lock since the last release.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Builds the notification once. NAP and CLOSE share request code 0 but differ in action, so
     * they stay separate PendingIntents; the registered receivers catch those broadcasts, and a
     * tap on the body reopens this activity.
     */
    private void buildNotification() {
        notificationView = new RemoteViews(getPackageName(), R.layout.notification_content);

        PendingIntent napIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.ivy.alarmclock.NAP"), 0);
        PendingIntent closeIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.ivy.alarmclock.CLOSE"), 0);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), MyBootAlarmActivity.class), 0);

        notificationView.setOnClickPendingIntent(R.id.notification_nap_whole, napIntent);
        notificationView.setOnClickPendingIntent(R.id.notification_close_whole, closeIntent);
        notificationView.setOnClickPendingIntent(R.id.notification_whole, contentIntent);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        // Title and text are empty because the custom RemoteViews supply the content.
        notification = notificationBuilder.setCustomContentView(notificationView)
                .setContentTitle("")
                .setContentText("")
                .setSmallIcon(R.drawable.notification)
                .build();
    }

    /**
     * Writes the current time as 12-hour "hh:mm" plus the "aa" AM/PM marker; 14:05 gives "02:05"
     * and, in an English locale, "PM". It then rebuilds so the changed RemoteViews take effect,
     * and notification id 1 replaces the earlier one.
     */
    private void updateNotification() {
        if (notificationManager != null && notification != null) {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm");
            SimpleDateFormat amFormat = new SimpleDateFormat("aa");
            String time = timeFormat.format(date);
            String am = amFormat.format(date);

            if (notificationView != null && notificationBuilder != null) {
                notificationView.setTextViewText(R.id.notification_time, time);
                notificationView.setTextViewText(R.id.notification_noon, am);
                notification = notificationBuilder.setCustomContentView(notificationView)
                        .build();
            }

            notificationManager.notify(1, notification);
        }
    }

    private void cancelNotification() {
        if (notificationManager != null) {
            // Uses the same id 1 that updateNotification posts with.
            notificationManager.cancel(1);
        }
    }

    public static boolean isSamsung()
    {
        // A null manufacturer becomes "", so the check is false.
        return getManufacturer().toLowerCase().contains("samsung");
    }

    public static String getManufacturer()
    {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
    }

    /**
     * Silences the alarm, removes the notification, releases the wake lock and stops vibration. It
     * then schedules the next ring and drives a countdown of the time left.
     */
    private void snooze() {
        stopAlarmService();
        cancelNotification();
        setScreenWake(false);

        // When alarm.vibrate is true, startVibration has already run in onCreate, so vibrator is
        // set.
        if (alarm.vibrate && vibrator.hasVibrator()) {
            stopVibration();
        }

        // Hiding napLayout also makes napReceiver ignore further NAP broadcasts until the next
        // ring.
        napLayout.setVisibility(View.GONE);
        restTimeText.setVisibility(View.VISIBLE);

        // Five minutes gives now + 300000 ms; with zero minutes the trigger time is now, so the
        // broadcast fires at once.
        final long triggerTime = System.currentTimeMillis() + alarm.snoozeMinutes * 60 * 1000;

        // Request code alarm.id keeps a single pending snooze per alarm. FLAG_CANCEL_CURRENT drops
        // the old PendingIntent and makes a new one, while FLAG_UPDATE_CURRENT reuses it with new
        // extras.
        Intent intent = new Intent("com.ivy.alarmclock.BOOT_ALARM");
        PendingIntent pendingIntent;
        if (isSamsung()) {
            pendingIntent = PendingIntent.getBroadcast(this, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, alarm.id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // From KitKat on, set() may be deferred and batched, so setExact keeps the snooze on time.
        if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }

        // Runs at once, then every second. With 299.6 s left, restTime is 299, giving 4 min 59 s
        // and the text "04:59".
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long restTime = (triggerTime - System.currentTimeMillis()) / 1000;
                int second = (int)(restTime % 60);
                int minute = (int)(restTime / 60);
                String restSecond = String.valueOf(second);
                String restMinute = String.valueOf(minute);

                if (second < 10) {
                    restSecond = "0" + restSecond;
                }
                if (minute < 10) {
                    restMinute = "0" + restMinute;
                }

                restTimeText.setText(restMinute + ":" + restSecond);

                // The next tick is queued before the check, so removeCallbacks then removes it,
                // and the countdown stops on the first tick at or past zero.
                handler.postDelayed(this, 1000);

                if (restTime <= 0) {
                    handler.removeCallbacks(this);
                }
            }
        },0);
    }

    private void dismiss() {
        // "Only once" marks a one-time alarm. Any other repeat text hands the alarm back to
        // AlarmScheduler.scheduleAlarm; a one-time alarm is instead cancelled and marked disabled
        // in AlarmClockStore.
        if (!alarm.repeatText.equals("Only once")) {
            AlarmScheduler.scheduleAlarm(MyBootAlarmActivity.this, alarm);
        } else {
            alarm.enabled = false;
            AlarmScheduler.cancelAlarm(MyBootAlarmActivity.this, alarm.id);
            AlarmClockStore.disableAlarm(this, alarm.id);
        }
        // finish leads to onDestroy, which does the rest of the cleanup.
        finish();
    }

    /**
     * Created on the main thread along with the activity, so handleMessage updates timeText on the
     * UI thread for messages sent from ClockTickThread.
     */
    private Handler clockHandler = new Handler(){
            @Override
            public void handleMessage(Message msg){
            super.handleMessage(msg);
            Calendar c = Calendar.getInstance();
            String hour;
            if (c.get(Calendar.HOUR_OF_DAY) < 10)
                hour = "0"+c.get(Calendar.HOUR_OF_DAY);
            else
                hour = c.get(Calendar.HOUR_OF_DAY)+"";
            String minute;
            if (c.get(Calendar.MINUTE) < 10)
                minute =  "0"+c.get(Calendar.MINUTE);
            else
                minute =   c.get(Calendar.MINUTE)+"";

            timeText.setText(hour+":"+minute);
        }
    };
    /**
     * Posts a refresh once a second until it is interrupted.
     */
    public class ClockTickThread extends Thread{
        @Override
        public void run(){
            while (true)
            {
                try
                {
                    // Sleeps first, so the first refresh comes after one second; initViews has
                    // already set the initial time.
                    Thread.sleep(1000);
                    Message message = new Message();
                    clockHandler.sendMessage(message);
                }catch (InterruptedException e)
                {
                    return;
                }
            }
        }

    }

    /**
     * The receivers live only as long as this activity and are unregistered in onDestroy.
     */
    private void registerReceivers() {
        bootAlarmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A snoozed alarm has come due: this wakes the screen, relaunches the activity
                // class, swaps the countdown for the snooze button, then restarts the ring, the
                // auto-snooze timer and vibration.
                setScreenWake(true);

                startActivity(new Intent(context, MyBootAlarmActivity.class));

                restTimeText.setVisibility(View.GONE);
                napLayout.setVisibility(View.VISIBLE);

                scheduleAutoNap();

                if (alarm.vibrate) {
                    startVibration();
                }
            }
        };
        IntentFilter bootFilter = new IntentFilter();
        bootFilter.addAction("com.ivy.alarmclock.BOOT_ALARM");
        registerReceiver(bootAlarmReceiver, bootFilter);

        napReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Snoozes only while the snooze button is shown, so a second NAP during a
                // countdown does not reschedule it; any pending auto-snooze is cancelled either
                // way.
                if (napLayout.getVisibility() == View.VISIBLE) {
                    snooze();
                }
                if (autoNapHandler != null && autoNapRunnable != null) {
                    autoNapHandler.removeCallbacks(autoNapRunnable);
                }
                //对某个事件的发生次数进行统计,例如：点击类按钮、返回上一页面、分享类按钮等
                AdController.trackEvent("状态栏稍后提醒按钮", "点击次数", "", 1);
            }
        };
        IntentFilter napFilter = new IntentFilter();
        napFilter.addAction("com.ivy.alarmclock.NAP");
        registerReceiver(napReceiver, napFilter);

        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // finish inside dismiss leads to onDestroy, which unregisters this receiver.
                dismiss();
                //对某个事件的发生次数进行统计,例如：点击类按钮、返回上一页面、分享类按钮等
                AdController.trackEvent("状态栏关闭闹钟按钮", "点击次数", "", 1);
            }
        };
        IntentFilter closeFilter = new IntentFilter();
        closeFilter.addAction("com.ivy.alarmclock.CLOSE");
        registerReceiver(closeReceiver, closeFilter);
    }
}
