package com.DalbeVio.alarmclock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.DalbeVio.alarmclock.data.AlarmClockStore;
import com.DalbeVio.alarmclock.schedule.AlarmScheduler;

/**
 * Re-arms every stored alarm that is on, and stays in the foreground so that it is kept.
 */
public class AlarmClockService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ForegroundService.startForegroundNotification(this);
        startService(new Intent(this, ForegroundService.class));
        // Disabled alarms are skipped, not cancelled. Arming an enabled one again replaces its
        // earlier arming, because its id is the request code.
        for (AlarmClock alarm : AlarmClockStore.loadAlarms(this)) {
            if (alarm.enabled) {
                AlarmScheduler.scheduleAlarm(this, alarm);
            }
        }
        // If the process is killed, the system restarts the service with a null intent, and every
        // enabled alarm is armed again.
        return START_STICKY;
    }
}
