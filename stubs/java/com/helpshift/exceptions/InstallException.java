package com.helpshift.exceptions;

/** Stand-in for Helpshift's install failure. */
public class InstallException extends Exception {
    public InstallException(String message) {
        super(message);
    }
}
