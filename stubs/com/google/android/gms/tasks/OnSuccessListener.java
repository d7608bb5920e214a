/*
 * Stand-in for Play services' OnSuccessListener (not on this machine's registries).
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
