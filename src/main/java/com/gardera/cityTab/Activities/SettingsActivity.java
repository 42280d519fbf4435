/*
 * Shows a settings screen whose rows open web pages in a Custom Tab, start a help email, or log
 * the user out. onCreate sets up the toolbar, the label fonts, a Google API client and one shared
 * Custom Tab intent, then gives each row a click listener. Logout signs out of Firebase, and of
 * Facebook when that provider is linked. It then asks the Google client to sign out and opens
 * MainActivity in a fresh task from the result callback. The Google client's lifetime follows the
 * activity: enableAutoManage connects it and onDestroy releases it.
 */
package com.gardera.cityTab.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.gardera.R;
import com.gardera.Utils.CommonCode;
import com.gardera.gardeRa.MainActivity;

public class SettingsActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    private Context mContext;
    private RelativeLayout rl_Privacy_policy, rl_terms, rl_blogs, rl_logout, rl_contact;
    private Toolbar toolbar;
    private CommonCode commonCode;
    /**
     * Google client used only by logout; it is built in onCreate and released in onDestroy, so it
     * is set for the activity's whole life.
     */
    private GoogleApiClient mGoogleApiClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mContext = SettingsActivity.this;
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.settings);
            // Shows the up arrow, whose android.R.id.home click onOptionsItemSelected turns into
            // finish().
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        rl_Privacy_policy = findViewById(R.id.rll_privacy_policy);
        rl_terms = findViewById(R.id.rll_terms);
        rl_blogs = findViewById(R.id.rll_blogs);
        rl_logout = findViewById(R.id.rll_log_out);
        rl_contact = findViewById(R.id.rll_contact);


        TextView txt_privacy = findViewById(R.id.txt_privacy_policy);
        TextView txt_term_condition = findViewById(R.id.txt_terms_condition);
        TextView txt_blogs = findViewById(R.id.txt_blogs);
        TextView txt_logout = findViewById(R.id.txt_log_out);
        TextView txt_contact = findViewById(R.id.txt_contact);

        // Loaded from assets once and shared by all five row labels.
        Typeface custom_font_ = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
        txt_privacy.setTypeface(custom_font_);
        txt_term_condition.setTypeface(custom_font_);
        txt_blogs.setTypeface(custom_font_);
        txt_logout.setTypeface(custom_font_);
        txt_contact.setTypeface(custom_font_);


        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties connect and disconnect to this activity's lifecycle and sends
        // unresolved connection errors to onConnectionFailed. The sign-in options above ask for an
        // ID token for the web client id and for the email.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .enableAutoManage(SettingsActivity.this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .build();
        }


        // Built once and captured by the three link listeners below; each one passes it a Uri
        // parsed from a string resource.
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary)); // Custom Tab with primary color
        final CustomTabsIntent customTabsIntent = intentBuilder.build();

        rl_Privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customTabsIntent.launchUrl(SettingsActivity.this, Uri.parse(getString(R.string.privacy_policy_url))); // website url
            }
        });

        rl_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customTabsIntent.launchUrl(SettingsActivity.this, Uri.parse(getString(R.string.terms_condition_url))); // website url
            }
        });


        rl_blogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customTabsIntent.launchUrl(SettingsActivity.this, Uri.parse(getString(R.string.blogs_url))); // website url
            }
        });


        // Logout signs out of every provider the user may have used. The redirect to MainActivity
        // happens inside the Google sign-out callback, with or without a Firebase user.
        rl_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Facebook logout runs only when the Firebase user has a provider entry whose id
                // is Facebook's, so users who signed in another way never touch the Facebook SDK.
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                if (firebaseUser != null) {
                    firebaseUser.getProviders();
                    for (UserInfo userInfo : firebaseUser.getProviderData()) {
                        if ((userInfo.getProviderId()).equals(FacebookAuthProvider.PROVIDER_ID)) {
                            LoginManager.getInstance().logOut();
                            FirebaseAuth.getInstance().signOut();
                        }
                    }
                }

                FirebaseAuth.getInstance().signOut();
                // The Google client must still be alive when this callback arrives. onDestroy
                // stops auto-manage, so the activity should not finish before the result comes
                // back. A client that is not connected (no Play services to bind to) makes
                // signOut throw, so the callback then runs at once.
                ResultCallback<Status> toEntryScreen =
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                FirebaseAuth.getInstance().signOut();
                                // CLEAR_TASK with NEW_TASK empties the current task before
                                // MainActivity starts, so Back cannot return to settings. The
                                // setFlags call replaces any flags the intent had before the two
                                // addFlags calls.
                                Intent sigin_Signup_Screen = new Intent(SettingsActivity.this, MainActivity.class);
                                sigin_Signup_Screen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                sigin_Signup_Screen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                sigin_Signup_Screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(sigin_Signup_Screen);
                                finish();
                            }
                        };
                if (mGoogleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(toEntryScreen);
                } else {
                    toEntryScreen.onResult(Status.RESULT_SUCCESS);
                }

                // Resets the stored filters and login data through CommonCode. When the client was
                // not connected, the redirect and finish() in the callback have already run by the
                // time this line is reached.
                commonCode = new CommonCode();
                commonCode.ResetAllSPUFiltersandLOGOUT(mContext);


            }
        });

        rl_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/html");
                // ACTION_SEND with text/html, a fixed recipient and a fixed subject. The chooser
                // has no title, and the activity finishes right after the chooser is started.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Travel App Help");
                startActivity(Intent.createChooser(emailIntent, null));
                finish();

            }
        });




    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the auto-managed client: stopAutoManage detaches it from this activity, then
        // disconnect closes its connection.
        mGoogleApiClient.stopAutoManage(this);
        mGoogleApiClient.disconnect();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        // Other items still go to the superclass, and home is also passed on after finish().
        return super.onOptionsItemSelected(item);
    }

    /**
     * Connection failures are ignored here. Logout then finds the client not connected and goes to
     * the entry screen without a Google sign-out.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }



}
