/* Stand-in for the Firebase SDK (no pre-AndroidX build is served): only the members the app calls. */
package com.google.firebase.messaging;

import android.util.Log;

/** Topics are kept by the messaging server, which is not here: a subscription is only logged. */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "subscribed to " + topic);
    }
}
