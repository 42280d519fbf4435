/*
 * Collects a name, email and password, creates an email/password account in Firebase
 * Authentication, and on success stores the session in shared preferences and writes a user record
 * to the Realtime Database before moving to the profile editor. onCreate binds and styles the
 * widgets and wires the listeners. The Next click runs validateSignUp and only then signUp, whose
 * completion callback does the storing and navigation. The auth-state listener built in onCreate
 * is attached only between onStart and onStop and only logs. Back returns to MainActivity and
 * finishes this screen.
 */
package com.gardera.gardeRa;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.Utils.CommonCode;
import com.gardera.Utils.SharedPreferencesUtil;

/**
 * The activity is itself the click listener for both buttons, so onClick tells them apart by view
 * id.
 */
public class NomadSignUpActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SIGN_UP";

    // Widgets
    private EditText mEdtSignUpName, mEdtSignUpEmail, mEdtSignUpPassword;
    private TextView mTxtGardeRa, mTxtSignUp, mTxtSignUpBottom;
    private Button mBtnSignUpNext, mBtnSignUpBack;

    // Firebase SDK
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private CallbackManager mCallbackManager;

    private CommonCode commonCode;
    private SharedPreferencesUtil spu;
    /**
     * Filled only in the sign-up success callback and then passed to CommonCode.writeNewUser; one
     * instance is reused for the activity's lifetime.
     */
    private UserDetails userDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the portrait_only resource is true the screen is locked to portrait; otherwise
        // orientation is left to the system.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_nomad_sign_up);

        commonCode = new CommonCode();
        spu = new SharedPreferencesUtil();
        userDetails = new UserDetails();

        mAuth = FirebaseAuth.getInstance();

        // Facebook callback manager
        mCallbackManager = CallbackManager.Factory.create();

        mTxtGardeRa = (TextView) findViewById(R.id.txt_moving_nomads);
        mTxtSignUp = (TextView) findViewById(R.id.txt_login);
        mTxtSignUpBottom = (TextView) findViewById(R.id.txt_login_forgot_password);
        mEdtSignUpName = (EditText) findViewById(R.id.img_separator_or);
        mEdtSignUpEmail = (EditText) findViewById(R.id.edt_login_email);
        mEdtSignUpPassword = (EditText) findViewById(R.id.edt_login_password);
        mBtnSignUpNext = (Button) findViewById(R.id.btn_sign_up_next);
        mBtnSignUpBack = (Button) findViewById(R.id.btn_sign_up_back);

        // Set Password editText type
        mEdtSignUpPassword.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The masking comes from this transformation method; the input type set just above only
        // turns off suggestions.
        mEdtSignUpPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Load fonts
        Typeface myFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
        // Both font paths are resolved inside the app's assets folder, so they must match the
        // bundled file names exactly.
        Typeface myFontMedium = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamRoundedMedium_21022.ttf");

        mTxtGardeRa.setTypeface(myFont);
        mTxtSignUp.setTypeface(myFontMedium);
        mTxtSignUpBottom.setTypeface(myFont);
        mEdtSignUpName.setTypeface(myFont);
        mEdtSignUpEmail.setTypeface(myFont);
        mEdtSignUpPassword.setTypeface(myFont);
        mBtnSignUpNext.setTypeface(myFont);
        mBtnSignUpBack.setTypeface(myFont);


        // Set alphas
        mTxtGardeRa.setAlpha(1.0f);
        mTxtSignUp.setAlpha(0.83f);
        mTxtSignUpBottom.setAlpha(1.0f);
        // 0.66 is the dimmed level for an empty field, and the watchers below return fields to it
        // when cleared; keep the values in step if it changes.
        mEdtSignUpName.setAlpha(0.66f);
        mEdtSignUpEmail.setAlpha(0.66f);
        mEdtSignUpPassword.setAlpha(0.66f);
        mBtnSignUpNext.setAlpha(0.9f);


        // On EditText changes
        // Full name EditText Listener
        mEdtSignUpName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
                // Any edit, deletions included, raises the field to full opacity; afterTextChanged
                // then dims it again if the edit left it empty. Deleting the last character, for
                // example, sets 1.0 here and 0.66 there.
                mEdtSignUpName.setAlpha(1.0f);
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                if (mEdtSignUpName.getText().toString().equals("")) {
                    mEdtSignUpName.setAlpha(0.66f);
                }
            }
        });

        // Email EditText Listener
        mEdtSignUpEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
                // Same pattern as the name field: full opacity on any edit, back to 0.66 once
                // empty.
                mEdtSignUpEmail.setAlpha(1.0f);
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEdtSignUpEmail.getText().toString().equals("")) {
                    mEdtSignUpEmail.setAlpha(0.66f);
                }
            }
        });

        // Password EditText Listener
        mEdtSignUpPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
                mEdtSignUpPassword.setAlpha(1.0f);
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                if (mEdtSignUpPassword.getText().toString().equals("")) {
                    mEdtSignUpPassword.setAlpha(0.66f);
                }

            }
        });

        // On Button clicks
        mBtnSignUpNext.setOnClickListener(this);
        mBtnSignUpBack.setOnClickListener(this);

        // This listener only logs; navigation after sign-up is driven by the createUser task
        // callback, not by auth-state changes.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.e(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.e(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is added here and removed in onStop, so it does not stay attached to the
        // shared FirebaseAuth instance after the activity is gone.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the same instance that onStart added, so mAuthListener must not be reassigned
        // between the two calls.
        mAuth.removeAuthStateListener(mAuthListener);
    }

    /**
     * Starts account creation asynchronously and returns at once. The listener is registered with
     * this activity as its scope, so it is dropped if the activity stops before the task
     * completes, and then none of the storing or navigation below happens. The email and password
     * arrive untrimmed; validateSignUp only checked that they are non-empty.
     */
    private void signUp(String email, String password) {
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign up success, store the new user and open the profile editor
                            Log.e(TAG, "createUserWithEmail:success");
                            // A successful createUserWithEmailAndPassword also signs the new
                            // account in, so the current user here is that account; if it is null,
                            // nothing is stored and the screen stays open.
                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                            if (user != null) {
                                // SplashActivity reads these keys on later launches.
                                // PREF_LOGGED_IN set to true skips the login screen, and because
                                // no PREF_USER_PROFILE_SET is stored here, the user is sent to the
                                // profile editor.
                                spu.saveSharedPreferencesBoolean(NomadSignUpActivity.this, "PREF_LOGGED_IN", true);
                                spu.saveSharedPreferences(NomadSignUpActivity.this, "PREF_USER_ID", user.getUid());
                                Intent intentProfile = new Intent(NomadSignUpActivity.this, NomadEditProfileActivity.class);
                                spu.saveSharedPreferences(NomadSignUpActivity.this, "PREF_LOGIN_TYPE", "sign_up");
                                spu.saveSharedPreferences(NomadSignUpActivity.this, "PREF_USER_ID", user.getUid());
                                // Name and email are read from the fields when the task completes,
                                // not when Next was pressed.
                                spu.saveSharedPreferences(NomadSignUpActivity.this, "PREF_USER_NAME", mEdtSignUpName.getText().toString());
                                spu.saveSharedPreferences(NomadSignUpActivity.this, "PREF_USER_EMAIL", mEdtSignUpEmail.getText().toString());

                                // Realtime DB entry with selected fields of the UserDetails model
                                userDetails.setSenderId(user.getUid());
                                userDetails.setUserFullName(mEdtSignUpName.getText().toString());
                                userDetails.setEmail(mEdtSignUpEmail.getText().toString());
                                userDetails.setInProgress("true");

                                //insert into DB
                                DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
                                commonCode.writeNewUser(mDatabase, userDetails);

                                // The editor opens right after the write call returns, and
                                // finish() removes sign-up so Back from the editor does not return
                                // here.
                                startActivity(intentProfile);
                                finish();
                            }

                        } else {
                            // If sign up fails, display a message to the user.
                            Log.e(TAG, "createUserWithEmail:failure", task.getException());
                            // The failure message depends only on the password length, not on the
                            // exception. A 5-character password shows min_pass, while a
                            // 6-character one that failed for any other reason, such as an email
                            // already in use, shows login_fail.
                            if (password.length() < 6) {
                                Toast.makeText(NomadSignUpActivity.this, getResources().getString(R.string.min_pass), Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(NomadSignUpActivity.this, getResources().getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });

    }

    /**
     * Sets the Firebase display name to the name field's current text. The request is built even
     * when user is null but is only sent otherwise, and only a successful update is logged.
     */
    private void updateProfile(FirebaseUser user) {
        UserProfileChangeRequest profileUpdate = new UserProfileChangeRequest.Builder()
                .setDisplayName(mEdtSignUpName.getText().toString()).build();
        if (user != null) {
            user.updateProfile(profileUpdate)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "User profile updated.");
                            }
                        }
                    });
        }
    }

    /**
     * Checks all three fields instead of stopping at the first empty one, so each empty field
     * shows its own required error and a filled field has any earlier error cleared. With a name
     * but no email or password, it flags both and returns false. Only emptiness is tested; email
     * format and password length are left to Firebase.
     */
    private boolean validateSignUp() {
        boolean valid = true;

        String name = mEdtSignUpName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            mEdtSignUpName.setError(getResources().getString(R.string.required));
            valid = false;
        } else {
            mEdtSignUpName.setError(null);
        }

        String email = mEdtSignUpEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mEdtSignUpEmail.setError(getResources().getString(R.string.required));
            valid = false;
        } else {
            mEdtSignUpEmail.setError(null);
        }

        String password = mEdtSignUpPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            mEdtSignUpPassword.setError(getResources().getString(R.string.required));
            valid = false;
        } else {
            mEdtSignUpPassword.setError(null);
        }

        return valid;
    }

    @Override
    public void onClick(View v) {
        // Both buttons send clicks here; any other id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.btn_sign_up_next:
                // signUp runs only after every field passed, using the email and password as they
                // read at this click.
                if (!validateSignUp()) {
                    return;
                } else {
                    signUp(mEdtSignUpEmail.getText().toString(), mEdtSignUpPassword.getText().toString());
                }

                break;

            case R.id.btn_sign_up_back:
                // Back opens MainActivity as a new screen and finishes this one, rather than
                // returning to whatever screen started sign-up.
                Intent intent = new Intent(NomadSignUpActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
