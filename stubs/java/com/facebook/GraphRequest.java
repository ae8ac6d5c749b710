/* Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: it signs nobody in. */
package com.facebook;

import android.os.Bundle;
import org.json.JSONObject;

/** Without a signed-in user there is no Graph call to make: executeAsync does nothing. */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest();
    }

    private Bundle parameters = new Bundle();

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
    }
}
