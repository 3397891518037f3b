package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' OnSuccessListener: hears the result of a successful Task.
 */
public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
