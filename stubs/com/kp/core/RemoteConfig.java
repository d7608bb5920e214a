/*
 * Stand-in for the kp remote config (not served by any registry): keeps the last values given.
 */
package com.kp.core;

import org.json.JSONObject;

public class RemoteConfig {
    private static final RemoteConfig instance = new RemoteConfig();
    private JSONObject values = new JSONObject();

    public static RemoteConfig getInstance() {
        return instance;
    }

    public void update(JSONObject values) {
        this.values = values;
    }
}
