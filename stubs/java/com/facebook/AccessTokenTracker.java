/* Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: it signs nobody in. */
package com.facebook;

/** No one signs in, so the token never changes and the tracker is never called. */
public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
    }
}
