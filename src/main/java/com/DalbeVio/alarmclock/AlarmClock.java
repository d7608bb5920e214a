/*
 * Holds one stored alarm, made of the builder's settings plus the store's id, and turns it into a
 * Parcel and back. writeToParcel and CREATOR must keep the same order: id, three strings, one
 * packed int array, then createdTime.
 */
package com.DalbeVio.alarmclock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stored alarm: the builder's fields as they were when it was built, and the store's id.
 */
public class AlarmClock extends AlarmClockBuilder implements Parcelable {
    public int id;

    /**
     * Takes each setting from the builder field by field. A setting added to the builder must also
     * be copied here, and added to both parcel methods.
     */
    public AlarmClock(int id, AlarmClockBuilder builder) {
        this.id = id;
        name = builder.name;
        enabled = builder.enabled;
        hour = builder.hour;
        minute = builder.minute;
        repeatText = builder.repeatText;
        sunday = builder.sunday;
        monday = builder.monday;
        tuesday = builder.tuesday;
        wednesday = builder.wednesday;
        thursday = builder.thursday;
        friday = builder.friday;
        saturday = builder.saturday;
        vibrate = builder.vibrate;
        ringMode = builder.ringMode;
        ringtoneName = builder.ringtoneName;
        volume = builder.volume;
        snoozeMinutes = builder.snoozeMinutes;
        createdTime = builder.createdTime;
        type = builder.type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeString(repeatText);
        out.writeString(ringtoneName);
        // Each boolean goes in as 1 or 0 at a fixed index from 0 to 14. createFromParcel reads
        // them back by the same index (v[0] == 1 means enabled), so moving an entry means changing
        // both lists.
        out.writeIntArray(new int[]{enabled ? 1 : 0, hour, minute, sunday ? 1 : 0, monday ? 1 : 0,
                tuesday ? 1 : 0, wednesday ? 1 : 0, thursday ? 1 : 0, friday ? 1 : 0, saturday ? 1 : 0,
                vibrate ? 1 : 0, ringMode, volume, snoozeMinutes, type});
        out.writeLong(createdTime);
    }

    public static final Creator<AlarmClock> CREATOR = new Creator<AlarmClock>() {
        @Override
        public AlarmClock createFromParcel(Parcel in) {
            int id = in.readInt();
            AlarmClockBuilder builder = new AlarmClockBuilder().setName(in.readString())
                    .setRepeatText(in.readString()).setRingtoneName(in.readString());
            int[] v = in.createIntArray();
            // Java evaluates the chain left to right, so in.readLong() runs after createIntArray.
            // That matches the write order, where createdTime comes last.
            return builder.setEnabled(v[0] == 1).setHour(v[1]).setMinute(v[2])
                    .setSunday(v[3] == 1).setMonday(v[4] == 1).setTuesday(v[5] == 1)
                    .setWednesday(v[6] == 1).setThursday(v[7] == 1).setFriday(v[8] == 1)
                    .setSaturday(v[9] == 1).setVibrate(v[10] == 1).setRingMode(v[11])
                    .setVolume(v[12]).setSnoozeMinutes(v[13]).setType(v[14])
                    .setCreatedTime(in.readLong()).buildAlarm(id);
        }

        @Override
        public AlarmClock[] newArray(int size) {
            return new AlarmClock[size];
        }
    };
}
