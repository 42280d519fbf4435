/*
 * Hands back every task already complete, and a failed task carries a plain Exception, not the
 * FirebaseAuth exception subclasses that Firebase uses, so callers that test the exception type
 * match none of them.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth: accounts are kept in memory, starting from the "auth" section of
 * /firebase-seed.json. Email accounts sign in with their password; each Facebook token maps to
 * one account, which takes its name, email and photo from the Facebook profile. Auth state
 * listeners are called on the main looper when added and on each sign-in or sign-out.
 */
public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instance;

    private final List<FirebaseUser> emailUsers = new ArrayList<>();
    private final Map<String, FirebaseUser> facebookUsers = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            reset();
        }
        return instance;
    }

    // tests start each case from the seed
    public static synchronized void reset() {
        instance = new FirebaseAuth();
        String json = new Scanner(FirebaseAuth.class.getResourceAsStream("/firebase-seed.json"), "UTF-8").useDelimiter("\\A").next();
        try {
            JSONArray accounts = new JSONObject(json).optJSONArray("auth");
            for (int i = 0; accounts != null && i < accounts.length(); i++) {
                JSONObject a = accounts.getJSONObject(i);
                instance.emailUsers.add(new FirebaseUser(a.getString("uid"), a.getString("email"), a.getString("password"),
                        "password", a.optString("displayName", null), a.optBoolean("emailVerified")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("bad firebase-seed.json", e);
        }
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        tell(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Firebase also rejects a malformed email address; this stub checks only the password
        // length and whether the address is taken.
        if (password == null || password.length() < 6) {
            return Tasks.forException(new Exception("The password must be at least 6 characters long."));
        }
        if (findByEmail(email) != null) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(newUid(), email, password, "password", null, false);
        emailUsers.add(user);
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = findByEmail(email);
        if (user == null) {
            return Tasks.forException(new Exception("There is no account with this email address."));
        }
        if (!user.password.equals(password)) {
            return Tasks.forException(new Exception("The password is wrong."));
        }
        return signIn(user);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = facebookUsers.get(credential.token);
        if (user == null) {
            // A token that matches no profile still signs in here, as a new account with no email,
            // name or photo, where Firebase would reject the credential.
            JSONObject profile = facebookProfile(credential.token);
            String name = profile.has("first_name") ? profile.optString("first_name") + " " + profile.optString("last_name") : null;
            user = new FirebaseUser(newUid(), profile.optString("email", null), null, credential.provider, name, false);
            user.photoUrl = profile.has("picture") ? profile.optJSONObject("picture").optJSONObject("data").optString("url") : null;
            facebookUsers.put(credential.token, user);
        }
        return signIn(user);
    }

    /**
     * The Facebook profile that Firebase reads with the token: the one of the user the SDK's
     * current token belongs to, in the Graph API stand-in's table /facebook-users.json (empty
     * when the token is not the SDK's or its user is not in the table).
     */
    private static JSONObject facebookProfile(String token) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current == null || !current.getToken().equals(token)) {
            return new JSONObject();
        }
        String json = new Scanner(FirebaseAuth.class.getResourceAsStream("/facebook-users.json"), "UTF-8").useDelimiter("\\A").next();
        try {
            JSONObject profile = new JSONObject(json).getJSONObject("users").optJSONObject(current.getUserId());
            return profile == null ? new JSONObject() : profile;
        } catch (JSONException e) {
            throw new IllegalStateException("bad facebook-users.json", e);
        }
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (findByEmail(email) == null) {
            return Tasks.forException(new Exception("There is no account with this email address."));
        }
        // No mail is sent; the task succeeds only when the address has an account.
        return Tasks.forResult(null);
    }

    public void signOut() {
        if (currentUser != null) {
            currentUser = null;
            tellAll();
        }
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        tellAll();
        return Tasks.forResult(new AuthResult());
    }

    private FirebaseUser findByEmail(String email) {
        for (FirebaseUser user : emailUsers) {
            if (user.getEmail().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    private void tellAll() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            tell(listener);
        }
    }

    private void tell(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }
}
