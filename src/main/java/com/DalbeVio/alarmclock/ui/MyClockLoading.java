/*
 * Shows the loading layout full screen for 2.5 seconds, then opens MyClockMainActivity, finishes
 * itself and asks AdController to show the "inter" ad.
 */
package com.DalbeVio.alarmclock.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.android.client.AdController;
import com.dalbevio.alarm.clock.R;

public class MyClockLoading extends Activity {
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loading);

        AdController.init(this);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MyClockLoading.this, MyClockMainActivity.class);
                startActivity(intent);
                finish();
                AdController.showDefaultAd("inter");
            }
        },2500); // 2.5 秒后引导界面自动跳转至主界面
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdController.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdController.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdController.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdController.onStop();
    }
    @Override
    public void onBackPressed() {
        // Clears the pending jump so the main screen does not open after the user has backed out.
        mHandler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

}
