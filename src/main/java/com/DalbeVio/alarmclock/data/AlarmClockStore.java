/*
 * Keeps alarms in one SQLite table, and every public call opens its own helper and database and
 * closes it before returning. Rows become AlarmClock objects through the builder. Objects become
 * rows through valuesOf, which has no id, so SQLite assigns each id on insert.
 */
package com.DalbeVio.alarmclock.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.DalbeVio.alarmclock.AlarmClock;
import com.DalbeVio.alarmclock.AlarmClockBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarms, kept in SQLite. Each call opens the database and closes it again.
 */
public class AlarmClockStore {
    private static final String TABLE = "alarms";
    /**
     * The cursor in loadAlarms is read by position, so this order must match its getters: 0 is id
     * and 19 is type.
     */
    private static final String[] COLUMNS = {"id", "name", "enabled", "hour", "minute", "repeat_text",
            "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "vibrate",
            "ring_mode", "ringtone_name", "volume", "snooze_minutes", "created_time", "type"};

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "alarmclock.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT ids only ever grow, so a newer row always has a larger id than an
            // older one.
            db.execSQL("CREATE TABLE alarms (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                    + " enabled INTEGER, hour INTEGER, minute INTEGER, repeat_text TEXT, sunday INTEGER,"
                    + " monday INTEGER, tuesday INTEGER, wednesday INTEGER, thursday INTEGER,"
                    + " friday INTEGER, saturday INTEGER, vibrate INTEGER, ring_mode INTEGER,"
                    + " ringtone_name TEXT, volume INTEGER, snooze_minutes INTEGER,"
                    + " created_time INTEGER, type INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Newest first, so the alarm added last is at index 0.
     */
    public static synchronized List<AlarmClock> loadAlarms(Context context) {
        SQLiteDatabase db = new Helper(context).getReadableDatabase();
        // Sorting by "id DESC" puts the newest row first: ids 1, 2 and 3 come back as 3, 2, 1. An
        // empty table gives an empty list.
        Cursor c = db.query(TABLE, COLUMNS, null, null, null, null, "id DESC");
        List<AlarmClock> alarms = new ArrayList<>();
        while (c.moveToNext()) {
            // Boolean columns hold 1 or 0, so only 1 reads back as true.
            alarms.add(new AlarmClockBuilder().setName(c.getString(1)).setEnabled(c.getInt(2) == 1)
                    .setHour(c.getInt(3)).setMinute(c.getInt(4)).setRepeatText(c.getString(5))
                    .setSunday(c.getInt(6) == 1).setMonday(c.getInt(7) == 1).setTuesday(c.getInt(8) == 1)
                    .setWednesday(c.getInt(9) == 1).setThursday(c.getInt(10) == 1)
                    .setFriday(c.getInt(11) == 1).setSaturday(c.getInt(12) == 1)
                    .setVibrate(c.getInt(13) == 1).setRingMode(c.getInt(14))
                    .setRingtoneName(c.getString(15)).setVolume(c.getInt(16))
                    .setSnoozeMinutes(c.getInt(17)).setCreatedTime(c.getLong(18)).setType(c.getInt(19))
                    .buildAlarm(c.getInt(0)));
        }
        c.close();
        db.close();
        return alarms;
    }

    /**
     * Stores a new row; the alarm's own id is ignored and the store gives the next one.
     */
    public static synchronized void addAlarm(Context context, AlarmClock alarm) {
        // valuesOf leaves out id, so the alarm's own id never reaches the row.
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        db.insert(TABLE, null, valuesOf(alarm));
        db.close();
    }

    public static void updateAlarm(Context context, AlarmClock alarm) {
        update(context, alarm.id, valuesOf(alarm));
    }

    /**
     * Writes only the enabled column, leaving every other setting as stored.
     */
    public static void disableAlarm(Context context, int id) {
        ContentValues values = new ContentValues();
        // ContentValues stores the Boolean false as 0, which loadAlarms then reads as disabled.
        values.put("enabled", false);
        update(context, id, values);
    }

    public static synchronized void deleteAlarm(Context context, int id) {
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * The synchronized static methods all lock the class, so their database work runs one call at
     * a time. updateAlarm and disableAlarm get that locking through this method.
     */
    private static synchronized void update(Context context, int id, ContentValues values) {
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        db.update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Holds every column except id, so the same values serve both insert and update.
     */
    private static ContentValues valuesOf(AlarmClock alarm) {
        ContentValues values = new ContentValues();
        values.put("name", alarm.name);
        values.put("enabled", alarm.enabled);
        values.put("hour", alarm.hour);
        values.put("minute", alarm.minute);
        values.put("repeat_text", alarm.repeatText);
        values.put("sunday", alarm.sunday);
        values.put("monday", alarm.monday);
        values.put("tuesday", alarm.tuesday);
        values.put("wednesday", alarm.wednesday);
        values.put("thursday", alarm.thursday);
        values.put("friday", alarm.friday);
        values.put("saturday", alarm.saturday);
        values.put("vibrate", alarm.vibrate);
        values.put("ring_mode", alarm.ringMode);
        values.put("ringtone_name", alarm.ringtoneName);
        values.put("volume", alarm.volume);
        values.put("snooze_minutes", alarm.snoozeMinutes);
        values.put("created_time", alarm.createdTime);
        values.put("type", alarm.type);
        return values;
    }
}
