/*
 * Lets the user pick one of four repeat modes for an alarm and hands the chosen mode back to the
 * caller. onCreate applies the saved theme, inflates the layout, obtains an AlarmClockLab and
 * ticks the row whose label matches the lab's current repeatText. Each row tap in onClick shows
 * only that row's tick, writes the row label and all seven day flags into the lab, and records a
 * numeric code in repeat. The confirm tap returns that code under the "result" extra with result
 * code 1 and closes the screen.
 */
package com.DalbeVio.alarmclock.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DalbeVio.alarmclock.AlarmClockBuilder;
import com.DalbeVio.alarmclock.AlarmClockLab;
import com.android.client.AdController;
import com.dalbevio.alarm.clock.R;

/**
 * 选择闹钟重复模式的Activity
 */
public class MyClockRepeatActivity extends MYBaseon implements View.OnClickListener {
    //一次
    private RelativeLayout mOnceWholeLayout;
    //工作日
    private RelativeLayout mWeekdayWholeLayout;
    //每天
    private RelativeLayout mEverydayWholeLayout;
    //周末
    private RelativeLayout mWeekendWholeLayout;
    //各个文字
    private TextView mOnceText, mWeekdayText, mEverydayText, mWeekendText;
    //对应的Icon
    private ImageView mOnceIcon, mWeekdayIcon, mEverydayIcon, mWeekendIcon;
    //确定
    private RelativeLayout mYesLayout;
    /**
     * Receives the repeat label and day flags on every row tap; obtained from
     * AlarmClockBuilder().buildLab(0) in onCreate.
     */
    private AlarmClockLab mClockLab;
    /**
     * Code returned on confirm: 4 once, 1 weekday, 2 everyday, 3 weekend. It stays 0 until a row
     * is tapped here, because the preselected tick in onCreate does not set it.
     */
    private int repeat;

