/*
 * Receives ad events: showing, closing, clicks, failure to show, rewards, and load success or
 * failure. Each method only writes a log line, so callers override the events they act on.
 */
package com.android.client;

import com.android.cache.Logger;

public class AdCallback {
    public void onAdShow() {
        Logger.log("onAdShow");
    }

    public void onAdClosed() {
        Logger.log("onAdClosed");
    }

    public void onAdClicked() {
        Logger.log("onAdClicked");
    }

    public void onAdShowFails() {
        Logger.log("onAdShowFails");
    }

    public void onAdReward(boolean skipped) {
        Logger.log("onAdReward skipped " + skipped);
    }

    public void onLoadSuccess() {
        Logger.log("load success");
    }

    public void onLoadFailed() {
        Logger.log("load fails");
    }

}
