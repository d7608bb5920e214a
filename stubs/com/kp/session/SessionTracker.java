/*
 * Stand-in for the kp session tracker (not served by any registry): nothing is tracked.
 */
package com.kp.session;

import android.content.Context;

public class SessionTracker {
    public static void onResume(Context context) {
    }
}
