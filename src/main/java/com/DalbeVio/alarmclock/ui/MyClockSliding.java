/*
 * Hosts a SlidingLayoutw, built with this activity after the base onCreate, and sets no layout of
 * its own.
 */
package com.DalbeVio.alarmclock.ui;

import android.os.Bundle;

import com.DalbeVio.alarmclock.SlidingLayoutw;
import com.zhy.autolayout.AutoLayoutActivity;

public class MyClockSliding extends AutoLayoutActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		new SlidingLayoutw(this);
    }
}
