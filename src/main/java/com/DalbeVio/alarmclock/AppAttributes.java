package com.DalbeVio.alarmclock;

import com.dalbevio.alarm.clock.R;

/**
 * The app's own view attributes, declared in res/values/attrs.xml.
 */
public final class AppAttributes {
    public static final class ViewStyleables {
        /** One string attribute, the typeface, that MyTextView reads at index 0. */
        public static final int[] TypefaceEditText = R.styleable.TypefaceEditText;
    }
}
