/*
 * Entry screen that lets a user start email sign-up, go to email login, or sign in with Facebook
 * and then pass that login to Firebase. A Facebook success opens a progress dialog and swaps the
 * Facebook token for a Firebase credential. After Firebase sign-in, the whole channels/users node
 * is read and the records whose senderId equals the Firebase uid are gathered. The outcome picks
 * the next screen and stores the user id, name, email and login type in shared preferences. When
 * the activity is destroyed, a fixed set of filter keys is reset through SharedPreferencesUtils.
 */
package com.gardera.gardeRa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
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
import com.gardera.Utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener only for the Facebook button; the email sign-up and login texts get
 * their own anonymous listeners in onCreate.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Labels styled in onCreate; mTxtSubSignUp5 also opens the login screen when tapped.
     */
    TextView mTxtGardeRa, mTxtSignUp, mTxtSubSignUp1, mTxtSubSignUp4, mTxtSubSignUp5;
    Button mImgSignUpWithEmail;
    ImageButton mBtnConnectWithFb;
    private FirebaseAuth mAuth;
    /**
     * Added in onStart and removed in onStop, so auth changes are only seen while the activity is
     * visible.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    private static final String TAG = "Facebook";
    /**
     * Holds the session keys (PREF_USER_ID, PREF_LOGIN_TYPE, EDIT and others); the filter keys
     * reset in onDestroy go through A_spu_Utils instead.
     */
    private SharedPreferencesUtil spu;
    private SharedPreferencesUtils A_spu_Utils;
    /**
     * Created by showDialog and set back to null by hideDialog, so a null value means no dialog is
     * showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Target screen picked inside the users read; it is assigned just before each startActivity
     * call.
     */
    private Intent intent;
    /**
     * Collects the matching user records during a users read; an empty list after the read sends
     * the code down the new-user branch.
     */
    private ArrayList<UserDetails> userDetailsList;
    private UserDetails userDetails;
    private CommonCode commonCode;
    /**
     * Receives the Facebook login result that onActivityResult forwards and passes it to the
     * callback registered in onCreate.
     */
    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait_only resource flag decides whether the screen is locked to portrait.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_main);

        // These helpers and models are created before any listener that uses them is registered,
        // so the callbacks never see them unset.
        spu = new SharedPreferencesUtil();
        A_spu_Utils=new SharedPreferencesUtils();
        commonCode = new CommonCode();
        userDetails = new UserDetails();
        userDetailsList = new ArrayList<>();
        mAuth = FirebaseAuth.getInstance();
        // The same manager must be used for registerCallback below and for onActivityResult, or
        // the Facebook result never reaches onSuccess.
        mCallbackManager = CallbackManager.Factory.create();
        mTxtGardeRa = (TextView) findViewById(R.id.txt_moving_nomads);
        mTxtSignUp = (TextView) findViewById(R.id.txt_login);
        mImgSignUpWithEmail = (Button) findViewById(R.id.img_sign_up_with_email);
        mTxtSubSignUp1 = (TextView) findViewById(R.id.txt_sub_sign_up_1);
        mTxtSubSignUp4 = (TextView) findViewById(R.id.txt_sub_sign_up_4);
        mTxtSubSignUp5 = (TextView) findViewById(R.id.txt_sub_sign_up_5);
        mBtnConnectWithFb = (ImageButton) findViewById(R.id.img_btn_connect_with_fb);

        // Loads three typefaces from app assets; a missing asset file makes createFromAsset throw
        // and onCreate fail.
        Typeface fontTypefaceBook = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
        Typeface fontTypefaceMedium = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamRoundedMedium_21022.ttf");
        Typeface fontTypefaceLight = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/GothamRoundedLight_21020.ttf");

        mTxtGardeRa.setTypeface(fontTypefaceBook);
        mTxtSignUp.setTypeface(fontTypefaceMedium);
        mTxtSubSignUp1.setTypeface(fontTypefaceLight);
        mTxtSubSignUp4.setTypeface(fontTypefaceLight);
        mTxtSubSignUp5.setTypeface(fontTypefaceMedium);
        mImgSignUpWithEmail.setTypeface(fontTypefaceMedium);

        mTxtGardeRa.setAlpha((float) 1.0);
        // The sign-up heading is drawn at 83% opacity, and the other labels are fully opaque.
        mTxtSignUp.setAlpha((float) 0.83);
        mTxtSubSignUp1.setAlpha((float) 1.0);
        mTxtSubSignUp4.setAlpha((float) 1.0);
        mTxtSubSignUp5.setAlpha((float) 1.0);
        mImgSignUpWithEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, NomadSignUpActivity.class);
                startActivity(intent);
                // finish removes this screen, so Back from the sign-up screen does not return
                // here.
                finish();
            }
        });
        mTxtSubSignUp5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MainActivity.this,NomadLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mBtnConnectWithFb.setOnClickListener(this);

        // Firebase calls this listener when it is added in onStart and again on each sign-in or
        // sign-out. Each call with a signed-in user sets PREF_LOGGED_IN to true, and a signed-out
        // call writes nothing.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user!=null){
                    spu.saveSharedPreferencesBoolean(MainActivity.this,"PREF_LOGGED_IN",true);
                    Log.e(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                }else {
                    Log.e(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };

        // Registered once per activity instance. Only onSuccess acts, so a cancelled or failed
        // Facebook login leaves the screen as it is, with no dialog shown.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e(TAG, "facebook:onSuccess:" + loginResult);
                // The dialog opens before the token exchange starts, and every later branch of
                // handleFacebookAccessToken is expected to close it.
                showDialog();
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so each start and stop adds and removes the listener
        // exactly once.
        mAuth.addAuthStateListener(mAuthListener);
    }

    /**
     * Exchanges the Facebook access token for a Firebase credential and signs in with it. On
     * success it loads the user records and chooses the next screen. On failure it dismisses the
     * progress dialog, logs and shows a toast.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.e(TAG, "handleFacebookAccessToken:" + token);
        // Only the token string goes into the Firebase credential; the rest of the AccessToken
        // object is used just for logging.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        // Passing the activity scopes the completion listener to it, so the Tasks API drops the
        // listener when the activity stops.
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.e(TAG, "signInWithCredential:success");
                    // Name and email are read from the Firebase user after sign-in and later
                    // written to preferences and, for a new user, to the new record.
                    FirebaseUser user = mAuth.getCurrentUser();
                    if (user!=null){
                        String userName = user.getDisplayName();
                        String userEmail = user.getEmail();
                        user.getPhotoUrl();
                        // The whole channels/users node is read and filtered on the client by
                        // senderId rather than by a keyed lookup.
                        final DatabaseReference usersRef= FirebaseDatabase.getInstance().getReference().child("channels").child("users");
                        ValueEventListener usersListener = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // When the users node has no children, no record is collected,
                                // so the steps below treat this as a first Facebook login.
                                if (dataSnapshot.hasChildren()){
                                    // Collect the user records whose senderId matches the signed-in user
                                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                        // A fresh UserDetails is built for each child, so fields
                                        // from one record do not carry into the next.
                                        userDetails = new UserDetails();

                                        // The map holds just one entry, the child's key and its
                                        // value, so the inner loop runs once per child. Example: a
                                        // child keyed k1 with value {senderId:"u1",
                                        // inProgress:"true"} fills senderId u1 and inProgress
                                        // "true", and every other field stays unset.
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put(snapshot.getKey(), snapshot.getValue());
                                        for (Object value : map.values()) {
                                            // A child whose value is not a map gives a UserDetails
                                            // with no senderId, so the uid check below drops it.
                                            if (value instanceof Map) {
                                                Map<String, Object> values = (Map<String, Object>) value;
                                                // Each field is copied only when the key exists and
                                                // has the expected type: String for scalars, Map for
                                                // follower and link style data, List for interests
                                                // and places. Any other type leaves that field unset
                                                // without an error.
                                                if (values.containsKey("inProgress") && values.get("inProgress") instanceof String) {
                                                    userDetails.setInProgress((String) values.get("inProgress"));
                                                }
                                                if (values.containsKey("status") && values.get("status") instanceof String) {
                                                    userDetails.setStatus((String) values.get("status"));
                                                }
                                                if (values.containsKey("expiry") && values.get("expiry") instanceof String) {
                                                    userDetails.setExpiry((String) values.get("expiry"));
                                                }
                                                if (values.containsKey("about") && values.get("about") instanceof String) {
                                                    userDetails.setAbout((String) values.get("about"));
                                                }
                                                if (values.containsKey("email") && values.get("email") instanceof String) {
                                                    userDetails.setEmail((String) values.get("email"));
                                                }
                                                if (values.containsKey("city") && values.get("city") instanceof String) {
                                                    userDetails.setCity((String) values.get("city"));
                                                }
                                                if (values.containsKey("latitude") && values.get("latitude") instanceof String) {
                                                    userDetails.setLatitude((String) values.get("latitude"));
                                                }
                                                if (values.containsKey("longitude") && values.get("longitude") instanceof String) {
                                                    userDetails.setLongitude((String) values.get("longitude"));
                                                }
                                                if (values.containsKey("senderId") && values.get("senderId") instanceof String) {
                                                    userDetails.setSenderId((String) values.get("senderId"));
                                                }
                                                if (values.containsKey("skills") && values.get("skills") instanceof String) {
                                                    userDetails.setSkills((String) values.get("skills"));
                                                }
                                                if (values.containsKey("userFirstName") && values.get("userFirstName") instanceof String) {
                                                    userDetails.setUserFirstName((String) values.get("userFirstName"));
                                                }
                                                if (values.containsKey("userFullName") && values.get("userFullName") instanceof String) {
                                                    userDetails.setUserFullName((String) values.get("userFullName"));
                                                }
                                                if (values.containsKey("userLastName") && values.get("userLastName") instanceof String) {
                                                    userDetails.setUserLastName((String) values.get("userLastName"));
                                                }
                                                if (values.containsKey("profileImg100") && values.get("profileImg100") instanceof String) {
                                                    userDetails.setProfileImg100((String) values.get("profileImg100"));
                                                }
                                                if (values.containsKey("profileImg350") && values.get("profileImg350") instanceof String) {
                                                    userDetails.setProfileImg350((String) values.get("profileImg350"));
                                                }
                                                if (values.containsKey("email") && values.get("email") instanceof String) {
                                                    userDetails.setEmail((String) values.get("email"));
                                                }

                                                if (values.containsKey("followers") && values.get("followers") instanceof Map) {
                                                    userDetails.setFollowers((HashMap<String, String>) values.get("followers"));
                                                }
                                                if (values.containsKey("following") && values.get("following") instanceof Map) {
                                                    userDetails.setFollowing((HashMap<String, String>) values.get("following"));
                                                }
                                                if (values.containsKey("linkAccounts") && values.get("linkAccounts") instanceof Map) {
                                                    userDetails.setLinkAccounts((HashMap<String, String>) values.get("linkAccounts"));
                                                }

                                                if (values.containsKey("tipIdList") && values.get("tipIdList") instanceof Map) {
                                                    userDetails.setTipIdList((HashMap<String, String>) values.get("tipIdList"));
                                                }
                                                if (values.containsKey("upvote") && values.get("upvote") instanceof Map) {
                                                    userDetails.setUpvote((HashMap<String, String>) values.get("upvote"));
                                                }
                                                if (values.containsKey("interests") && values.get("interests") instanceof List) {
                                                    userDetails.setInterests((ArrayList<String>) values.get("interests"));
                                                }
                                                if (values.containsKey("placesVisited") && values.get("placesVisited") instanceof List) {
                                                    userDetails.setPlacesVisited((ArrayList<String>) values.get("placesVisited"));
                                                }
                                                if (values.containsKey("placesGoingTo") && values.get("placesGoingTo") instanceof List) {
                                                    userDetails.setPlacesGoingTo((ArrayList<String>) values.get("placesGoingTo"));
                                                }
                                            }
                                        }

                                        // Only records owned by the signed-in user are kept. The
                                        // contains check relies on UserDetails equality to skip a
                                        // record already in the list.
                                        if (userDetails!=null && userDetails.getSenderId()!=null && userDetails.getSenderId().equals(user.getUid())) {
                                            if (!userDetailsList.contains(userDetails)) {
                                                userDetailsList.add(userDetails);
                                            }
                                        }
                                    }
                                }
                                // A non-empty list means the user already has a record. An empty
                                // list, either because no child matched or because the node had no
                                // children, leads to creating a new record.
                                if (userDetailsList!=null) {
                                    if (userDetailsList.size() > 0) {
                                        for (UserDetails details : userDetailsList) {
                                            if (details.getSenderId()!=null && details.getSenderId().equals(user.getUid())) {
                                                // A record with any non-null inProgress is treated
                                                // as an unfinished profile and goes to the edit
                                                // screen, with EDIT set to main. Otherwise the user
                                                // goes to the dashboard. Example: inProgress "true"
                                                // leads to NomadEditProfileActivity.
                                                if (details.getInProgress() != null) {
                                                    intent = new Intent(MainActivity.this, NomadEditProfileActivity.class);
                                                    spu.saveSharedPreferences(MainActivity.this, "EDIT", "main");
                                                } else {
                                                    intent = new Intent(MainActivity.this, NomadDashboardActivity.class);
                                                }
                                                // The session preferences are written before
                                                // startActivity so the next screen can read the user
                                                // id, name, email and login type.
                                                spu.saveSharedPreferences(MainActivity.this, "PREF_USER_ID", user.getUid());
                                                spu.saveSharedPreferences(MainActivity.this, "PREF_USER_NAME", userName);
                                                spu.saveSharedPreferences(MainActivity.this, "PREF_USER_EMAIL", userEmail);
                                                spu.saveSharedPreferences(MainActivity.this, "PREF_LOGIN_TYPE", "fb_login");
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } else {
                                        // This local variable shadows the userDetails field. The
                                        // new record gets the uid as senderId, the Facebook
                                        // display name and email, and inProgress "true".
                                        UserDetails userDetails = new UserDetails();
                                        userDetails.setSenderId(user.getUid());
                                        userDetails.setUserFullName(userName);
                                        userDetails.setEmail(userEmail);
                                        userDetails.setInProgress("true");
                                        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                                        // The new record is handed to CommonCode together with the
                                        // database root, and the user is sent to edit profile with
                                        // the same session preferences as an existing user. EDIT
                                        // is not written on this path.
                                        commonCode.writeNewUser(databaseReference, userDetails);
                                        spu.saveSharedPreferences(MainActivity.this, "PREF_USER_ID", user.getUid());
                                        spu.saveSharedPreferences(MainActivity.this, "PREF_USER_NAME", userName);
                                        spu.saveSharedPreferences(MainActivity.this, "PREF_USER_EMAIL", userEmail);
                                        spu.saveSharedPreferences(MainActivity.this, "PREF_LOGIN_TYPE", "fb_login");
                                        intent = new Intent(MainActivity.this, NomadEditProfileActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                                // Dismisses the progress dialog shown on Facebook success; a
                                // cancelled read and a failed sign-in dismiss it below.
                                hideDialog();
                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A cancelled read closes the dialog and shows the same
                                // auth_failed message as a failed sign-in, and the user stays on
                                // this screen.
                                hideDialog();
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.auth_failed), Toast.LENGTH_SHORT).show();
                            }
                        };
                        // The users reference and the listener are passed to CommonCode, and the
                        // callbacks above run when it delivers the users data.
                        commonCode.singleEventListener(usersRef,usersListener);
                        Log.e("uid", user.getUid() + " or " + user.getProviderId());
                    }
                } else {
                    Log.e(TAG, "signInWithCredential:failure", task.getException());
                    hideDialog();
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.auth_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to the Facebook manager is what triggers the callback registered
        // in onCreate.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Only the Facebook button is handled here; a click from any other view falls through the
        // switch and does nothing.
        switch (view.getId()) {
            case R.id.img_btn_connect_with_fb:
                // Starts the Facebook login flow with read permissions only. The result comes back
                // through onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_photos", "email","public_profile","user_location","user_tagged_places"));
                break;
        }
    }

    private void showDialog() {
        try {
            // A new dialog is built on each call, and the reference to any earlier one is
            // replaced.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.loading_data));
            progressDialog.setCanceledOnTouchOutside(false);
            // The dialog is not shown while the activity is finishing, because showing it would
            // need a valid window.
            if (!isFinishing()) {
                progressDialog.show();
            }
            progressDialog.setCancelable(false);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    private void hideDialog() {
        // The null check and the reset to null make repeated calls harmless; sign-in failure, read
        // success and read cancel all call this.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the listener here keeps a stopped activity from receiving auth callbacks or
        // writing PREF_LOGGED_IN.
        mAuth.removeAuthStateListener(mAuthListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The filter keys are reset each time this activity is destroyed, including when finish is
        // called after moving to another screen.
        ResetSPUBtnsFilter();
    }

    /**
     * Writes fixed values to filter keys through SharedPreferencesUtils. Each *_clicked flag
     * becomes false, and each Seek_ text key is overwritten with a fixed string. The two Seek_BAR
     * flags at the end are written as booleans.
     */
    private void ResetSPUBtnsFilter(){
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"Budget_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"Luxry_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"prize_range_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"warm_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"cold_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"TempRange_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"TempRange_ONLYBtn_clicked_0TO40",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"clean_air_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"beach_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"Scenic_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"city_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"mountains_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"nightlife_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"asia_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"africa_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"Antartica_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"Europe_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"Australia_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"south_africa_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"north_america_Btn_clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"Jan_btn_Clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"FEB_btn_Clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"MAR_btn_Clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"APR_btn_Clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"MAY_btn_Clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"JUN_btn_Clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"JUL_btn_Clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"AUG_btn_Clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"SEP_btn_Clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"OCT_btn_Clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"NOV_btn_Clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"DEC_btn_Clicked",false);
        A_spu_Utils.saveSharedPreferences(MainActivity.this,"Seek_TempColdMin_btn_Clicked","");
        A_spu_Utils.saveSharedPreferences(MainActivity.this,"Seek_TempColdMaxp_btn_Clicked","");
        A_spu_Utils.saveSharedPreferences(MainActivity.this,"Seek_TempWarmMin_btn_Clicked","");
        A_spu_Utils.saveSharedPreferences(MainActivity.this,"Seek_TempWarmMaxp_btn_Clicked","");
        A_spu_Utils.saveSharedPreferences(MainActivity.this,"Seek_internet_btn_Clicked","");
        A_spu_Utils.saveSharedPreferences(MainActivity.this,"Seek_Loc_btn_Clicked","");
        A_spu_Utils.saveSharedPreferences(MainActivity.this,"Seek_saveText_prize_Min","");
        A_spu_Utils.saveSharedPreferences(MainActivity.this,"Seek_saveText_prize_Max","");
        A_spu_Utils.saveSharedPreferences(MainActivity.this,"Seek_saveText_temp_range_Min","");
        A_spu_Utils.saveSharedPreferences(MainActivity.this,"Seek_saveText_temp_range_Max","");
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"Seek_BAR_Temp_btn_Clicked",false);
        A_spu_Utils.saveSharedPreferencesBoolean(MainActivity.this,"Seek_BAR_internet_btn_Clicked",false);
    }
}
