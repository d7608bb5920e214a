/*
 * Stand-in for the kp billing module type (not served by any registry). AdController loads its
 * implementation, com.kp.checkout.Payment, by name only when a config is present; none is here,
 * so nothing is ever bought.
 */
package com.kp.core;

import android.content.Context;

import com.android.client.AdSlot;

import org.json.JSONObject;

public interface PaymentModule {
    void init(Context context, JSONObject config, AdSlot slot);
}
