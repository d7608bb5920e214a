/*
 * Lets the user pick a snooze interval of 3, 5, 10, 20 or 30 minutes. It loads the settings with
 * AlarmClockBuilder.buildLab(0), shows a check image beside the current interval, and on a tap
 * passes the chosen value to setSnoozeMinutes and closes the screen.
 */
package com.DalbeVio.alarmclock.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.DalbeVio.alarmclock.AlarmClockBuilder;
import com.DalbeVio.alarmclock.AlarmClockLab;
import com.android.client.AdController;
import com.dalbevio.alarm.clock.R;

public class MyClockRemind extends MYBaseon implements View.OnClickListener{
    private LinearLayout remindRoot;
    private RelativeLayout threeMinWhole;
    private RelativeLayout fiveMinWhole;
    private RelativeLayout tenMinWhole;
    private RelativeLayout twentyMinWhole;
    private RelativeLayout halfHourWhole;

    private ImageView threeMinImage;
    private ImageView fiveMinImage;
    private ImageView tenMinImage;
    private ImageView twentyMinImage;
    private ImageView halfHourImage;

    private AlarmClockLab alarmSettings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored theme, green by default, is set before setContentView so the layout uses it.
        int theme = getSharedPreferences("alarmclock", Context.MODE_PRIVATE).getInt("theme", R.style.AppTheme_green);
        setTheme(theme);
        setContentView(R.layout.activity_remind);

        AlarmClockBuilder builder = new AlarmClockBuilder();
        alarmSettings = builder.buildLab(0);

        remindRoot = (LinearLayout)findViewById(R.id.activity_remind);
        threeMinWhole = (RelativeLayout)findViewById(R.id.remind_three_whole);
        fiveMinWhole = (RelativeLayout)findViewById(R.id.remind_five_whole);
        tenMinWhole = (RelativeLayout)findViewById(R.id.remind_ten_whole);
        twentyMinWhole = (RelativeLayout)findViewById(R.id.remind_twenty_whole);
        halfHourWhole = (RelativeLayout)findViewById(R.id.remind_half_whole);
        threeMinImage = (ImageView)findViewById(R.id.remind_three_image);
        fiveMinImage = (ImageView)findViewById(R.id.remind_five_image);
        tenMinImage = (ImageView)findViewById(R.id.remind_ten_image);
        twentyMinImage = (ImageView)findViewById(R.id.remind_twenty_image);
        halfHourImage = (ImageView)findViewById(R.id.remind_half_image);

        threeMinWhole.setOnClickListener(this);
        fiveMinWhole.setOnClickListener(this);
        tenMinWhole.setOnClickListener(this);
        twentyMinWhole.setOnClickListener(this);
        halfHourWhole.setOnClickListener(this);

        // Only an interval that matches one of the five rows shows a check image; for any other
        // value, 0 included, no image is made visible here.
        int remindTime = alarmSettings.snoozeMinutes;
        if (remindTime == 3) {
            threeMinImage.setVisibility(View.VISIBLE);
        } else if (remindTime == 5) {
            fiveMinImage.setVisibility(View.VISIBLE);
        } else if (remindTime == 10) {
            tenMinImage.setVisibility(View.VISIBLE);
        } else if (remindTime == 20) {
            twentyMinImage.setVisibility(View.VISIBLE);
        } else if (remindTime == 30) {
            halfHourImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each row maps to a fixed minute count that goes to alarmSettings.setSnoozeMinutes, and
        // each tap records an analytics event.
        switch (view.getId()) {
            case R.id.remind_half_whole:
                alarmSettings.setSnoozeMinutes(30);
                halfHourImage.setVisibility(View.VISIBLE);
                //对某个事件的发生次数进行统计,例如：点击类按钮、返回上一页面、分享类按钮等
                AdController.trackEvent("三十分钟后提醒", "点击次数", "", 1);
                break;
            case R.id.remind_twenty_whole:
                alarmSettings.setSnoozeMinutes(20);
                twentyMinImage.setVisibility(View.VISIBLE);
                //对某个事件的发生次数进行统计,例如：点击类按钮、返回上一页面、分享类按钮等
                AdController.trackEvent("二十分钟后提醒", "点击次数", "", 1);
                break;
            case R.id.remind_ten_whole:
                alarmSettings.setSnoozeMinutes(10);
                //对某个事件的发生次数进行统计,例如：点击类按钮、返回上一页面、分享类按钮等
                AdController.trackEvent("十分钟后提醒", "点击次数", "", 1);
                tenMinImage.setVisibility(View.VISIBLE);
                break;
            case R.id.remind_five_whole:
                alarmSettings.setSnoozeMinutes(5);
                //对某个事件的发生次数进行统计,例如：点击类按钮、返回上一页面、分享类按钮等
                AdController.trackEvent("五分钟后提醒", "点击次数", "", 1);
                break;
            case R.id.remind_three_whole:
                alarmSettings.setSnoozeMinutes(3);
                //对某个事件的发生次数进行统计,例如：点击类按钮、返回上一页面、分享类按钮等
                AdController.trackEvent("三分钟后提醒", "点击次数", "", 1);
                break;
            default:
                break;
        }
        // Runs for every click, the default case included, so the screen always closes after one
        // tap.
        finish();
    }
}
