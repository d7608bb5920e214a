/*
 * Stand-in for com.zhy.autolayout.AutoLayoutActivity, which no registry here serves: a plain
 * AppCompatActivity. The real one scales layouts to a design size; this one leaves them as they are.
 */
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
