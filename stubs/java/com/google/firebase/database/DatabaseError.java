package com.google.firebase.database;

/** Stand-in for Firebase's DatabaseError: why a read or a transaction did not complete. */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public Exception toException() {
        return new Exception(message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
