package com.DalbeVio.alarmclock.ui;

import com.zhy.autolayout.AutoLayoutActivity;

/**
 * The base of the app's screens that use the support fragment manager.
 */
public class MYBaseon extends AutoLayoutActivity {
}