    /**
     * Builds the explicit intent that starts this screen; the caller reads the chosen code from
     * the "result" extra returned on confirm.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, MyClockRepeatActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme id is read from the private "alarmclock" preferences under "theme"; setTheme
        // falls back to R.style.AppTheme_green when nothing is stored, while the log line uses 0
        // as its default.
        SharedPreferences mSharedPreferences = getSharedPreferences("alarmclock", Context.MODE_PRIVATE);
        Log.e("---", "theme=" + mSharedPreferences.getInt("theme", 0));
        // The theme has to be applied before setContentView so the inflated views pick up its
        // attributes.
        setTheme(mSharedPreferences.getInt("theme", R.style.AppTheme_green));
        // The fullscreen flag is set before the content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_repeat);
        // The lab is obtained before the listeners are registered, so a tap can always write into
        // it.
        mClockLab = new AlarmClockBuilder().buildLab(0);
        mOnceWholeLayout = (RelativeLayout) findViewById(R.id.id_repeat_once_whole);
        mWeekdayWholeLayout = (RelativeLayout) findViewById(R.id.id_repeat_weekday_whole);
        mEverydayWholeLayout = (RelativeLayout) findViewById(R.id.id_repeat_everyday_whole);
        mWeekendWholeLayout = (RelativeLayout) findViewById(R.id.id_repeat_weekend_whole);

        mOnceText = (TextView) findViewById(R.id.id_repeat_once_text);
        mWeekdayText = (TextView) findViewById(R.id.id_repeat_weekday_text);
        mEverydayText = (TextView) findViewById(R.id.id_repeat_everyday_text);
        mWeekendText = (TextView) findViewById(R.id.id_repeat_weekend_text);

        mOnceIcon = (ImageView) findViewById(R.id.id_repeat_once_icon);
        mWeekdayIcon = (ImageView) findViewById(R.id.id_repeat_weekday_icon);
        mEverydayIcon = (ImageView) findViewById(R.id.id_repeat_everyday_icon);
        mWeekendIcon = (ImageView) findViewById(R.id.id_repeat_weekend_icon);
        mYesLayout = (RelativeLayout) findViewById(R.id.yes);
        //设置监听器
        mOnceWholeLayout.setOnClickListener(this);
        mWeekdayWholeLayout.setOnClickListener(this);
        mEverydayWholeLayout.setOnClickListener(this);
        mWeekendWholeLayout.setOnClickListener(this);
        mYesLayout.setOnClickListener(this);
        // Preselection compares text, so repeatText must equal one of the four row labels exactly;
        // any other value leaves every tick hidden.
        String mText = mClockLab.repeatText;
        if (mText.equals(mOnceText.getText().toString())) {
            mOnceIcon.setVisibility(View.VISIBLE);
        } else if (mText.equals(mWeekdayText.getText().toString())) {
            mWeekdayIcon.setVisibility(View.VISIBLE);
        } else if (mText.equals(mEverydayText.getText().toString())) {
            mEverydayIcon.setVisibility(View.VISIBLE);
        } else if (mText.equals(mWeekendText.getText().toString())) {
            mWeekendIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row case hides the other three ticks so only one stays visible, then overwrites all
        // seven day flags, so the outcome never depends on earlier taps.
        switch (v.getId()) {
            case R.id.id_repeat_once_whole:
                //Once ID
                mOnceIcon.setVisibility(View.VISIBLE);
                mWeekdayIcon.setVisibility(View.INVISIBLE);
                mEverydayIcon.setVisibility(View.INVISIBLE);
                mWeekendIcon.setVisibility(View.INVISIBLE);
                // The stored label is the row's visible text, which is what onCreate matches
                // against the next time this screen opens; once clears every day flag.
                mClockLab.setRepeatText(mOnceText.getText().toString());
                mClockLab.setSunday(false);
                mClockLab.setMonday(false);
                mClockLab.setTuesday(false);
                mClockLab.setWednesday(false);
                mClockLab.setThursday(false);
                mClockLab.setFriday(false);
                mClockLab.setSaturday(false);
                repeat = 4;
                break;
            case R.id.id_repeat_weekday_whole:
                //工作日
                mOnceIcon.setVisibility(View.INVISIBLE);
                mWeekdayIcon.setVisibility(View.VISIBLE);
                mEverydayIcon.setVisibility(View.INVISIBLE);
                mWeekendIcon.setVisibility(View.INVISIBLE);
                mClockLab.setRepeatText(mWeekdayText.getText().toString());
                // Weekday sets Monday to Friday on and Sunday and Saturday off.
                mClockLab.setSunday(false);
                mClockLab.setMonday(true);
                mClockLab.setTuesday(true);
                mClockLab.setWednesday(true);
                mClockLab.setThursday(true);
                mClockLab.setFriday(true);
                mClockLab.setSaturday(false);
                repeat = 1;
                // Each of the three repeating rows also reports a click-count event through
                // AdController; the once row reports none.
                AdController.trackEvent("\u5de5\u4f5c\u65e5\u54cd", "\u70b9\u51fb\u6b21\u6570", "", 1);
                break;
            case R.id.id_repeat_everyday_whole:
                //每天
                mOnceIcon.setVisibility(View.INVISIBLE);
                mWeekdayIcon.setVisibility(View.INVISIBLE);
                mEverydayIcon.setVisibility(View.VISIBLE);
                mWeekendIcon.setVisibility(View.INVISIBLE);
                mClockLab.setRepeatText(mEverydayText.getText().toString());
                // Everyday turns all seven flags on.
                mClockLab.setSunday(true);
                mClockLab.setMonday(true);
                mClockLab.setTuesday(true);
                mClockLab.setWednesday(true);
                mClockLab.setThursday(true);
                mClockLab.setFriday(true);
                mClockLab.setSaturday(true);
                repeat = 2;
                AdController.trackEvent("\u6bcf\u5929\u90fd\u54cd", "\u70b9\u51fb\u6b21\u6570", "", 1);
                break;
            case R.id.id_repeat_weekend_whole:
                //周末
                mOnceIcon.setVisibility(View.INVISIBLE);
                mWeekdayIcon.setVisibility(View.INVISIBLE);
                mEverydayIcon.setVisibility(View.INVISIBLE);
                mWeekendIcon.setVisibility(View.VISIBLE);
                mClockLab.setRepeatText(mWeekendText.getText().toString());
                // Weekend turns only Sunday and Saturday on.
                mClockLab.setSunday(true);
                mClockLab.setMonday(false);
                mClockLab.setTuesday(false);
                mClockLab.setWednesday(false);
                mClockLab.setThursday(false);
                mClockLab.setFriday(false);
                mClockLab.setSaturday(true);
                repeat = 3;
                AdController.trackEvent("\u5468\u672b\u54cd", "\u70b9\u51fb\u6b21\u6570", "", 1);
                break;
            case R.id.yes:
                Log.e("oooooooooooo", repeat + "");
                // Confirm returns repeat with result code 1 and closes; the label and day flags
                // were already written to the lab by the row taps.
                Intent intent = new Intent();
                intent.putExtra("result", repeat);
                setResult(1, intent);
                finish();
        }
    }
}
