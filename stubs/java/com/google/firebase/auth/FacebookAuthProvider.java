package com.google.firebase.auth;

/** Stand-in for Firebase Auth's FacebookAuthProvider: turns a Facebook access token into a credential. */
public class FacebookAuthProvider {

    public static final String PROVIDER_ID = "facebook.com";

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(PROVIDER_ID, accessToken);
    }
}
