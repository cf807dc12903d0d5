package com.supersonic.mediationsdk.logger;

/** Stand-in for Supersonic's error. */
public class SupersonicError {
    private final String errorMessage;

    public SupersonicError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
