/* Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: it signs nobody in. */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
