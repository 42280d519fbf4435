package com.google.firebase.database;

/** Stand-in for Firebase's Transaction: a handler changes the value at a path in one step. */
public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    /** What doTransaction returns; success is the only outcome the app asks for. */
    public static class Result {

        private Result() {
        }
    }

    public static Result success(MutableData data) {
        return new Result();
    }
}
