package com.google.firebase.database;

/** Stand-in for Firebase's database error. */
public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    /**
     * Gives a plain RuntimeException here, not DatabaseException.
     */
    public RuntimeException toException() {
        return new RuntimeException(message);
    }
}
