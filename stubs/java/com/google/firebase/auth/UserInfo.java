package com.google.firebase.auth;

/** Stand-in for Firebase Auth's UserInfo: one identity of a user. */
public interface UserInfo {

    String getProviderId();
}
