/*
 * An add-or-edit screen for a single alarm. The mode comes from the "type" extra: 1 starts a new
 * alarm from the current time, and 2 copies the AlarmClock parcelable passed in. Every widget and
 * dialog writes into one AlarmClockLab working copy, alarmData. The repeat choice comes back from
 * MyClockRepeatActivity through onActivityResult. The time is picked in a dialog with two looping
 * wheels, and the snooze length in a second dialog. Finishing stores alarmData through
 * AlarmClockStore, schedules it with AlarmScheduler when enabled, and returns the alarm id to the
 * caller. In edit mode the weekday flags also live on the passed AlarmClock and are copied into
 * alarmData on every click.
 */
package com.DalbeVio.alarmclock.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.DalbeVio.alarmclock.AlarmClock;
import com.DalbeVio.alarmclock.AlarmClockBuilder;
import com.DalbeVio.alarmclock.AlarmClockLab;
import com.DalbeVio.alarmclock.RingPickerFragment;
import com.DalbeVio.alarmclock.data.AlarmClockStore;
import com.DalbeVio.alarmclock.schedule.AlarmScheduler;
import com.DalbeVio.alarmclock.view.NumberWheelAdapter;
import com.android.client.AdController;
import com.dalbevio.alarm.clock.R;
import com.tooltem.wheelview.widget.WheelView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One onClick method serves every row, day label and toolbar button, and picks its action by view
 * id. Only the vibrate switch and the volume bar have their own listeners.
 */
public class MyClockAddAlarm extends MYBaseon implements View.OnClickListener {

    /**
     * Extra keys shared by createIntent and onCreate, so the two must stay in step.
     */
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_ALARM = "alarm_clock";

    private TextView sundayLabel;
    private TextView mondayLabel;
    private TextView tuesdayLabel;
    private TextView wednesdayLabel;
    private TextView thursdayLabel;
    private TextView fridayLabel;
    private TextView saturdayLabel;
    private TextView onceOnlyLabel;
    private TextView titleView;
    private TextView minuteText;
    private TextView hourText;
    private TextView remindLabel;
    private TextView ringLabel;
    private RelativeLayout timePick;
    private RelativeLayout pickerLayout;
    private ImageView repeatView;
    private RelativeLayout ringLayout;
    private AppCompatSeekBar volumeBar;
    private ImageView vibrateSwitch;
    private RelativeLayout remindLayout;
    private ImageView backButton;
    private ImageView finishButton;
    /**
     * Set from the repeat result, where it is true only for the "only once" mode. saveAndFinish
     * reads it twice: once for alarmData.type and once for the "return" extra.
     */
    private Boolean onceSelected = false;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    /**
     * Assigned only when addType is 2, so it stays null for a new alarm. Every access to it sits
     * behind an addType == 2 check.
     */
    private AlarmClock alarmClock;
    /**
     * Working copy that every control writes into. saveAndFinish hands it to the store, either as
     * a new row or as an update of the row with the same id.
     */
    private AlarmClockLab alarmData;
    private AlertDialog timeDialog;
    private AlertDialog remindDialog;
    /**
     * Set only for a new alarm: index 0 is the hour of day (0 to 23) and index 1 is the minute.
     */
    private int[] defaultTime;
    /**
     * 1 when the starting hour is before noon, otherwise 2. For example, hour 13 gives 2.
     */
    private int amPmState;
    /**
     * 1 means new and 2 means edit. It defaults to 0 when the extra is missing; then neither setup
     * branch in onCreate runs and saveAndFinish stores nothing.
     */
    private int addType;


    /**
     * The alarm extra is read only when addType is 2, so for a new alarm any value, including
     * null, can be passed.
     */
    public static Intent createIntent(Context context, int addType, AlarmClock alarm) {
        Intent intent = new Intent(context, MyClockAddAlarm.class);
        intent.putExtra(EXTRA_TYPE, addType);
        intent.putExtra(EXTRA_ALARM, alarm);
        return intent;
    }

