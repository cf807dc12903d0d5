package com.facebook;

import java.util.Collections;
import java.util.Set;

/** Stand-in for the Facebook SDK's access token, and the current one. */
public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final String userName;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, String userName, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.permissions = Collections.unmodifiableSet(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Only the field is set here. The real SDK also stores the token and broadcasts the change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    String getUserName() {
        return userName;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
