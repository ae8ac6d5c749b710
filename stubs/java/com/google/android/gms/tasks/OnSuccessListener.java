/* Stand-in for the Firebase SDK (no pre-AndroidX build is served): only the members the app calls. */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
