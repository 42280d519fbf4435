package com.google.firebase.database;

/** Stand-in for Firebase's MutableData: the value a transaction reads and replaces. */
public class MutableData {

    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
