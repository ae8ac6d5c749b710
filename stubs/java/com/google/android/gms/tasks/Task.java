/* Stand-in for the Firebase SDK (no pre-AndroidX build is served): only the members the app calls. */
package com.google.android.gms.tasks;

import android.app.Activity;

/** A task that is already complete with its result. */
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }
}
