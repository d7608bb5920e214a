/*
 * Stand-in for the kp remote config (not served by any registry): nothing here reads remote
 * values, so an update is taken and dropped.
 */
package com.kp.core;

import org.json.JSONObject;

public class RemoteConfig {
    private static final RemoteConfig instance = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return instance;
    }

    public void update(JSONObject values) {
    }
}
