/* Stand-in for the Firebase SDK (no pre-AndroidX build is served): only the members the app calls. */
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
