package com.DalbeVio.alarmclock;

import java.util.HashMap;
import java.util.Map;

/**
 * The record that the screens editing an alarm share: one lab per id, built from the builder on
 * first use and handed back as it is after that, so each screen sees the others' changes.
 */
public class AlarmClockLab extends AlarmClock {
    private static final Map<Integer, AlarmClockLab> labs = new HashMap<>();

    private AlarmClockLab(int id, AlarmClockBuilder builder) {
        super(id, builder);
    }

    /**
     * The builder is used only when no lab exists yet for this id. Later calls return the first
     * lab unchanged, whatever builder they pass. The lock makes two callers with the same id get
     * the same lab.
     */
    public static synchronized AlarmClockLab create(int id, AlarmClockBuilder builder) {
        AlarmClockLab lab = labs.get(id);
        if (lab == null) {
            lab = new AlarmClockLab(id, builder);
            labs.put(id, lab);
        }
        return lab;
    }
}
