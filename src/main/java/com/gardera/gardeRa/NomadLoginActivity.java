/*
 * Signs a user in with an email and password through Firebase Auth, or through Facebook login,
 * whose access token is exchanged for a Firebase credential. After sign-in it reads the user's
 * record from the Realtime Database under channels/users and saves the user id, name, email and
 * login type through SharedPreferencesUtil. It then opens the edit-profile screen when the record
 * has an inProgress value, and the dashboard otherwise. The Facebook result reaches the callback
 * registered in onCreate only because onActivityResult forwards it to mCallbackManager. The fields
 * intent, userDetails and userDetailsList are shared by these asynchronous callbacks and are
 * reused across sign-in attempts.
 */
package com.gardera.gardeRa;

import android.app.ProgressDialog;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.Utils.CommonCode;
import com.gardera.Utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The click listener for all four tappable views is this activity itself, so every tap is routed
 * to the single onClick switch at the end.
 */
public class NomadLoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag used by most sign-in log lines; some lines use their own literal tags instead.
     */
    private final static String TAG = "Sign_in";

    private TextView mTxtGardeRa;
    private TextView mTxtLogin;
    private TextView mTxtForgotPassword;
    private TextView mTxtLogin1;
    private TextView mTxtLogin2;
    private ImageView mImgSeparator;
    private EditText mEdtLoginEmail;
    private EditText mEdtLoginPassword;
    private Button mBtnLoginNext;
    private ImageButton mBtnFBLogin;
    /**
     * Created by showDialog when a Facebook login succeeds, and dismissed and set back to null by
     * hideDialog; a null value means no dialog is held.
     */
    private ProgressDialog progressDialog;

    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private CallbackManager mCallbackManager;
    private SharedPreferencesUtil spu;
    private CommonCode commonCode;
    /**
     * Set inside the database callbacks just before startActivity, so it only holds the
     * destination of the most recent navigation.
     */
    private Intent intent;
    /**
     * In the Facebook path this is replaced by a fresh object for each child of the users node, so
     * after the scan it holds the last child read.
     */
    private UserDetails userDetails;
    /**
     * Filled only by the Facebook path. Because it is a field, matches found in an earlier attempt
     * in the same activity instance stay in the list.
     */
    private ArrayList<UserDetails> userDetailsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced only when the portrait_only boolean resource is true, so layouts for
        // other configurations can allow rotation.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_nomad_login);

        spu = new SharedPreferencesUtil();
        commonCode = new CommonCode();
        userDetails = new UserDetails();
        userDetailsList = new ArrayList<>();
        mAuth = FirebaseAuth.getInstance();
        // Must exist before registerCallback below and before any Facebook result arrives, because
        // onActivityResult feeds results into it.
        mCallbackManager = CallbackManager.Factory.create();

        mTxtGardeRa = findViewById(R.id.txt_moving_nomads);
        mTxtLogin = findViewById(R.id.txt_login);
        mTxtForgotPassword = findViewById(R.id.txt_login_forgot_password);
        mTxtLogin1 = findViewById(R.id.txt_login_1);
        mTxtLogin2 = findViewById(R.id.txt_login_2);
        mImgSeparator = findViewById(R.id.img_separator_or);
        mEdtLoginEmail = findViewById(R.id.edt_login_email);
        mEdtLoginPassword = findViewById(R.id.edt_login_password);
        mBtnLoginNext = findViewById(R.id.btn_login_next);
        mBtnFBLogin = findViewById(R.id.img_btn_log_in_with_fb);
        // The password is masked by the transformation method on the next line, not by a password
        // input type; this flag only turns off suggestions.
        mEdtLoginPassword.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mEdtLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // createFromAsset throws at runtime if a named font file is missing from assets, so these
        // paths must match the bundled files exactly.
        Typeface fontBook = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
        Typeface fontMedium = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamRoundedMedium_21022.ttf");
        Typeface fontLight = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamRoundedLight_21020.ttf");
        mTxtGardeRa.setTypeface(fontBook);
        mTxtLogin.setTypeface(fontMedium);
        mTxtForgotPassword.setTypeface(fontLight);
        mTxtLogin1.setTypeface(fontLight);
        mTxtLogin2.setTypeface(fontMedium);
        mEdtLoginEmail.setTypeface(fontBook);
        mEdtLoginPassword.setTypeface(fontBook);
        mBtnLoginNext.setTypeface(fontBook);

        // Fields start dimmed; 0.66 for the two inputs matches the value their text watchers
        // restore when they become empty again.
        mTxtGardeRa.setAlpha(1f);
        mTxtLogin.setAlpha(0.83f);
        mTxtForgotPassword.setAlpha(0.9f);
        mEdtLoginEmail.setAlpha(0.66f);
        mEdtLoginPassword.setAlpha(0.66f);
        mBtnLoginNext.setAlpha(0.9f);

        // Any edit raises the field to full opacity, and afterTextChanged dims it back only once
        // the text is empty. For example, typing "a" sets alpha to 1, and deleting it returns
        // alpha to 0.66.
        mEdtLoginEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEdtLoginEmail.setAlpha(1f);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEdtLoginEmail.getText().toString().equals("")) {
                    mEdtLoginEmail.setAlpha(0.66f);
                }
            }
        });

        // Same opacity rule as the email field, applied to the password field.
        mEdtLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEdtLoginPassword.setAlpha(1f);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEdtLoginPassword.getText().toString().equals("")) {
                    mEdtLoginPassword.setAlpha(0.66f);
                }
            }
        });

        // Firebase calls this listener when it is added in onStart and on each later sign-in
        // change. A returning signed-in user therefore gets PREF_LOGGED_IN set to true without
        // going through either sign-in path.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    spu.saveSharedPreferencesBoolean(NomadLoginActivity.this, "PREF_LOGGED_IN", true);
                    Log.e(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.e(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };

        // Only a successful login opens the progress dialog and starts the Firebase exchange.
        // Cancel and error leave the screen as it was, with no message and no dialog to hide.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e(TAG, "facebook:onSuccess:" + loginResult);
                showDialog();
                // The token is passed on directly; the dialog opened here is closed in
                // handleFacebookAccessToken on every outcome after Firebase answers.
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });

        mBtnLoginNext.setOnClickListener(this);
        mBtnFBLogin.setOnClickListener(this);
        mTxtLogin2.setOnClickListener(this);
        mTxtForgotPassword.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added here and removed in onStop, so the listener runs only while the activity is
        // started and is not leaked after that.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        mAuth.removeAuthStateListener(mAuthListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook login screen's result would never reach the
        // FacebookCallback, and onSuccess would not run.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Signs in with the email and password entered on screen. On success it reads the user's
     * record under channels/users/<uid> once, then navigates.
     */
    private void signInWithEmail(String email,String password) {
        // Only exceptions thrown while starting the sign-in call are caught here; the completion
        // callback runs later, outside this try block.
        try {
            mAuth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            Log.d(TAG, "signInWithEmail:onComplete:" + task.isSuccessful());

                            // If sign in fails, display a message to the user.
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "signInWithEmail:failed", task.getException());
                                Toast.makeText(NomadLoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                            }
                            else{

                                // The user is read again from the shared FirebaseAuth instance;
                                // after a successful sign-in this is the account that just signed
                                // in.
                                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                if (user != null) {
                                    Log.e("PREF_USER_ID",user.getUid());
                                    spu.saveSharedPreferencesBoolean(NomadLoginActivity.this, "PREF_LOGGED_IN", true);
                                    final ArrayList<UserDetails> userDetailsList = new ArrayList<>();


                                    DatabaseReference mUserDatabase = FirebaseDatabase.getInstance().getReference().child("channels").child("users").child(user.getUid());
                                    ValueEventListener userDatabaseListener = new ValueEventListener() {

                                        @Override
                                        public void onDataChange(DataSnapshot dsLogin) {
                                            // Each child of the record rewrites the same three
                                            // preferences: login type, uid, and the email as typed
                                            // in the field rather than as stored. The name is
                                            // saved only when the key is userFullName. For
                                            // example, a record with five children writes those
                                            // three values five times and the name once.
                                            if (dsLogin.hasChildren()) {
                                                for (DataSnapshot ds: dsLogin.getChildren()){
                                                    Log.e("dsLogin",ds.getKey()+"::"+ds.getValue());
                                                    spu.saveSharedPreferences(NomadLoginActivity.this, "PREF_LOGIN_TYPE", "login");
                                                    spu.saveSharedPreferences(NomadLoginActivity.this, "PREF_USER_ID", user.getUid());
                                                    spu.saveSharedPreferences(NomadLoginActivity.this, "PREF_USER_EMAIL", mEdtLoginEmail.getText().toString());
                                                    if (ds.getKey().equals("userFullName")) {
                                                        spu.saveSharedPreferences(NomadLoginActivity.this, "PREF_USER_NAME", ds.getValue().toString());
                                                        Log.e("loginname",ds.getValue().toString());
                                                    }
                                                }
                                            }
                                            // The destination depends only on whether an
                                            // inProgress child exists, not on its value. A uid
                                            // with no record at all saves no preferences here and
                                            // still goes to the dashboard.
                                            if (dsLogin.hasChild("inProgress"))
                                                intent = new Intent(NomadLoginActivity.this, NomadEditProfileActivity.class);//It is for editing profile
                                            else
                                                intent = new Intent(NomadLoginActivity.this, NomadDashboardActivity.class);//go to dashboard

                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                            Log.e("DB error", "loadPost:onCancelled", databaseError.toException());
                                        }

                                    };
                                    // The callbacks above run only after the reference and
                                    // listener are handed to commonCode here; navigation happens
                                    // inside onDataChange, not in this method.
                                    commonCode.singleEventListener(mUserDatabase,userDatabaseListener);


                                }
                            }
                        }
                    });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exchanges the Facebook token for a Firebase credential and signs in. It then scans the whole
     * channels/users node for records whose senderId equals the Firebase uid. If one is found it
     * navigates by inProgress. If none is found it creates a new record with inProgress "true" and
     * opens the edit-profile screen. The progress dialog is hidden after the scan, on a cancelled
     * read, or on a failed sign-in.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.e(TAG, "handleFacebookAccessToken:" + token);
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());

        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(NomadLoginActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.e(TAG, "signInWithCredential:success");
                            final FirebaseUser user = mAuth.getCurrentUser();
                             if (user != null) {
                                // Name and email come from the Firebase profile filled by
                                // Facebook. They may be null, for example when no email was
                                // shared, and are saved to preferences as they are.
                                String name = user.getDisplayName();
                                String email = user.getEmail();
                                user.getPhotoUrl();

                                // Unlike the email path, this reads the parent users node, so
                                // every user record is delivered and filtered on the client by
                                // senderId.
                                DatabaseReference mUserDatabase = FirebaseDatabase.getInstance().getReference().child("channels").child("users");
                                ValueEventListener userDatabaseListener = new ValueEventListener() {

                                    @Override
                                    public void onDataChange(DataSnapshot dsFBLogin) {
                                        if (dsFBLogin.hasChildren()){
                                            for(DataSnapshot ds:dsFBLogin.getChildren()){
                                                userDetails = new UserDetails();
                                                // The map holds one entry, this child's key and
                                                // value, so the loop below visits exactly one value:
                                                // the child's record.
                                                HashMap<String,Object>hashMapUserDetails = new HashMap<String, Object>();
                                                hashMapUserDetails.put(ds.getKey(),ds.getValue());

                                                for(Object obj:hashMapUserDetails.values()) {
                                                    // A child whose value is not a map is skipped, which
                                                    // leaves an empty UserDetails that fails the
                                                    // senderId check below.
                                                    if (obj instanceof Map<?,?>) {
                                                        Map<?,?> map = (Map<?,?>) obj;

                                                        // Each field is copied only when it is present and
                                                        // has the expected type. Realtime Database numbers
                                                        // arrive as Long or Double, so a latitude stored as
                                                        // a number rather than a string is left null.
                                                        if (map.containsKey("inProgress") && map.get("inProgress") instanceof String)
                                                            userDetails.setInProgress((String) map.get("inProgress"));

                                                        //Get status
                                                        if (map.containsKey("status") && map.get("status") instanceof String) {
                                                            userDetails.setStatus((String) map.get("status"));
                                                        }

                                                        //Get expiry
                                                        if (map.containsKey("expiry") && map.get("expiry") instanceof String) {
                                                            userDetails.setExpiry((String) map.get("expiry"));
                                                        }

                                                        if (map.containsKey("about") && map.get("about") instanceof String) {
                                                            userDetails.setAbout((String) map.get("about"));
                                                        }

                                                        if (map.containsKey("email") && map.get("email") instanceof String) {
                                                            userDetails.setEmail((String) map.get("email"));
                                                        }

                                                        if (map.containsKey("city") && map.get("city") instanceof String) {
                                                            userDetails.setCity((String) map.get("city"));
                                                        }

                                                        if (map.containsKey("latitude") && map.get("latitude") instanceof String) {
                                                            userDetails.setLatitude((String) map.get("latitude"));
                                                        }

                                                        if (map.containsKey("longitude") && map.get("longitude") instanceof String) {
                                                            userDetails.setLongitude((String) map.get("longitude"));
                                                        }

                                                        if (map.containsKey("senderId") && map.get("senderId") instanceof String) {
                                                            userDetails.setSenderId((String) map.get("senderId"));
                                                        }

                                                        if (map.containsKey("skills") && map.get("skills") instanceof String) {
                                                            userDetails.setSkills((String) map.get("skills"));
                                                        }

                                                        //Get first name
                                                        if (map.containsKey("userFirstName") && map.get("userFirstName") instanceof String) {
                                                            userDetails.setUserFirstName((String) map.get("userFirstName"));
                                                        }

                                                        //Get full name
                                                        if (map.containsKey("userFullName") && map.get("userFullName") instanceof String) {
                                                            userDetails.setUserFullName((String) map.get("userFullName"));
                                                        }

                                                        //Get last name
                                                        if (map.containsKey("userLastName") && map.get("userLastName") instanceof String) {
                                                            userDetails.setUserLastName((String) map.get("userLastName"));
                                                        }

                                                        //Get profile image with size 100
                                                        if (map.containsKey("profileImg100") && map.get("profileImg100") instanceof String) {
                                                            userDetails.setProfileImg100((String) map.get("profileImg100"));
                                                        }

                                                        if (map.containsKey("profileImg350") && map.get("profileImg350") instanceof String) {
                                                            userDetails.setProfileImg350((String) map.get("profileImg350"));
                                                        }

                                                        // Repeats the email copy above, with the same
                                                        // result.
                                                        if (map.containsKey("email") && map.get("email") instanceof String) {
                                                             userDetails.setEmail((String) map.get("email"));
                                                        }

                                                        // Realtime Database objects arrive as HashMap
                                                        // instances, and these casts do not check that the
                                                        // keys and values inside are strings.
                                                        if (map.containsKey("followers") && map.get("followers") instanceof Map<?, ?>) {
                                                            userDetails.setFollowers((HashMap<String, String>) map.get("followers"));
                                                        }
                                                        if (map.containsKey("following") && map.get("following") instanceof Map<?, ?>) {
                                                            userDetails.setFollowing((HashMap<String, String>) map.get("following"));
                                                        }
                                                        if (map.containsKey("linkAccounts") && map.get("linkAccounts") instanceof Map<?, ?>) {
                                                            userDetails.setLinkAccounts((HashMap<String, String>) map.get("linkAccounts"));
                                                        }
                                                        if (map.containsKey("tipIdList") && map.get("tipIdList") instanceof Map<?, ?>) {
                                                            userDetails.setTipIdList((HashMap<String, String>) map.get("tipIdList"));
                                                        }
                                                        if (map.containsKey("upvote") && map.get("upvote") instanceof Map<?, ?>) {
                                                            userDetails.setUpvote((HashMap<String, String>) map.get("upvote"));
                                                        }

                                                        // Database arrays arrive as ArrayList instances; the
                                                        // element types are not checked by the cast.
                                                        if (map.containsKey("interests") && map.get("interests") instanceof List<?>) {
                                                            userDetails.setInterests((ArrayList<String>) map.get("interests"));
                                                        }
                                                        if (map.containsKey("placesVisited") && map.get("placesVisited") instanceof List<?>) {
                                                            userDetails.setPlacesVisited((ArrayList<String>) map.get("placesVisited"));
                                                        }
                                                        if (map.containsKey("placesGoingTo") && map.get("placesGoingTo") instanceof List<?>) {
                                                            userDetails.setPlacesGoingTo((ArrayList<String>) map.get("placesGoingTo"));
                                                        }

                                                    }
                                                }
                                                // Only the record belonging to the signed-in uid is
                                                // kept, and the contains check relies on UserDetails
                                                // equality to avoid adding it twice.
                                                if (userDetails != null && userDetails.getSenderId() != null && userDetails.getSenderId().equals(user.getUid()) && !userDetailsList.contains(userDetails)){
                                                    userDetailsList.add(userDetails);
                                                }
                                            }
                                        }
                                        if(userDetailsList != null) {
                                            // An empty list means no record has this uid as
                                            // senderId, even when the node holds other users. For
                                            // example, ten records with none matching lead to the
                                            // new-record branch below.
                                            if (userDetailsList.size() > 0) {
                                                for (UserDetails ud:userDetailsList) {
                                                    if (ud.getSenderId() != null) {
                                                        if (ud.getSenderId().equals(user.getUid())){
                                                            // Any non-null inProgress string, whether "true" or
                                                            // "false", sends the user to edit profile; only a
                                                            // missing field leads to the dashboard.
                                                            if (ud.getInProgress() != null)
                                                                intent = new Intent(NomadLoginActivity.this, NomadEditProfileActivity.class);//It is for editing profile
                                                            else
                                                                intent = new Intent(NomadLoginActivity.this, NomadDashboardActivity.class);//go to dashboard

                                                            // Name and email saved here come from the
                                                            // Facebook-backed Firebase profile, not from the
                                                            // database record just read.
                                                            spu.saveSharedPreferences(NomadLoginActivity.this, "PREF_USER_ID", user.getUid());
                                                            spu.saveSharedPreferences(NomadLoginActivity.this, "PREF_USER_NAME", name);
                                                            spu.saveSharedPreferences(NomadLoginActivity.this, "PREF_USER_EMAIL", email);
                                                            spu.saveSharedPreferences(NomadLoginActivity.this, "PREF_LOGIN_TYPE", "fb_login");
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }
                                                }
                                            }
                                            else{
                                                // The new record carries inProgress "true", so while
                                                // that field stays in the record later Facebook
                                                // logins by this user match it and go to edit
                                                // profile.
                                                UserDetails newUserDetails = new UserDetails();
                                                newUserDetails.setSenderId(user.getUid());
                                                newUserDetails.setUserFullName(name);
                                                newUserDetails.setEmail(email);
                                                newUserDetails.setInProgress("true");
                                                DatabaseReference mRootReference = FirebaseDatabase.getInstance().getReference();
                                                // The record is handed to commonCode with the
                                                // database root; navigation below does not wait for
                                                // that write to finish.
                                                commonCode.writeNewUser(mRootReference,newUserDetails);
                                                spu.saveSharedPreferences(NomadLoginActivity.this, "PREF_USER_ID", user.getUid());
                                                spu.saveSharedPreferences(NomadLoginActivity.this, "PREF_USER_NAME", name);
                                                spu.saveSharedPreferences(NomadLoginActivity.this, "PREF_USER_EMAIL", email);
                                                spu.saveSharedPreferences(NomadLoginActivity.this, "PREF_LOGIN_TYPE", "fb_login");
                                                intent = new Intent(NomadLoginActivity.this, NomadEditProfileActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                        // Hides the dialog shown in the Facebook onSuccess,
                                        // also when the users node has no children yet.
                                        hideDialog();
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        // A cancelled read closes the dialog opened in onSuccess
                                        // and reports the same failure message as a rejected
                                        // credential.
                                        hideDialog();
                                        Toast.makeText(NomadLoginActivity.this, getResources().getString(R.string.auth_failed),Toast.LENGTH_SHORT).show();
                                    }

                                };
                                commonCode.singleEventListener(mUserDatabase,userDatabaseListener);
                                Log.e("uid", user.getUid()+" or "+ user.getProviderId());
                            }

                        } else {
                            // If sign in fails, display a message to the user.
                            Log.e(TAG, "signInWithCredential:failure", task.getException());
                            // Shown when Firebase rejects the Facebook credential, after the
                            // progress dialog opened in onSuccess is dismissed.
                            hideDialog();
                            Toast.makeText(NomadLoginActivity.this, getResources().getString(R.string.auth_failed),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * A new dialog is built on each call and shown only if the activity is not finishing.
     * BadTokenException, thrown when the window can no longer host a dialog, is caught so the
     * sign-in flow continues.
     */
    private void showDialog() {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.loading_data));
            progressDialog.setCanceledOnTouchOutside(false);
            if (!NomadLoginActivity.this.isFinishing()) progressDialog.show();
            // Applied after show, but it still blocks the back key from dismissing the dialog
            // while it is visible.
            progressDialog.setCancelable(false);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the field after dismiss means a second call, or a call when no dialog was shown,
     * does nothing.
     */
    private void hideDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Both fields are always checked, with no early return, so both errors can show at once. Only
     * length zero fails: a password of "   " passes, since TextUtils.isEmpty only tests for an
     * empty string.
     */
    private boolean validateLogin() {
        boolean valid = true;
        if (TextUtils.isEmpty(mEdtLoginEmail.getText().toString())) {
            mEdtLoginEmail.setError(getResources().getString(R.string.required));
            valid = false;
        } else {
            mEdtLoginEmail.setError(null);
        }

        if (TextUtils.isEmpty(mEdtLoginPassword.getText().toString())) {
            mEdtLoginPassword.setError(getResources().getString(R.string.required));
            valid = false;
        } else {
            mEdtLoginPassword.setError(null);
        }

        return valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login_next:
                // The email sign-in starts only when both fields are non-empty; the log line after
                // it runs either way.
                if (validateLogin()) {
                    signInWithEmail(mEdtLoginEmail.getText().toString(),mEdtLoginPassword.getText().toString());
                }
                Log.e("signin","true");
                break;
            case R.id.img_btn_log_in_with_fb:
                // Opens the Facebook login flow with these read permissions; its result returns
                // through onActivityResult to the callback registered in onCreate.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile", "user_location", "user_tagged_places"));
                break;
            case R.id.txt_login_2:
                // Switches to the sign-up screen and finishes this one, so the back key does not
                // return here.
                startActivity(new Intent(this, NomadSignUpActivity.class));
                finish();
                break;
            case R.id.txt_login_forgot_password:
                // A reset email is requested only for a non-empty field. Only success shows a
                // message; a failed request, such as an unknown address, shows nothing.
                if (!TextUtils.isEmpty(mEdtLoginEmail.getText().toString())) {
                        String emailAddress = mEdtLoginEmail.getText().toString();
                        FirebaseAuth.getInstance().sendPasswordResetEmail(emailAddress)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(NomadLoginActivity.this,getResources().getString(R.string.email),Toast.LENGTH_SHORT).show();
                                    }
                });
                } else
                    Toast.makeText(NomadLoginActivity.this,getResources().getString(R.string.enter_email),Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
