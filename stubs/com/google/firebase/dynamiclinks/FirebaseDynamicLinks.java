/*
 * Stand-in for Firebase Dynamic Links (a hosted service, not on this machine's registries): the
 * link is the launching intent's data, and there is none when the intent has none.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        boolean hasLink = intent != null && intent.getData() != null;
        return new Task<>(hasLink ? new PendingDynamicLinkData(intent.getData()) : null);
    }
}
