/*
 * Told when initWithHooks ends: first with a message, then plainly.
 */
package com.android.client;

public interface AdListener {
    void onComplete();

    void onCompleteWithMessage(String message);
}
