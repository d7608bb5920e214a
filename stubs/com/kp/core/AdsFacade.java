/*
 * Stand-in for the kp ad SDK (not served by any registry). No ad network is reached here: there is
 * never an ad to show, and showAd tells its callback so.
 */
package com.kp.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.client.AdCallback;

import org.json.JSONObject;

public class AdsFacade {
    private static final AdsFacade instance = new AdsFacade();

    public static AdsFacade getInstance() {
        return instance;
    }

    public void init(Context context, JSONObject ads) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void showAd(String tag, AdCallback callback) {
        if (callback != null) {
            callback.onAdShowFails();
        }
    }
}
