package com.google.firebase.database;

/** Stand-in for Firebase's snapshot: the value at a path when it was read, or null. */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The value as the given type, or null when it is missing or of another type. */
    public <T> T getValue(Class<T> type) {
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
