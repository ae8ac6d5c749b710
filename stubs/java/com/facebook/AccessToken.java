/* Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: it signs nobody in. */
package com.facebook;

public class AccessToken {
}
