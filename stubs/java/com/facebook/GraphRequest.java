package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's graph request, /me only: it answers, posted to the main looper,
 * with the id and name of the token it was made with while that token is still the current one
 * and names a user, and with an error otherwise.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()
                        || accessToken.getUserId() == null || accessToken.getUserId().isEmpty()) {
                    callback.onCompleted(null, new GraphResponse(new FacebookException("Invalid access token")));
                    return;
                }
                try {
                    JSONObject user = new JSONObject().put("id", accessToken.getUserId())
                            .put("name", accessToken.getUserName());
                    callback.onCompleted(user, new GraphResponse(null));
                } catch (JSONException e) {
                    callback.onCompleted(null, new GraphResponse(new FacebookException(e.getMessage())));
                }
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
