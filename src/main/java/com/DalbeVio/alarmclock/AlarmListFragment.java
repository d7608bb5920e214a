/*
 * Lists the stored alarms in a swipe-menu RecyclerView. It loads them from AlarmClockStore on a
 * worker thread and hands each list to the main thread as Handler message 0, which replaces the
 * alarms field and refreshes the adapter. initState runs in onCreate and creates the context,
 * list, receiver and handler that initViews' loader thread and the adapter later use, so it must
 * come before onCreateView. The add button and row taps open MyClockAddAlarm with request code 1,
 * and the result triggers a reload. A REST_TIME broadcast or a confirmed delete also reloads the
 * list. Each row's switch schedules or cancels the alarm through AlarmScheduler and saves the
 * change.
 */
package com.DalbeVio.alarmclock;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DalbeVio.alarmclock.data.AlarmClockStore;
import com.DalbeVio.alarmclock.schedule.AlarmScheduler;
import com.DalbeVio.alarmclock.ui.ListDividerDecoration;
import com.DalbeVio.alarmclock.ui.MyClockAddAlarm;
import com.dalbevio.alarm.clock.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmListFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in initViews. Both Handler callbacks call notifyDataSetChanged on it after swapping
     * the list.
     */
    private AlarmAdapter adapter;
    private Context context;
    /**
     * Acts as a seed flag: 0 means the three default alarms still have to be written before the
     * first load.
     */
    private int count;
    /**
     * Starts empty so that getItemCount returns 0 until the first load arrives. Each load replaces
     * the reference instead of editing the list, and the adapter and row listeners always read the
     * current field.
     */
    private List<AlarmClock> alarms;
    private BroadcastReceiver timeReceiver;
    private Handler handler;
    /**
     * Taken from the "return" extra of an editor result delivered with request code 1.
     */
    private Boolean returned = false;
    /**
     * Shared between confirmDelete and its two button listeners, which dismiss whichever dialog
     * was created last.
     */
    private AlertDialog dialog;

    /**
     * Holds the "id" extra from the last editor result. Only bind reads it, for logging.
     */
    private int alarmId = 0;


    private View largeTopView;
    private View smallTopView;
    private ImageView backButton;
    private ImageView addButton;
    private float activeAlpha;
    private float inactiveAlpha;
    private Typeface typeface;
    private int mode;

    /**
     * The count is stored in the arguments, so it survives recreation. Passing 0 makes the first
     * view build seed the default alarms.
     */
    public static AlarmListFragment newInstance(int count) {
        AlarmListFragment fragment = new AlarmListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * initState runs here rather than in onCreateView, so the receiver and handler exist once per
     * fragment even when the view is rebuilt.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm, container, false);
        // initViews creates the adapter and starts the first load, so it must run before anything
        // calls notifyDataSetChanged.
        initViews(view);

        setupViews();
        updateTime();
        return view;
    }

    /**
     * Both add and edit use request code 1. If the result Intent or its extras is null, the
     * NullPointerException is caught and no reload happens for that result. Any other request code
     * always reloads.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("ttttttttttttttttt",Integer.toString(requestCode));
        if (requestCode == 1) {
            try {
                this.returned = data.getExtras().getBoolean("return");
                alarmId = data.getExtras().getInt("id");
                reloadAlarms();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            reloadAlarms();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregisters on the same context that initState registered with, pairing the two calls
        // across onCreate and onDestroy.
        context.unregisterReceiver(timeReceiver);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add: {
                // Mode 1 with a null alarm opens the editor for a new alarm. Its result comes back
                // to onActivityResult under request code 1.
                Intent intent = MyClockAddAlarm.createIntent(context, 1, null);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.back: {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            }
        }
    }

    public void onAlarmChanged() {

    }

    private void initState() {
        // getActivity() is only non-null once the fragment is attached, which holds by onCreate.
        // Everything later in the fragment uses this stored context.
        context = getActivity();
        mode = 1;

        activeAlpha = 1.0f;
        inactiveAlpha = 0f;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/centurygothic_gdi.ttf");

        // newInstance always sets this argument. The default of 0 applies only if the key is
        // missing, and it then also triggers default seeding.
        count = getArguments().getInt("count", 0);
        alarms = new ArrayList<>();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // Besides the system minute tick, a custom REST_TIME action is listened for so that other
        // code can force the list to reload.
        intentFilter.addAction("com.ivy.alarmclock.REST_TIME");

        // Runs on the main thread, so it can call reloadAlarms directly. reloadAlarms then moves
        // the loading itself onto a worker thread.
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                    updateTime();
                } else if (intent.getAction().equals("com.ivy.alarmclock.REST_TIME")) {
                    Log.d("TAG", "REST_TIME");
                    reloadAlarms();
                }
            }
        };

        context.registerReceiver(timeReceiver, intentFilter);

        // A no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread. The list swap and adapter notification in handleMessage therefore happen on the
        // UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    alarms = (List<AlarmClock>) msg.obj;
                    adapter.notifyDataSetChanged();
                    // Only this first-load handler starts AlarmClockService. Later reloads through
                    // reloadAlarms use their own handler and do not start it.
                    context.startService(new Intent(context, AlarmClockService.class));
                }
            }
        };
    }

    private void initViews(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.alarm_alarm_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Draws a horizontal divider drawable between rows of the vertical list.
        ListDividerDecoration divider = new ListDividerDecoration(getContext(), LinearLayoutManager.VERTICAL, false);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_horizontal));
        recyclerView.addItemDecoration(divider);

        adapter = new AlarmAdapter();
        recyclerView.setAdapter(adapter);
        largeTopView = view.findViewById(R.id.alarm_large_top_view);
        smallTopView = view.findViewById(R.id.alarm_small_top_view);
        backButton = (ImageView) view.findViewById(R.id.back);
        addButton = (ImageView) view.findViewById(R.id.add);

        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // Loads on a worker thread and posts message 0 with the loaded list back through the
        // handler built in initState, which replaces the list on the main thread, notifies the
        // adapter and starts AlarmClockService.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    Log.e("--------","count="+count);
                    // A count of 0 (also the default when the argument is absent) seeds the three
                    // default alarms before the first load, so they appear in that same load.
                    // The count is then raised in the field and the arguments, so a rebuilt
                    // view or a recreated fragment does not seed them again.
                    if (count == 0) {
                        addDefaultAlarms();
                        count = 1;
                        getArguments().putInt("count", count);
                    }

                    Message msg = handler.obtainMessage();

                    msg.what = 0;
                    // Reading the store happens on this worker thread, never on the main thread.
                    msg.obj = AlarmClockStore.loadAlarms(context);
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }


    private void setupViews() {

    }

    private void updateTime() {
        Calendar now = Calendar.getInstance();
        int dayNight = now.get(Calendar.AM_PM);
        int currentHour = now.get(Calendar.HOUR);
        int currentMinute = now.get(Calendar.MINUTE);
    }

    //添加默认闹钟
    private void addDefaultAlarms() {
        // One builder is reused for all three alarms. Each chain sets every field it uses again,
        // so no value leaks from one alarm to the next. type and createdTime are never set, so all
        // three keep 0, and all three are built with id 0.
        AlarmClockBuilder builder = new AlarmClockBuilder();
        // Daily 06:00 alarm with all seven days on, saved disabled.
        AlarmClock morningAlarm = builder
                .setName("sport")
                .setHour(6)
                .setMinute(0)
                .setRepeatText("Every day")
                .setSunday(true)
                .setMonday(true)
                .setTuesday(true)
                .setWednesday(true)
                .setThursday(true)
                .setFriday(true)
                .setSaturday(true)
                .setVibrate(true)
                .setRingtoneName("Sweet morning")
                .setRingMode(0)
                .setVolume(7)
                .setSnoozeMinutes(3)
                .setEnabled(false)
                .buildAlarm(0);
        // 08:00 alarm on Monday to Friday, saved enabled.
        AlarmClock lateAlarm = builder
                .setName("ordinary")
                .setHour(8)
                .setMinute(0)
                .setRepeatText("Week day")
                .setSunday(false)
                .setMonday(true)
                .setTuesday(true)
                .setWednesday(true)
                .setThursday(true)
                .setFriday(true)
                .setSaturday(false)
                .setVibrate(true)
                .setRingtoneName("Sweet morning")
                .setRingMode(0)
                .setVolume(7)
                .setSnoozeMinutes(3)
                .setEnabled(true)
                .buildAlarm(0);
        // 09:00 alarm on Saturday and Sunday only, saved enabled.
        AlarmClock weekendAlarm = builder
                .setName("weekend")
                .setHour(9)
                .setMinute(0)
                .setRepeatText("Weekend")
                .setSunday(true)
                .setMonday(false)
                .setTuesday(false)
                .setWednesday(false)
                .setThursday(false)
                .setFriday(false)
                .setSaturday(true)
                .setVibrate(true)
                .setRingtoneName("Sweet morning")
                .setRingMode(0)
                .setVolume(7)
                .setSnoozeMinutes(3)
                .setEnabled(true)
                .buildAlarm(0);
        // The alarms are saved in the order morning, weekend, late, which is not the order they
        // were built in.
        AlarmClockStore.addAlarm(context,morningAlarm);
        AlarmClockStore.addAlarm(context,weekendAlarm);
        AlarmClockStore.addAlarm(context,lateAlarm);

    }

    /**
     * A new Handler is made on each call and binds to the caller's looper. Every shown caller (the
     * result callback, the broadcast receiver and the delete button) runs on the main thread, so
     * the list is swapped there.
     */
    private void reloadAlarms() {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    alarms = (List<AlarmClock>) msg.obj;
                    adapter.notifyDataSetChanged();
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loaded list travels in the message, and the handler replaces the whole list
                // reference on the main thread just before notifying the adapter.
                Message msg = handler.obtainMessage();

                msg.what = 0;
                msg.obj = AlarmClockStore.loadAlarms(context);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * The swipe-menu library splits view creation into two steps. onCreateContentView inflates the
     * row, and onCompatCreateViewHolder wraps that view in an AlarmViewHolder.
     */
    private class AlarmAdapter extends SwipeMenuAdapter {


        @Override
        public RecyclerView.ViewHolder onCompatCreateViewHolder(View view, int viewType) {
            return createViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AlarmViewHolder) holder, position);
        }

        @Override
        public View onCreateContentView(ViewGroup viewGroup, int viewType) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.alarm_list_item, viewGroup, false);
        }

        public AlarmViewHolder createViewHolder(View view, int viewType) {
            return new AlarmViewHolder(view);
        }

        public void bindItem(AlarmViewHolder holder, int position) {
            holder.bind(position);
        }

        public int getItemCount() {
            // Reads the field on every call, so after a handler swaps the list,
            // notifyDataSetChanged makes the adapter see the new size.
            return alarms.size();
        }
    }

    /**
     * Finds the row's views once in the constructor. bind then refills them for whichever alarm
     * the recycled row shows.
     */
    private class AlarmViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView monText;
        private TextView tueText;
        private TextView wedText;
        private TextView thuText;
        private TextView friText;
        private TextView satText;
        private TextView sunText;

        private ImageView enableIcon;
        private ImageView clockIcon;

        private RelativeLayout wholeLayout;
        private TextView onceText;


        public AlarmViewHolder(View itemView) {
            super(itemView);
            wholeLayout = (RelativeLayout) itemView.findViewById(R.id.id_alarm_list_whole);
            timeText = (TextView) itemView.findViewById(R.id.id_alarm_list_time);

            sunText = (TextView) itemView.findViewById(R.id.id_alarm_list_sun);
            monText = (TextView) itemView.findViewById(R.id.id_alarm_list_mon);
            tueText = (TextView) itemView.findViewById(R.id.id_alarm_list_tue);
            wedText = (TextView) itemView.findViewById(R.id.id_alarm_list_wed);
            thuText = (TextView) itemView.findViewById(R.id.id_alarm_list_thu);
            friText = (TextView) itemView.findViewById(R.id.id_alarm_list_fri);
            satText = (TextView) itemView.findViewById(R.id.id_alarm_list_sat);

            enableIcon = (ImageView) itemView.findViewById(R.id.id_alarm_list_enable);
            clockIcon = (ImageView) itemView.findViewById(R.id.clock_icon);

            onceText = (TextView)itemView.findViewById(R.id.only_once);



        }

        /**
         * Resolves the theme's textColor attribute, following references. The resolved data field
         * is used directly as a color int by the setTextColor callers.
         */
        public int getThemeColor() {
            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.textColor, typedValue, true);
            int colorResId = typedValue.data;
            return colorResId;
        }


        /**
         * An enabled alarm gets selected icons and the theme text color. A disabled one gets
         * unselected icons and color A6.
         */
        public void bind(final int position) {
            final AlarmClock alarm = alarms.get(position);

            enableIcon.setSelected(alarm.enabled);
            clockIcon.setSelected(alarm.enabled);

            timeText.setTextColor(alarm.enabled ? getThemeColor() : getResources().getColor(R.color.A6));
            sunText.setTextColor(alarm.enabled ? getThemeColor() : getResources().getColor(R.color.A6));
            monText.setTextColor(alarm.enabled ? getThemeColor() : getResources().getColor(R.color.A6));
            tueText.setTextColor(alarm.enabled ? getThemeColor() : getResources().getColor(R.color.A6));
            wedText.setTextColor(alarm.enabled ? getThemeColor() : getResources().getColor(R.color.A6));
            thuText.setTextColor(alarm.enabled ? getThemeColor() : getResources().getColor(R.color.A6));
            friText.setTextColor(alarm.enabled ? getThemeColor() : getResources().getColor(R.color.A6));
            satText.setTextColor(alarm.enabled ? getThemeColor() : getResources().getColor(R.color.A6));
            onceText.setTextColor(alarm.enabled ? getThemeColor() : getResources().getColor(R.color.A6));

            Log.e("qqqq4444444444444",position+"");

            // Pads to two digits by prefixing "0" below 10. For example, hour 6 and minute 0
            // become "06:00", and hour 21 becomes "21".
            int alarmHour = alarm.hour;
            String hour;
            if(alarmHour>=10){
                hour = alarmHour+"";
            }else{
                hour = "0"+alarmHour;
            }

            int alarmMinute = alarm.minute;
            String minute;
            if(alarmMinute>=10){
                minute = alarmMinute+"";
            }else{
                minute = "0"+alarmMinute;
            }

            timeText.setText(hour+":"+minute);

            // Every day label is first made visible, and the lines below then hide each unchecked
            // day. The per-day visibility lines are the ones that decide. The weekend default, for
            // instance, ends up showing only the Sunday and Saturday labels.
            setViewVisible(sunText, true);
            setViewVisible(monText, true);
            setViewVisible(tueText, true);
            setViewVisible(wedText, true);
            setViewVisible(thuText, true);
            setViewVisible(friText, true);
            setViewVisible(satText, true);


            sunText.setVisibility(alarm.sunday ? View.VISIBLE : View.GONE);
            monText.setVisibility(alarm.monday ? View.VISIBLE : View.GONE);
            tueText.setVisibility(alarm.tuesday ? View.VISIBLE : View.GONE);
            wedText.setVisibility(alarm.wednesday ? View.VISIBLE : View.GONE);
            thuText.setVisibility(alarm.thursday ? View.VISIBLE : View.GONE);
            friText.setVisibility(alarm.friday ? View.VISIBLE : View.GONE);
            satText.setVisibility(alarm.saturday ? View.VISIBLE : View.GONE);

            Log.e("wwwwwwwwwwwww Main", Boolean.toString(alarm.monday)+" "+Boolean.toString(alarm.tuesday)
                    +" "+Boolean.toString(alarm.wednesday)+" "+Boolean.toString(alarm.thursday)
                    +" "+Boolean.toString(alarm.friday)+" "+Boolean.toString(alarm.saturday)
                    +" "+Boolean.toString(alarm.sunday));

            // The once label shows only when type is 1. The seeded defaults keep type 0, so it
            // stays hidden for them.
            onceText.setVisibility(alarm.type==1?View.VISIBLE: View.GONE);

            Log.e("test===","list "+alarm.id +" return  "+alarmId);

            // The listener keeps the position and alarm from this bind. The item-change
            // notification queued first is handled after this handler has flipped enabled, so the
            // rebind redraws the row, once label included, in the new state. A disabled alarm is
            // cancelled by id, and an enabled one is scheduled from the whole object. Either way
            // the change is then saved.
            enableIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    adapter.notifyItemChanged(position);
                    if (alarm.enabled) {
                        alarm.setEnabled(false);
                        enableIcon.setSelected(false);
                        clockIcon.setSelected(false);

                        timeText.setTextColor(getResources().getColor(R.color.A6));
                        sunText.setTextColor(getResources().getColor(R.color.A6));
                        monText.setTextColor(getResources().getColor(R.color.A6));
                        tueText.setTextColor(getResources().getColor(R.color.A6));
                        wedText.setTextColor(getResources().getColor(R.color.A6));
                        thuText.setTextColor(getResources().getColor(R.color.A6));
                        friText.setTextColor(getResources().getColor(R.color.A6));
                        satText.setTextColor(getResources().getColor(R.color.A6));


                        AlarmScheduler.cancelAlarm(context, alarm.id);
                        onAlarmChanged();
                    } else {
                        alarm.setEnabled(true);
                        enableIcon.setSelected(true);
                        clockIcon.setSelected(true);

                        timeText.setTextColor(getThemeColor());
                        sunText.setTextColor(getThemeColor());
                        monText.setTextColor(getThemeColor());
                        tueText.setTextColor(getThemeColor());
                        wedText.setTextColor(getThemeColor());
                        thuText.setTextColor(getThemeColor());
                        friText.setTextColor(getThemeColor());
                        satText.setTextColor(getThemeColor());

                        AlarmScheduler.scheduleAlarm(context, alarm);
                    }
                    Log.e("qqqq", Float.toString(wholeLayout.getAlpha()));
                    AlarmClockStore.updateAlarm(context, alarm);

                    com.android.client.AdController.trackEvent("闹钟开关", "点击次数", "", 1);
                }
            });


            wholeLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // Mode 2 hands the row's current alarm to the editor for editing. Its result
                    // comes back under request code 1 and triggers a reload.
                    Intent intent = new Intent(MyClockAddAlarm.createIntent(context, 2, alarms.get(position)));

                    startActivityForResult(intent, 1);
                    com.android.client.AdController.trackEvent("闹钟列表", "点击次数", "", 1);
                }
            });

            // Returning true consumes the long press, so the ordinary click listener does not also
            // open the editor.
            wholeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    confirmDelete(alarms.get(position).id);
                    com.android.client.AdController.trackEvent("闹钟列表", "长点次数", "", 1);
                    return true;
                }
            });

        }

        /**
         * Yes first cancels any pending schedule for the id, then deletes the stored alarm,
         * reloads the list and closes the dialog. The cha view only closes the dialog.
         */
        private void confirmDelete(final int id) {
            View view = View.inflate(getContext(), R.layout.activity_delete, null);

            TextView yes = (TextView) view.findViewById(R.id.yes);
            yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AlarmScheduler.cancelAlarm(getContext(), id);
                    AlarmClockStore.deleteAlarm(getContext(), id);
                    reloadAlarms();
                    dialog.dismiss();
                }
            });

            View cha = view.findViewById(R.id.cha);
            cha.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            dialog = new AlertDialog.Builder(getContext(), R.style.add_dialog).create();
            // Touching outside does not close the dialog, so the user has to choose one of the two
            // buttons or press back.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // This call must come after show. AlertDialog installs its own layout the first time
            // it is shown, which would replace a view set earlier.
            dialog.setContentView(view);
        }

        private void setViewVisible(View view, boolean isVisible) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

}
