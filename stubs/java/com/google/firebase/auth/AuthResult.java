package com.google.firebase.auth;

/** Stand-in for Firebase Auth's AuthResult: the result of a successful sign-in or sign-up. */
public class AuthResult {

    AuthResult() {
    }
}