    @SuppressLint ("SetTextI18n")
    @Override
    @RequiresApi (api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the layout is built without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The navigation bar is hidden only when hasNavigationBar reports one, so devices with
        // hardware keys keep their default system UI flags.
        if (hasNavigationBar(this)) {
            hideNavigationBar();
        }

        // The theme key holds a style resource id. setTheme must run before setContentView so the
        // layout and getThemeTextColor both resolve against the chosen theme. A missing key falls
        // back to the green theme.
        SharedPreferences sharedPreferences  = getSharedPreferences("alarmclock",MODE_PRIVATE);
        Log.e("----===","theme="+sharedPreferences.getInt("theme",0));
        setTheme(sharedPreferences.getInt("theme",R.style.AppTheme_green));
        setContentView(R.layout.activity_add_alarm);
        // With no extra the value is 0, which matches neither branch below.
        addType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // Fresh working copy. In edit mode it is replaced again with another fresh instance before
        // the fields are copied.
        alarmData = new AlarmClockBuilder().buildLab(0);
        sundayLabel = (TextView) findViewById(R.id.day_7);
        mondayLabel = (TextView) findViewById(R.id.day_1);
        tuesdayLabel = (TextView) findViewById(R.id.day_2);
        wednesdayLabel = (TextView) findViewById(R.id.day_3);
        thursdayLabel = (TextView) findViewById(R.id.day_4);
        fridayLabel = (TextView) findViewById(R.id.day_5);
        saturdayLabel = (TextView) findViewById(R.id.day_6);
        onceOnlyLabel = (TextView) findViewById(R.id.only_once);
        hourText = (TextView) findViewById(R.id.alarm_list_hour);
        minuteText = (TextView) findViewById(R.id.alarm_list_time);
        timePick = (RelativeLayout) findViewById(R.id.time_pick);
        pickerLayout = (RelativeLayout) findViewById(R.id.add_picker_whole_two);
        titleView = (TextView) findViewById(R.id.id_toolbar_title);
        finishButton = (ImageView) findViewById(R.id.finish);
        // A new alarm starts enabled at the current time with every weekday off, volume 7 (the
        // seek bar maximum) and a 3 minute snooze. For example, opening the screen at 07:05 gives
        // hour 7 and minute 5. All day labels start in the A6 color that marks a day as off.
        if (addType == 1) {
            defaultTime = currentHourMinute();
            alarmData.setEnabled(true);
            alarmData.setHour(defaultTime[0]);
            alarmData.setMinute(defaultTime[1]);
            alarmData.setRepeatText("Week day");
            alarmData.setSunday(false);
            alarmData.setMonday(false);
            alarmData.setTuesday(false);
            alarmData.setWednesday(false);
            alarmData.setThursday(false);
            alarmData.setFriday(false);
            alarmData.setSaturday(false);
            alarmData.setRingMode(0);
            alarmData.setRingtoneName("Sweet morning");
            alarmData.setVolume(7);
            alarmData.setVibrate(false);
            alarmData.setSnoozeMinutes(3);
            titleView.setText(R.string.new_alarm);
            mondayLabel.setTextColor(getResources().getColor(R.color.A6));
            tuesdayLabel.setTextColor(getResources().getColor(R.color.A6));
            wednesdayLabel.setTextColor(getResources().getColor(R.color.A6));
            thursdayLabel.setTextColor(getResources().getColor(R.color.A6));
            fridayLabel.setTextColor(getResources().getColor(R.color.A6));
            saturdayLabel.setTextColor(getResources().getColor(R.color.A6));
            sundayLabel.setTextColor(getResources().getColor(R.color.A6));
        } else if (addType == 2) {
            // Edit mode needs the parcelable extra to be present; if it is null, the next line
            // throws a NullPointerException. Copying the id and creation time lets updateAlarm
            // target the existing row.
            alarmClock = getIntent().getParcelableExtra(EXTRA_ALARM);
            alarmData = new AlarmClockBuilder().buildLab(0);
            alarmData.id = alarmClock.id;
            alarmData.setCreatedTime(alarmClock.createdTime);
            alarmData.setEnabled(alarmClock.enabled);
            alarmData.setHour(alarmClock.hour);
            alarmData.setMinute(alarmClock.minute);
            alarmData.setRepeatText(alarmClock.repeatText);
            alarmData.setRingMode(alarmClock.ringMode);
            alarmData.setRingtoneName(alarmClock.ringtoneName);
            alarmData.setVolume(alarmClock.volume);
            alarmData.setVibrate(alarmClock.vibrate);
            alarmData.setSnoozeMinutes(alarmClock.snoozeMinutes);
            // A day that is on is drawn in the theme text color, and a day that is off in A6.
            // onClick and onActivityResult apply the same rule.
            mondayLabel.setTextColor(alarmClock.monday ? getThemeTextColor() : getResources().getColor(R.color.A6));
            tuesdayLabel.setTextColor(alarmClock.tuesday ? getThemeTextColor() : getResources().getColor(R.color.A6));
            wednesdayLabel.setTextColor(alarmClock.wednesday ? getThemeTextColor() : getResources().getColor(R.color.A6));
            thursdayLabel.setTextColor(alarmClock.thursday ? getThemeTextColor() : getResources().getColor(R.color.A6));
            fridayLabel.setTextColor(alarmClock.friday ? getThemeTextColor() : getResources().getColor(R.color.A6));
            saturdayLabel.setTextColor(alarmClock.saturday ? getThemeTextColor() : getResources().getColor(R.color.A6));
            sundayLabel.setTextColor(alarmClock.sunday ? getThemeTextColor() : getResources().getColor(R.color.A6));

            // The flags are copied after the labels are colored. From here on, alarmClock is the
            // source of truth for the days in edit mode, and onClick copies it into alarmData
            // again.
            alarmData.setMonday(alarmClock.monday);
            alarmData.setTuesday(alarmClock.tuesday);
            alarmData.setWednesday(alarmClock.wednesday);
            alarmData.setThursday(alarmClock.thursday);
            alarmData.setFriday(alarmClock.friday);
            alarmData.setSaturday(alarmClock.saturday);
            alarmData.setSunday(alarmClock.sunday);
            titleView.setText(R.string.edit_alarm);
            Log.e("wwwwwwwwwwwww", "oncreate  edit alarm monday" + Boolean.toString(alarmClock.monday) + " " + Boolean.toString(alarmClock.tuesday) + " " + Boolean.toString(alarmClock.wednesday) + " " + Boolean.toString(alarmClock.thursday) + " " + Boolean.toString(alarmClock.friday) + " " + Boolean.toString(alarmClock.saturday) + " " + Boolean.toString(alarmClock.sunday));

        }

        // The hour text is built from alarmData.hour and the minute text from
        // alarmData.minute. The wheel listeners write those same two fields, so display and
        // storage stay consistent. Values below 10 get a leading zero, for example 7 becomes "07".
        String hourString;
        if (alarmData.hour >= 10) {
            hourString = alarmData.hour + "";
        } else {
            hourString = "0" + alarmData.hour;
        }

        String minuteString;
        if (alarmData.minute >= 10) {
            minuteString = alarmData.minute + "";
        } else {
            minuteString = "0" + alarmData.minute;
        }

        // The same zero-padded text that the wheel listeners write, so the row matches the wheels
        // when the time dialog opens.
        hourText.setText(hourString);
        minuteText.setText(minuteString);
        amPmState = alarmData.hour < 12 ? 1 : 2;
        repeatView = (ImageView) findViewById(R.id.id_add_repeat_whole);
        ringLayout = (RelativeLayout) findViewById(R.id.id_add_ring_whole);
        ringLabel = (TextView) findViewById(R.id.id_add_ring_content);
        volumeBar = (AppCompatSeekBar) findViewById(R.id.add_volume_bar);
        vibrateSwitch = (ImageView) findViewById(R.id.add_vibrate_switch);
        remindLayout = (RelativeLayout) findViewById(R.id.add_remind_whole);
        remindLabel = (TextView) findViewById(R.id.id_add_remind_content);
        backButton = (ImageView) findViewById(R.id.back);
        // Also refreshed in onResume and when the window regains focus, so the label follows
        // whatever alarmData.ringtoneName holds after the ring picker closes.
        ringLabel.setText(alarmData.ringtoneName);
        vibrateSwitch.setSelected(alarmData.vibrate);
        ringLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        mondayLabel.setOnClickListener(this);
        tuesdayLabel.setOnClickListener(this);
        wednesdayLabel.setOnClickListener(this);
        thursdayLabel.setOnClickListener(this);
        fridayLabel.setOnClickListener(this);
        saturdayLabel.setOnClickListener(this);
        sundayLabel.setOnClickListener(this);
        repeatView.setOnClickListener(this);
        timePick.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // The seek bar range is 0 to 7, the same scale as alarmData.volume. The stored volume
        // changes only when a drag ends, not on every progress step.
        volumeBar.setMax(7);
        volumeBar.setProgress(alarmData.volume);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                alarmData.volume = seekBar.getProgress();
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
        // The field and the selected state are flipped together, so the switch image always shows
        // the stored vibrate value.
        vibrateSwitch.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (alarmData.vibrate) {
                    alarmData.vibrate = false;
                    vibrateSwitch.setSelected(false);
                } else {
                    alarmData.vibrate = true;
                    vibrateSwitch.setSelected(true);
                }

            }
        });
    }

	/**
	 * Both labels are rebuilt from alarmData each time the screen returns. Any snooze value
	 * outside 3, 5, 10, 20 and 30 shows as an empty label.
	 */
	@Override
	protected void onResume() {
        super.onResume();
        ringLabel.setText(alarmData.ringtoneName);
        Log.e("qqqqqqqqqqqq", "onResume");
        remindLabel.setText(this.remindText(alarmData.snoozeMinutes));
    }

	/**
	 * Regaining focus happens, for example, when a dialog shown above the activity closes, so the
	 * ring label is read again here as well as in onResume.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ringLabel.setText(alarmData.ringtoneName);
        }

    }

    /**
     * Resolves the theme's textColor attribute, following references, and returns the raw data
     * word, which holds the color when the attribute resolves to a color value. It depends on
     * setTheme having run in onCreate.
     */
    public int getThemeTextColor(){
        TypedValue value = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.textColor, value, true);
        return  value.data;
    }

    /**
     * The two branches share one set of ids and differ only in where the day flags live.
     */
    @Override
    public void onClick(View clickedView) {

        // Edit mode copies all seven flags from alarmClock into alarmData before any case runs,
        // including the finish case. This is how days chosen in the repeat screen, which
        // onActivityResult writes only to alarmClock, reach alarmData before it is saved.
        if (addType == 2) {
            alarmData.setMonday(alarmClock.monday);
            alarmData.setTuesday(alarmClock.tuesday);
            alarmData.setWednesday(alarmClock.wednesday);
            alarmData.setThursday(alarmClock.thursday);
            alarmData.setFriday(alarmClock.friday);
            alarmData.setSaturday(alarmClock.saturday);
            alarmData.setSunday(alarmClock.sunday);
            switch (clickedView.getId()) {
                case R.id.day_7:
                    // Toggling works on alarmClock first and then mirrors the value into
                    // alarmData. For example, Sunday off becomes on and its label turns to the
                    // theme text color.
                    alarmClock.sunday = !alarmClock.sunday;
                    alarmData.setSunday(alarmClock.sunday);
                    sundayLabel.setTextColor(alarmClock.sunday ? getThemeTextColor() : getResources().getColor(R.color.A6));
                    break;
                case R.id.day_1:
                    alarmClock.monday = !alarmClock.monday;
                    alarmData.setMonday(alarmClock.monday);
                    mondayLabel.setTextColor(alarmClock.monday ? getThemeTextColor() : getResources().getColor(R.color.A6));
                    break;
                case R.id.day_2:
                    alarmClock.tuesday = !alarmClock.tuesday;
                    alarmData.setTuesday(alarmClock.tuesday);
                    tuesdayLabel.setTextColor(alarmClock.tuesday ? getThemeTextColor() : getResources().getColor(R.color.A6));
                    break;
                case R.id.day_3:
                    alarmClock.wednesday = !alarmClock.wednesday;
                    alarmData.setWednesday(alarmClock.wednesday);
                    wednesdayLabel.setTextColor(alarmClock.wednesday ? getThemeTextColor() : getResources().getColor(R.color.A6));
                    break;
                case R.id.day_4:
                    alarmClock.thursday = !alarmClock.thursday;
                    alarmData.setThursday(alarmClock.thursday);
                    thursdayLabel.setTextColor(alarmClock.thursday ? getThemeTextColor() : getResources().getColor(R.color.A6));
                    break;
                case R.id.day_5:
                    alarmClock.friday = !alarmClock.friday;
                    alarmData.setFriday(alarmClock.friday);
                    fridayLabel.setTextColor(alarmClock.friday ? getThemeTextColor() : getResources().getColor(R.color.A6));
                    break;
                case R.id.day_6:
                    alarmClock.saturday = !alarmClock.saturday;
                    alarmData.setSaturday(alarmClock.saturday);
                    saturdayLabel.setTextColor(alarmClock.saturday ? getThemeTextColor() : getResources().getColor(R.color.A6));
                    break;
                // Opens the snooze dialog and reports the click through AdController.trackEvent
                // with a count of 1.
                case R.id.add_remind_whole:
                    showRemindDialog();
                    AdController.trackEvent("选择提醒时间","点击次数","", 1);
                    break;
                // Leaves without storing anything, the same as the hardware back key.
                case R.id.back:
                    finishWithoutSaving();
                    break;
                case R.id.finish:
                    saveAndFinish();
                    break;


                // Request code 1. onActivityResult checks only the result code, not this request
                // code.
                case R.id.id_add_repeat_whole:
                    Log.e("testqqqqqqqqqqq", "enter================");
                    Intent repeatIntent = MyClockRepeatActivity.newIntent(this);
                    this.startActivityForResult(repeatIntent, 1);
                    break;
                // The ring picker is shown as a fragment tagged "ring". The chosen name appears on
                // the label on the next resume or focus change.
                case R.id.id_add_ring_whole:
                    RingPickerFragment ringPicker = new RingPickerFragment();
                    ringPicker.show(this.getSupportFragmentManager(), "ring");
                    AdController.trackEvent("选择铃声","点击次数","", 1);
                    break;
                // Passing timeType 2 makes the hour listener also refresh the time text. The
                // dialog is shown before its window is sized and its content replaced. The window
                // takes half the display height and 80 percent of its width; for example, a 1080
                // by 1920 display gives 864 by 960 pixels.
                case R.id.time_pick:
                    RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.set_time);
                    LayoutInflater inflater = LayoutInflater.from(this);
                    // Inflates with the set_time container as the parent for layout parameters
                    // only, so the returned picker has no parent and can be the dialog's content.
                    View view = inflater.inflate(R.layout.new_time_picker_layout_12, layout, false);
                    MyClockAddAlarm.this.setupTimeWheels(2, view);
                    timeDialog = (new android.app.AlertDialog.Builder(this, R.style.add_dialog)).create();
                    timeDialog.setCanceledOnTouchOutside(true);
                    timeDialog.show();
                    Display display = getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams lp = timeDialog.getWindow().getAttributes();
                    lp.height = (int) (display.getHeight() * 0.5D);
                    lp.width = (int) (display.getWidth() * 0.8);
                    timeDialog.getWindow().setAttributes(lp);
                    timeDialog.setContentView(view);
                    break;



            }
        } else {
                // In new-alarm mode the flags live only on alarmData, so each toggle flips the
                // field and passes the same value to its setter.
                switch (clickedView.getId()) {
                    case R.id.day_7:
                        alarmData.sunday = !alarmData.sunday;
                        alarmData.setSunday(alarmData.sunday);
                        sundayLabel.setTextColor(alarmData.sunday ? getThemeTextColor() : getResources().getColor(R.color.A6));
                        break;
                    case R.id.day_1:
                        alarmData.monday = !alarmData.monday;
                        alarmData.setMonday(alarmData.monday);
                        mondayLabel.setTextColor(alarmData.monday ? getThemeTextColor() : getResources().getColor(R.color.A6));
                        break;
                    case R.id.day_2:
                        alarmData.tuesday = !alarmData.tuesday;
                        alarmData.setTuesday(alarmData.tuesday);
                        tuesdayLabel.setTextColor(alarmData.tuesday ? getThemeTextColor() : getResources().getColor(R.color.A6));
                        break;
                    case R.id.day_3:
                        alarmData.wednesday = !alarmData.wednesday;
                        alarmData.setWednesday(alarmData.wednesday);
                        wednesdayLabel.setTextColor(alarmData.wednesday ? getThemeTextColor() : getResources().getColor(R.color.A6));
                        break;
                    case R.id.day_4:
                        alarmData.thursday = !alarmData.thursday;
                        alarmData.setThursday(alarmData.thursday);
                        thursdayLabel.setTextColor(alarmData.thursday ? getThemeTextColor() : getResources().getColor(R.color.A6));
                        break;
                    case R.id.day_5:
                        alarmData.friday = !alarmData.friday;
                        alarmData.setFriday(alarmData.friday);
                        fridayLabel.setTextColor(alarmData.friday ? getThemeTextColor() : getResources().getColor(R.color.A6));
                        break;
                    case R.id.day_6:
                        alarmData.saturday = !alarmData.saturday;
                        alarmData.setSaturday(alarmData.saturday);
                        saturdayLabel.setTextColor(alarmData.saturday ? getThemeTextColor() : getResources().getColor(R.color.A6));
                        break;
                    case R.id.add_remind_whole:
                        showRemindDialog();
                        AdController.trackEvent("选择提醒时间","点击次数","", 1);
                        break;
                    case R.id.back:
                        finishWithoutSaving();
                        break;
                    case R.id.finish:
                        saveAndFinish();
                        break;
                    case R.id.id_add_repeat_whole:
                        Intent repeatIntent = MyClockRepeatActivity.newIntent(this);
                        this.startActivityForResult(repeatIntent, 1);
                        break;
                    case R.id.id_add_ring_whole:
                        RingPickerFragment ringPicker = new RingPickerFragment();
                        ringPicker.show(this.getSupportFragmentManager(), "ring");
                        AdController.trackEvent("选择铃声","点击次数","", 1);
                        break;
                    // Same time dialog as in edit mode: the inflated picker is set up with
                    // timeType 2 before the dialog is created and sized.
                    case R.id.time_pick:
                        RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.set_time);
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View view = inflater.inflate(R.layout.new_time_picker_layout_12, layout, false);
                        MyClockAddAlarm.this.setupTimeWheels(2, view);
                        timeDialog = (new android.app.AlertDialog.Builder(this, R.style.add_dialog)).create();
                        timeDialog.setCanceledOnTouchOutside(true);
                        timeDialog.show();
                        Display display = getWindowManager().getDefaultDisplay();
                        WindowManager.LayoutParams lp = timeDialog.getWindow().getAttributes();
                        lp.height = (int) (display.getHeight() * 0.5D);
                        lp.width = (int) (display.getWidth() * 0.8);
                        timeDialog.getWindow().setAttributes(lp);
                        timeDialog.setContentView(view);
                        break;

                }
            }

    }

	/**
	 * The hardware back key takes the same no-save path as the toolbar back button.
	 */
	@Override
	public void onBackPressed() {
        finishWithoutSaving();
    }

    /**
     * Result code 100 with "return" false and "id" 0 tells the caller that nothing was stored.
     */
    public void finishWithoutSaving() {
        Intent result = new Intent();
        result.putExtra("return", false);
        result.putExtra("id", 0);
        setResult(100, result);
        finish();
    }

    /**
     * Result code -1 is Activity.RESULT_OK and is used only here, after the store has been
     * written.
     */
    public void saveAndFinish() {
        Log.e("ok","ok");
        Intent result = new Intent();
        // type is 1 (once) only when the last repeat choice of this visit was "only once".
        alarmData.type = onceSelected?1:0;
        if (addType == 1) {
            // After adding, element 0 of loadAlarms is taken as the alarm just added. The returned
            // id therefore relies on the store listing that alarm first, and an empty list would
            // throw IndexOutOfBoundsException.
            AlarmClockStore.addAlarm(this, alarmData);
            AlarmClock savedClock = (AlarmClock) AlarmClockStore.loadAlarms(this).get(0);
            result.putExtra("id", savedClock.id);
            if (savedClock.enabled) {
                // Only enabled alarms are scheduled, using the application context rather than
                // this activity.
                AlarmScheduler.scheduleAlarm(getApplicationContext(), savedClock);
            }

        } else if (addType == 2) {
            // updateAlarm finds the row by the id copied from the passed alarm in onCreate.
            AlarmClockStore.updateAlarm(this, alarmData);
            result.putExtra("id", alarmData.id);
            Log.e("test===", "      finish back    " + alarmData.id);
            if (alarmData.enabled) {
                AlarmScheduler.scheduleAlarm(getApplicationContext(), alarmData);
            }

        }

        // Tells the caller whether the alarm is a one-time alarm, using the same flag that set
        // alarmData.type above.
        result.putExtra("return", onceSelected);
        setResult(-1, result);
        finish();
        // The ad is requested after finish, so it shows over whichever screen comes next.
        AdController.showDefaultAd("inter");
    }

    /**
     * Binds the two wheels found in the given picker layout. Each has three visible rows, loops,
     * and uses the theme text color. The hour wheel gets 24 labels and the minute wheel 60. Wheel
     * position equals the stored value in both directions: the selection is preset from alarmData
     * and the listeners write the position back.
     */
    private void setupTimeWheels(int timeType, View layout) {
        Typeface.createFromAsset(getAssets(), "fonts/centurygothic_gdi.ttf");
        hourWheel = (WheelView) layout.findViewById(R.id.hour_view);
        minuteWheel = (WheelView) layout.findViewById(R.id.minute_view);
        WheelView.WheelViewStyle wheelStyle = new WheelView.WheelViewStyle();
        wheelStyle.textColor = getThemeTextColor();
        wheelStyle.textAlpha = 0.5F;
        wheelStyle.selectedTextColor = getThemeTextColor();
        if (Build.VERSION.SDK_INT >= 19) {
            wheelStyle.textSize = 28;
            wheelStyle.selectedTextSize = 28;
        } else {
            wheelStyle.textSize = 28;
            wheelStyle.selectedTextSize = 28;
        }

        hourWheel.setWheelSize(3);
        minuteWheel.setWheelSize(3);
        hourWheel.setStyle(wheelStyle);
        minuteWheel.setStyle(wheelStyle);
        // Index 0 carries the label "24" but stands for hour 0. For example, alarmData.hour 0
        // selects that first row, while hour 13 selects the row labelled "13".
        hourWheel.setWheelData(this.buildHourLabels(24));
        minuteWheel.setWheelData(this.buildMinuteLabels());
        hourWheel.setLoop(true);
        minuteWheel.setLoop(true);
        hourWheel.setWheelAdapter(new NumberWheelAdapter(this, 1));
        minuteWheel.setWheelAdapter(new NumberWheelAdapter(this, 1));
        // Position equals minute, because buildMinuteLabels lists 00 to 59 in order.
        minuteWheel.setListViewSelection(alarmData.minute);
        minuteWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            public void onItemSelected(int position, Object item) {
                Log.e("c", "=====");
                // The position is stored directly as the minute, and the text row is rebuilt so it
                // matches at once.
                alarmData.minute = position;
                int hour = alarmData.hour;
                String hourString;
                if (hour >= 10) {
                    hourString = hour + "";
                } else {
                    hourString = "0" + hour;
                }

                String minuteString;
                if (alarmData.minute >= 10) {
                    minuteString = alarmData.minute + "";
                } else {
                    minuteString = "0" + alarmData.minute;
                }

                hourText.setText(hourString);
                minuteText.setText(minuteString);
            }
        });
        hourWheel.setListViewSelection(alarmData.hour);
        // With timeType 1 only the hour field changes and the text row is not refreshed. Both
        // callers in onClick pass 2.
        if (timeType == 1) {
            hourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                public void onItemSelected(int position, Object item) {
                    alarmData.hour = position;
                    Log.e("oooooo", Integer.toString(position) + "    " + Integer.toString(alarmData.hour));
                    int hour = alarmData.hour;
                }
            });
        } else {
            hourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                public void onItemSelected(int position, Object item) {
                    // Position 0, labelled "24" on the wheel, is stored as hour 0 and shown as
                    // "00" in the text row.
                    alarmData.hour = position;
                    Log.e("oooooo", Integer.toString(position) + "    " + Integer.toString(alarmData.hour));
                    int hour = alarmData.hour;
                    String hourString;
                    if (hour >= 10) {
                        hourString = hour + "";
                    } else {
                        hourString = "0" + hour;
                    }

                    String minuteString;
                    if (alarmData.minute >= 10) {
                        minuteString = alarmData.minute + "";
                    } else {
                        minuteString = "0" + alarmData.minute;
                    }

                    hourText.setText(hourString);
                    minuteText.setText(minuteString);
                }
            });
        }

    }

    /**
     * Uses the device's default time zone. For example, at 21:40 it returns {21, 40}.
     */
    private int[] currentHourMinute() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23.
        return new int[]{calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
    }

    /**
     * For 24 the list is "24", "01" up to "23": 24 entries, with index equal to the hour. For any
     * other value n it is "00" up to n - 1; for example, 12 gives "00" to "11".
     */
    private List<String> buildHourLabels(int maxHour) {
        ArrayList labels = new ArrayList();
        byte firstHour;
        // A 24-hour wheel shows "24" in place of "00"
        if (maxHour == 24) {
            labels.add("24");
            firstHour = 1;
        } else {
            firstHour = 0;
        }

        for (int hour = firstHour; hour < maxHour; ++hour) {
            String hourString;
            if (hour < 10) {
                hourString = "0" + hour;
            } else {
                hourString = "" + hour;
            }

            labels.add(hourString);
        }

        return labels;
    }

    /**
     * Sixty two-digit labels, "00" to "59", so a list index is the minute itself.
     */
    private List<String> buildMinuteLabels() {
        ArrayList labels = new ArrayList();

        for (int minute = 0; minute < 60; ++minute) {
            String minuteString;
            if (minute < 10) {
                minuteString = "0" + minute;
            } else {
                minuteString = "" + minute;
            }

            labels.add(minuteString);
        }

        return labels;
    }

	/**
	 * Only result code 1 is handled. Any other code, such as leaving the repeat screen without a
	 * choice, leaves the labels and flags unchanged. With code 1 the intent must carry an int
	 * "result".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            // Repeat modes: 1 weekdays, 2 every day, 3 weekend, 4 only once
            onceSelected = data.getExtras().getInt("result") == 4;
            // Modes 1 to 3 show all seven day labels and hide the once label. An unknown value
            // changes nothing here, but onceSelected has already been set to false above.
            switch (data.getExtras().getInt("result")) {
                case 1:
                    mondayLabel.setTextColor(getThemeTextColor());
                    tuesdayLabel.setTextColor(getThemeTextColor());
                    wednesdayLabel.setTextColor(getThemeTextColor());
                    thursdayLabel.setTextColor(getThemeTextColor());
                    fridayLabel.setTextColor(getThemeTextColor());
                    saturdayLabel.setTextColor(getResources().getColor(R.color.A6));
                    sundayLabel.setTextColor(getResources().getColor(R.color.A6));
                    mondayLabel.setVisibility(View.VISIBLE);
                    tuesdayLabel.setVisibility(View.VISIBLE);
                    wednesdayLabel.setVisibility(View.VISIBLE);
                    thursdayLabel.setVisibility(View.VISIBLE);
                    fridayLabel.setVisibility(View.VISIBLE);
                    saturdayLabel.setVisibility(View.VISIBLE);
                    sundayLabel.setVisibility(View.VISIBLE);
                    onceOnlyLabel.setVisibility(View.GONE);

                    // In edit mode the flags are written to alarmClock only. onClick copies them
                    // into alarmData before it acts, including on the finish click.
                    if (addType == 2) {
                        this.alarmClock.monday = true;
                        this.alarmClock.tuesday = true;
                        this.alarmClock.wednesday = true;
                        this.alarmClock.thursday = true;
                        this.alarmClock.friday = true;
                        this.alarmClock.saturday = false;
                        this.alarmClock.sunday = false;
                    } else {
                        this.alarmData.monday = true;
                        this.alarmData.tuesday = true;
                        this.alarmData.wednesday = true;
                        this.alarmData.thursday = true;
                        this.alarmData.friday = true;
                        this.alarmData.saturday = false;
                        this.alarmData.sunday = false;
                    }
                    break;
                // Every day: all seven labels take the theme text color and all flags are set on.
                case 2:
                    mondayLabel.setTextColor(getThemeTextColor());
                    tuesdayLabel.setTextColor(getThemeTextColor());
                    wednesdayLabel.setTextColor(getThemeTextColor());
                    thursdayLabel.setTextColor(getThemeTextColor());
                    fridayLabel.setTextColor(getThemeTextColor());
                    saturdayLabel.setTextColor(getThemeTextColor());
                    sundayLabel.setTextColor(getThemeTextColor());
                    mondayLabel.setVisibility(View.VISIBLE);
                    tuesdayLabel.setVisibility(View.VISIBLE);
                    wednesdayLabel.setVisibility(View.VISIBLE);
                    thursdayLabel.setVisibility(View.VISIBLE);
                    fridayLabel.setVisibility(View.VISIBLE);
                    saturdayLabel.setVisibility(View.VISIBLE);
                    sundayLabel.setVisibility(View.VISIBLE);
                    onceOnlyLabel.setVisibility(View.GONE);
                    if (addType == 2) {
                        this.alarmClock.monday = true;
                        this.alarmClock.tuesday = true;
                        this.alarmClock.wednesday = true;
                        this.alarmClock.thursday = true;
                        this.alarmClock.friday = true;
                        this.alarmClock.saturday = true;
                        this.alarmClock.sunday = true;
                    } else {
                        this.alarmData.monday = true;
                        this.alarmData.tuesday = true;
                        this.alarmData.wednesday = true;
                        this.alarmData.thursday = true;
                        this.alarmData.friday = true;
                        this.alarmData.saturday = true;
                        this.alarmData.sunday = true;
                    }
                    break;
                // Weekend: only Saturday and Sunday are on, and Monday to Friday are drawn in A6.
                case 3:
                    mondayLabel.setTextColor(getResources().getColor(R.color.A6));
                    tuesdayLabel.setTextColor(getResources().getColor(R.color.A6));
                    wednesdayLabel.setTextColor(getResources().getColor(R.color.A6));
                    thursdayLabel.setTextColor(getResources().getColor(R.color.A6));
                    fridayLabel.setTextColor(getResources().getColor(R.color.A6));
                    saturdayLabel.setTextColor(getThemeTextColor());
                    sundayLabel.setTextColor(getThemeTextColor());
                    mondayLabel.setVisibility(View.VISIBLE);
                    tuesdayLabel.setVisibility(View.VISIBLE);
                    wednesdayLabel.setVisibility(View.VISIBLE);
                    thursdayLabel.setVisibility(View.VISIBLE);
                    fridayLabel.setVisibility(View.VISIBLE);
                    saturdayLabel.setVisibility(View.VISIBLE);
                    sundayLabel.setVisibility(View.VISIBLE);
                    onceOnlyLabel.setVisibility(View.GONE);
                    if (addType == 2) {
                        this.alarmClock.monday = false;
                        this.alarmClock.tuesday = false;
                        this.alarmClock.wednesday = false;
                        this.alarmClock.thursday = false;
                        this.alarmClock.friday = false;
                        this.alarmClock.saturday = true;
                        this.alarmClock.sunday = true;
                    } else {
                        this.alarmData.monday = false;
                        this.alarmData.tuesday = false;
                        this.alarmData.wednesday = false;
                        this.alarmData.thursday = false;
                        this.alarmData.friday = false;
                        this.alarmData.saturday = true;
                        this.alarmData.sunday = true;
                    }
                    break;
                // Only once: all labels are set to A6 before being hidden, so they already read as
                // off if a later mode shows them again.
                case 4:
                    mondayLabel.setTextColor(getResources().getColor(R.color.A6));
                    tuesdayLabel.setTextColor(getResources().getColor(R.color.A6));
                    wednesdayLabel.setTextColor(getResources().getColor(R.color.A6));
                    thursdayLabel.setTextColor(getResources().getColor(R.color.A6));
                    fridayLabel.setTextColor(getResources().getColor(R.color.A6));
                    saturdayLabel.setTextColor(getResources().getColor(R.color.A6));
                    sundayLabel.setTextColor(getResources().getColor(R.color.A6));
                    // "Only once" hides every weekday label, clears all days and shows the once
                    // label. onceSelected stays true until another mode is picked.
                    mondayLabel.setVisibility(View.GONE);
                    tuesdayLabel.setVisibility(View.GONE);
                    wednesdayLabel.setVisibility(View.GONE);
                    thursdayLabel.setVisibility(View.GONE);
                    fridayLabel.setVisibility(View.GONE);
                    saturdayLabel.setVisibility(View.GONE);
                    sundayLabel.setVisibility(View.GONE);
                    onceOnlyLabel.setVisibility(View.VISIBLE);
                    if (this.addType == 2) {
                        this.alarmClock.monday = false;
                        this.alarmClock.tuesday = false;
                        this.alarmClock.wednesday = false;
                        this.alarmClock.thursday = false;
                        this.alarmClock.friday = false;
                        this.alarmClock.saturday = false;
                        this.alarmClock.sunday = false;
                        this.onceSelected = true;
                    } else {
                        this.alarmData.monday = false;
                        this.alarmData.tuesday = false;
                        this.alarmData.wednesday = false;
                        this.alarmData.thursday = false;
                        this.alarmData.friday = false;
                        this.alarmData.saturday = false;
                        this.alarmData.sunday = false;
                        this.onceSelected = true;
                    }
                    break;
            }

        }
    }

    /**
     * The snooze choices call setSnoozeMinutes with 3, 5, 10, 20 or 30. The label is rendered from
     * snoozeMinutes through remindText.
     */
    private void showRemindDialog() {
        // Inflated with no parent, since the view becomes the dialog's whole content.
        View remindLayout = View.inflate(this, R.layout.activity_remind, null);
        RelativeLayout remindThreeWhole = (RelativeLayout) remindLayout.findViewById(R.id.remind_three_whole);
        RelativeLayout remindFiveWhole = (RelativeLayout) remindLayout.findViewById(R.id.remind_five_whole);
        RelativeLayout remindTenWhole = (RelativeLayout) remindLayout.findViewById(R.id.remind_ten_whole);
        RelativeLayout remindTwentyWhole = (RelativeLayout) remindLayout.findViewById(R.id.remind_twenty_whole);
        RelativeLayout remindHalfWhole = (RelativeLayout) remindLayout.findViewById(R.id.remind_half_whole);
        final ImageView remindThreeImage = (ImageView) remindLayout.findViewById(R.id.remind_three_image);
        final ImageView remindFiveImage = (ImageView) remindLayout.findViewById(R.id.remind_five_image);
        final ImageView remindTenImage = (ImageView) remindLayout.findViewById(R.id.remind_ten_image);
        final ImageView remindTwentyImage = (ImageView) remindLayout.findViewById(R.id.remind_twenty_image);
        final ImageView remindHalfImage = (ImageView) remindLayout.findViewById(R.id.remind_half_image);
        TextView yesButton = (TextView) remindLayout.findViewById(R.id.yes);
        int remindMinutes = this.alarmData.snoozeMinutes;
        // The label is refreshed from the current snooze value when the dialog opens.
        remindLabel.setText(this.remindText(alarmData.snoozeMinutes));
        // Each row stores its minutes at once and shows only its own check image. The five rows
        // write 3, 5, 10, 20 and 30.
        remindThreeWhole.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                alarmData.setSnoozeMinutes(3);
                remindThreeImage.setVisibility(View.VISIBLE);
                remindFiveImage.setVisibility(View.INVISIBLE);
                remindTenImage.setVisibility(View.INVISIBLE);
                remindTwentyImage.setVisibility(View.INVISIBLE);
                remindHalfImage.setVisibility(View.INVISIBLE);
            }
        });
        remindFiveWhole.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                alarmData.setSnoozeMinutes(5);
                remindThreeImage.setVisibility(View.INVISIBLE);
                remindFiveImage.setVisibility(View.VISIBLE);
                remindTenImage.setVisibility(View.INVISIBLE);
                remindTwentyImage.setVisibility(View.INVISIBLE);
                remindHalfImage.setVisibility(View.INVISIBLE);
            }
        });
        remindTenWhole.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                alarmData.setSnoozeMinutes(10);
                remindThreeImage.setVisibility(View.INVISIBLE);
                remindFiveImage.setVisibility(View.INVISIBLE);
                remindTenImage.setVisibility(View.VISIBLE);
                remindTwentyImage.setVisibility(View.INVISIBLE);
                remindHalfImage.setVisibility(View.INVISIBLE);
            }
        });
        remindTwentyWhole.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                alarmData.setSnoozeMinutes(20);
                remindThreeImage.setVisibility(View.INVISIBLE);
                remindFiveImage.setVisibility(View.INVISIBLE);
                remindTenImage.setVisibility(View.INVISIBLE);
                remindTwentyImage.setVisibility(View.VISIBLE);
                remindHalfImage.setVisibility(View.INVISIBLE);
            }
        });
        remindHalfWhole.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                alarmData.setSnoozeMinutes(30);
                remindThreeImage.setVisibility(View.INVISIBLE);
                remindFiveImage.setVisibility(View.INVISIBLE);
                remindTenImage.setVisibility(View.INVISIBLE);
                remindTwentyImage.setVisibility(View.INVISIBLE);
                remindHalfImage.setVisibility(View.VISIBLE);
            }
        });
        // By the time Yes is pressed the choice is already in alarmData; this button only updates
        // the label and closes the dialog.
        yesButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                remindLabel.setText(MyClockAddAlarm.this.remindText(alarmData.snoozeMinutes));
                remindDialog.dismiss();
            }
        });
        remindDialog = (new android.app.AlertDialog.Builder(this, R.style.add_dialog)).create();
        // Touching outside does not close this dialog, unlike the time dialog.
        remindDialog.setCanceledOnTouchOutside(false);
        remindDialog.show();
        // The content is replaced after show, as with the time dialog.
        remindDialog.setContentView(remindLayout);
    }

    /**
     * API 12 to 18 get one system UI value; API 19 and up get another plus an added window flag.
     * API 11 and below are left unchanged.
     */
    protected void hideNavigationBar() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(3846);
            getWindow().addFlags(134217728);
        }

    }

    /**
     * Uses the framework bool resource config_showNavigationBar when it exists, subject to the
     * property read below. For example, a resource of true with the property "1" gives false.
     * Without the resource, it assumes a navigation bar whenever the device has no permanent menu
     * key.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (identifier != 0) {
            boolean showNavigationBar = resources.getBoolean(identifier);
            String mainKeys = readMainKeysProperty();
            boolean hasBar;
            // qemu.hw.mainkeys overrides the resource: "1" means hardware keys, "0" means a navigation bar
            if ("1".equals(mainKeys)) {
                hasBar = false;
            } else if ("0".equals(mainKeys)) {

                hasBar = true;
            } else {
                // An unset or unreadable property (null) falls back to the resource value.
                hasBar = showNavigationBar;
            }

            return hasBar;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Reads the qemu.hw.mainkeys system property through reflection on
     * android.os.SystemProperties.get. It returns null below API 19 or when any step throws.
     */
    private static String readMainKeysProperty() {
        String value = null;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class systemProperties = Class.forName("android.os.SystemProperties");
                Method getMethod = systemProperties.getDeclaredMethod("get", new Class[]{String.class});
                getMethod.setAccessible(true);
                value = (String) getMethod.invoke((Object) null, new Object[]{"qemu.hw.mainkeys"});
            } catch (Throwable ignored) {
                ;
            }
        }

        return value;
    }

    /**
     * Maps 3, 5, 10, 20 and 30 to their labels. Every other value, including 0, gives an empty
     * string.
     */
    private String remindText(int remind) {
        return remind == 3 ? "Three minutes" : (remind == 5 ? "Five minutes" : (remind == 10 ? "Ten minutes" : (remind == 20 ? "Twenty minutes" : (remind == 30 ? "Half an hour" : ""))));
    }
}
