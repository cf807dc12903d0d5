package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's login: the login dialog is a screen (LOGIN_ACTION) started for
 * result under the Login request code. Its successful result carries "access_token", "user_id",
 * "user_name" and the "granted" permissions; it becomes the current token, keeping the permissions
 * already granted. logOut clears the current token.
 */
public class LoginManager {
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Here the dialog is a plain activity started for result, so some activity must answer
     * LOGIN_ACTION or the start throws. The real SDK opens its own login screen or the Facebook
     * app.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent dialog = new Intent(LOGIN_ACTION).putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(dialog, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login, callback,
                new CallbackManagerImpl.Result<LoginResult>() {
                    @Override
                    public LoginResult from(Intent data) {
                        String token = data.getStringExtra("access_token");
                        if (token == null || token.isEmpty()) {
                            throw new FacebookException("No access token");
                        }
                        Set<String> permissions = new HashSet<String>();
                        AccessToken current = AccessToken.getCurrentAccessToken();
                        if (current != null) {
                            permissions.addAll(current.getPermissions());
                        }
                        if (data.getStringArrayListExtra("granted") != null) {
                            permissions.addAll(data.getStringArrayListExtra("granted"));
                        }
                        AccessToken accessToken = new AccessToken(token, data.getStringExtra("user_id"),
                                data.getStringExtra("user_name"), permissions);
                        AccessToken.setCurrentAccessToken(accessToken);
                        return new LoginResult(accessToken);
                    }
                });
    }

    /**
     * Only the token is cleared here. The real logOut also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
