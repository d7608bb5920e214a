/*
 * Stand-in for the kp analytics SDK (not served by any registry): events go to the log under the
 * tag AnalyseFacade instead of a server.
 */
package com.kp.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONArray;

public class AnalyseFacade {
    private static final AnalyseFacade instance = new AnalyseFacade();

    public static AnalyseFacade getInstance() {
        return instance;
    }

    public void init(Context context, JSONArray config) {
    }

    public void onResume(Activity activity) {
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.i("AnalyseFacade", category + "/" + action + "/" + label + "/" + value);
    }

    public void logEvent(String eventName) {
        Log.i("AnalyseFacade", eventName);
    }
}
