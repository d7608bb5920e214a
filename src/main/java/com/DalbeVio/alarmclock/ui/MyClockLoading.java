package com.DalbeVio.alarmclock.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.android.client.b;
import com.dalbevio.alarm.clock.R;

public class MyClockLoading extends Activity {
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loading);

        b.a(this);
        // The splash screen moves on to Main after 2500 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MyClockLoading.this, Main.class);
                startActivity(intent);
                finish();
                b.a("inter");
            }
        },2500); // 2.5 秒后引导界面自动跳转至主界面
    }

    @Override
    protected void onResume() {
        super.onResume();
        b.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        b.c();
    }

    @Override
    protected void onStart() {
        super.onStart();
        b.a();
    }

    @Override
    protected void onStop() {
        super.onStop();
        b.b();
    }
    @Override
    public void onBackPressed() {
        // Pending callbacks are cleared so that leaving early does not still open Main afterwards.
        mHandler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

}
