package com.facebook;

/** Stand-in for the Facebook SDK's graph response: its error, or null. */
public class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }
}
