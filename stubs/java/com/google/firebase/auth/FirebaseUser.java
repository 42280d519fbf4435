package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Auth's FirebaseUser: one account kept in memory by FirebaseAuth, signed
 * in with an email and password ("password") or a Facebook token ("facebook.com").
 */
public class FirebaseUser implements UserInfo {

    private final String uid;
    private final String email;
    final String password;
    private final String provider;
    private String displayName;
    String photoUrl;
    private final boolean emailVerified;

    FirebaseUser(String uid, String email, String password, String provider, String displayName, boolean emailVerified) {
        this.uid = uid;
        this.email = email;
        this.password = password;
        this.provider = provider;
        this.displayName = displayName;
        this.emailVerified = emailVerified;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** A Facebook account's profile picture; no photo can be set on the other accounts. */
    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    public List<String> getProviders() {
        return Collections.singletonList(provider);
    }

    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(new UserInfo() {
            @Override
            public String getProviderId() {
                return provider;
            }
        });
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** The account lives in this process, so this object is always current. */
    public Task<Void> reload() {
        return Tasks.forResult(null);
    }

    /** No mail leaves this process; the account stays unverified. */
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        displayName = request.displayName;
        return Tasks.forResult(null);
    }
}
