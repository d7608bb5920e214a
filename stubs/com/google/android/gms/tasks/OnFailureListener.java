/*
 * Stand-in for Play services' OnFailureListener (not on this machine's registries).
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
