/*
 * Lets the user toggle the alarm's individual weekdays, writing each toggle straight into an
 * AlarmClockLab and colouring each day label with the accent colour when on and the content colour
 * when off. onCreate snapshots the seven flags, paints the labels from the lab and registers one
 * listener for all nine views. onClick flips one flag per day tap; cancel writes the snapshot back
 * before closing, and confirm closes leaving the toggled flags in place. No activity result is set
 * here and the repeat label is left unchanged.
 */
package com.DalbeVio.alarmclock.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.DalbeVio.alarmclock.AlarmClockBuilder;
import com.DalbeVio.alarmclock.AlarmClockLab;
import com.dalbevio.alarm.clock.R;

/**
 * 自定义模式选择Activity
 */
public class MyCustomizeActivity extends MYBaseon implements View.OnClickListener {
    private TextView sunText, monText, tueText, wedText, thuText, friText, satText,//以显星期几
            cancelText, determineText;//取消和确定按钮
    /**
     * Holds the day flags that every day tap modifies in place.
     */
    private AlarmClockLab mClockLab;
    /**
     * Order is Sunday at index 0 through Saturday at index 6, matching the restore in the cancel
     * case.
     */
    private boolean[] openedDays;//打开时的星期, 取消时恢复

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        // Toggles write into this lab immediately. Confirm just closes; cancel first restores the
        // days the screen opened with.
        mClockLab = new AlarmClockBuilder().buildLab(0);
        // The snapshot must be taken before any click so cancel can undo every toggle of this
        // visit; the booleans are copied by value, so later setter calls do not change it.
        openedDays = new boolean[]{mClockLab.sunday, mClockLab.monday, mClockLab.tuesday,
                mClockLab.wednesday, mClockLab.thursday, mClockLab.friday, mClockLab.saturday};
        sunText = (TextView) findViewById(R.id.id_custom_sun);
        monText = (TextView) findViewById(R.id.id_custom_mon);
        tueText = (TextView) findViewById(R.id.id_custom_tue);
        wedText = (TextView) findViewById(R.id.id_custom_wed);
        thuText = (TextView) findViewById(R.id.id_custom_thu);
        friText = (TextView) findViewById(R.id.id_custom_fri);
        satText = (TextView) findViewById(R.id.id_custom_sat);
        cancelText = (TextView) findViewById(R.id.id_custom_cancel);
        determineText = (TextView) findViewById(R.id.id_custom_determine);
        // Labels start coloured from the lab, so a day already on shows in the accent colour from
        // the first frame.
        sunText.setTextColor(colorFor(mClockLab.sunday));
        monText.setTextColor(colorFor(mClockLab.monday));
        tueText.setTextColor(colorFor(mClockLab.tuesday));
        wedText.setTextColor(colorFor(mClockLab.wednesday));
        thuText.setTextColor(colorFor(mClockLab.thursday));
        friText.setTextColor(colorFor(mClockLab.friday));
        satText.setTextColor(colorFor(mClockLab.saturday));
        //添加监听器
        sunText.setOnClickListener(this);
        monText.setOnClickListener(this);
        tueText.setOnClickListener(this);
        wedText.setOnClickListener(this);
        thuText.setOnClickListener(this);
        friText.setOnClickListener(this);
        satText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        determineText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        boolean flag;
        switch (v.getId()) {
            case R.id.id_custom_sun:
                // Each day case reads the current flag from the lab, inverts it and uses the same
                // value for both the lab and the colour, keeping label and flag in step; for
                // example Monday false becomes true and turns accent.
                flag = !mClockLab.sunday;
                mClockLab.setSunday(flag);
                sunText.setTextColor(colorFor(flag));
                break;
            case R.id.id_custom_mon:
                flag = !mClockLab.monday;
                mClockLab.setMonday(flag);
                monText.setTextColor(colorFor(flag));
                break;
            case R.id.id_custom_tue:
                flag = !mClockLab.tuesday;
                mClockLab.setTuesday(flag);
                tueText.setTextColor(colorFor(flag));
                break;
            case R.id.id_custom_wed:
                flag = !mClockLab.wednesday;
                mClockLab.setWednesday(flag);
                wedText.setTextColor(colorFor(flag));
                break;
            case R.id.id_custom_thu:
                flag = !mClockLab.thursday;
                mClockLab.setThursday(flag);
                thuText.setTextColor(colorFor(flag));
                break;
            case R.id.id_custom_fri:
                flag = !mClockLab.friday;
                mClockLab.setFriday(flag);
                friText.setTextColor(colorFor(flag));
                break;
            case R.id.id_custom_sat:
                flag = !mClockLab.saturday;
                mClockLab.setSaturday(flag);
                satText.setTextColor(colorFor(flag));
                break;
            // Cancel undoes the toggles made since the screen opened.
            case R.id.id_custom_cancel:
                // Indexes follow the snapshot order, 0 Sunday to 6 Saturday, so every day returns
                // to its opening value.
                mClockLab.setSunday(openedDays[0]);
                mClockLab.setMonday(openedDays[1]);
                mClockLab.setTuesday(openedDays[2]);
                mClockLab.setWednesday(openedDays[3]);
                mClockLab.setThursday(openedDays[4]);
                mClockLab.setFriday(openedDays[5]);
                mClockLab.setSaturday(openedDays[6]);
                finish();
                break;
            case R.id.id_custom_determine:
                // Confirm needs no write because each tap already updated the lab.
                finish();
                break;
        }
    }

    /**
     * Maps a day flag to its label colour: R.color.colorAccent for on, R.color.content for off.
     */
    private int colorFor(boolean flag) {
        if (flag) {
            return ContextCompat.getColor(MyCustomizeActivity.this, R.color.colorAccent);
        }
        return ContextCompat.getColor(MyCustomizeActivity.this, R.color.content);
    }
}
