/*
 * Stand-in for Play services' Task (not on this machine's registries): a task already done with
 * its result, which each success listener hears as it is added.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        // The listener is kept nowhere and never called, where Play services calls it if the task
        // fails.
        return this;
    }
}
