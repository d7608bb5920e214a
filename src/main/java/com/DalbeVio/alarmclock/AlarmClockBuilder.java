/*
 * Collects an alarm's settings in public fields through chained setters. Each setter stores one
 * value and returns the same builder. The builder then passes itself, with an id, to the
 * AlarmClock constructor or to AlarmClockLab.create. No setter checks its argument, so values such
 * as hour, minute or volume keep whatever range the caller passes.
 */
package com.DalbeVio.alarmclock;

public class AlarmClockBuilder {
    /**
     * These fields are public because AlarmClock and AlarmClockLab receive the whole builder and
     * read the settings from it. Any field that is never set keeps Java's default of null, false
     * or 0.
     */
    public String name;
    public boolean enabled;
    public int hour;
    public int minute;
    public String repeatText;
    public boolean sunday;
    public boolean monday;
    public boolean tuesday;
    public boolean wednesday;
    public boolean thursday;
    public boolean friday;
    public boolean saturday;
    public boolean vibrate;
    public int ringMode;
    public String ringtoneName;
    public int volume;
    public int snoozeMinutes;
    public long createdTime;
    public int type;

    /**
     * Every setter returns this so that calls can be chained in one expression ending in
     * buildAlarm or buildLab.
     */
    public AlarmClockBuilder setName(String alarmName) {
        this.name = alarmName;
        return this;
    }

    public AlarmClockBuilder setEnabled(boolean isEnable) {
        this.enabled = isEnable;
        return this;
    }

    public AlarmClockBuilder setHour(int hour) {
        this.hour = hour;
        return this;
    }

    public AlarmClockBuilder setMinute(int minute) {
        this.minute = minute;
        return this;
    }

    public AlarmClockBuilder setRepeatText(String repeatText) {
        this.repeatText = repeatText;
        return this;
    }

    public AlarmClockBuilder setSunday(boolean isSunday) {
        this.sunday = isSunday;
        return this;
    }

    public AlarmClockBuilder setMonday(boolean isMonday) {
        this.monday = isMonday;
        return this;
    }

    public AlarmClockBuilder setTuesday(boolean isTuesday) {
        this.tuesday = isTuesday;
        return this;
    }

    public AlarmClockBuilder setWednesday(boolean isWednesday) {
        this.wednesday = isWednesday;
        return this;
    }

    public AlarmClockBuilder setThursday(boolean isThursday) {
        this.thursday = isThursday;
        return this;
    }

    public AlarmClockBuilder setFriday(boolean isFriday) {
        this.friday = isFriday;
        return this;
    }

    public AlarmClockBuilder setSaturday(boolean isSaturday) {
        this.saturday = isSaturday;
        return this;
    }

    public AlarmClockBuilder setVibrate(boolean isVibrate) {
        this.vibrate = isVibrate;
        return this;
    }

    public AlarmClockBuilder setRingMode(int ringMode) {
        this.ringMode = ringMode;
        return this;
    }

    public AlarmClockBuilder setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
        return this;
    }

    public AlarmClockBuilder setRingtoneName(String ringtoneName) {
        this.ringtoneName = ringtoneName;
        return this;
    }

    public AlarmClockBuilder setVolume(int volume) {
        this.volume = volume;
        return this;
    }

    public AlarmClockBuilder setSnoozeMinutes(int snoozeMinutes) {
        this.snoozeMinutes = snoozeMinutes;
        return this;
    }

    public AlarmClockBuilder setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Nothing is reset after building. A builder reused for a second alarm therefore carries over
     * any field that the next chain does not set again.
     */
    public AlarmClock buildAlarm(int id) {
        return new AlarmClock(id, this);
    }

    /**
     * Builds from the same field values as buildAlarm, but through AlarmClockLab's factory method
     * instead of a constructor.
     */
    public AlarmClockLab buildLab(int id) {
        return AlarmClockLab.create(id, this);
    }
}
