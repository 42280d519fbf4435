/*
 * Shows the splash layout, initializes Firebase, and records launch flags and an open counter in
 * shared preferences. After a one-second wait on a background thread, it picks the next screen
 * from the stored login state. A logged-in user with a profile goes to the dashboard, a logged-in
 * user without one goes to the profile editor, and anyone else goes to MainActivity; the splash
 * finishes in each case. onDestroy interrupts the waiting thread.
 */
package com.gardera.gardeRa;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.gardera.R;
import com.gardera.Utils.CommonCode;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.Utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set on every splash onCreate: true when portrait_only is false, false when this screen locks
     * to portrait. Being static, it keeps its last value for the process.
     */
    public static boolean screenOrientation = false;

    private Context mContext;
    private Thread background;
    private SharedPreferencesUtil spu;
    private SharedPreferencesUtils spus;
    private CommonCode commonCode;

    private HashMap<String, String> versionMap;
    private ArrayList<Integer> keyList;
    private ArrayList<Object> valueList;
    private LinkedHashMap<String, String> linkedHashMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initializes the default Firebase app before the next screens call
        // FirebaseAuth.getInstance.
        FirebaseApp.initializeApp(this);


        if (!getResources().getBoolean(
                R.bool.portrait_only)) {
            screenOrientation = true;
        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            screenOrientation = false;
        }

        setContentView(R.layout.activity_splash);

        mContext = this;
        spu = new SharedPreferencesUtil();
        spus = new SharedPreferencesUtils();
        commonCode = new CommonCode();
        versionMap = new HashMap<>();
        keyList = new ArrayList<>();
        valueList = new ArrayList<>();
        linkedHashMap = new LinkedHashMap<>();

        // Both flags are forced to true on every launch, overwriting earlier values. The open
        // counter below is stored as a string and parsed back, so a missing value goes from "0" to
        // "1" and a stored "2" becomes "3".
        spus.saveSharedPreferencesBoolean(SplashActivity.this, "random_btn_clicked", true);
        spu.saveSharedPreferencesBoolean(mContext, "PREFS_CANCEL_INAPP_CARD", true);
        // Counts this start; Home offers the pro plan when the count reads 3.
        spu.saveSharedPreferences(mContext, "PREF_APP_OPEN_COUNT", String.valueOf(Integer.parseInt(spu.fetchSharedPreferences(mContext, "PREF_APP_OPEN_COUNT", "0")) + 1));

        // The wait and navigation run off the main thread so onCreate returns and the splash
        // layout can be drawn.
        background = new Thread() {
            public void run() {
                try {
                    // Thread will sleep for 1 seconds
                    sleep(1000);

                    String TAG = "SplashScreen";
                    Log.e(TAG, "Checking user's status...");

                    // check if already logged in
                    if (spu.fetchSharedPreferencesBoolean(SplashActivity.this,
                            "PREF_LOGGED_IN", false)) {

                        // already logged in, check for PREF_USER_PROFILE_SET
                        if (spu.fetchSharedPreferencesBoolean(SplashActivity.this, "PREF_USER_PROFILE_SET", false)) {
                            Log.e(TAG, "Logged in, profile set.. redirecting to Home");
                            Intent dashboardIntent = new Intent(getBaseContext(), NomadDashboardActivity.class);
                            startActivity(dashboardIntent);
                            finish();

                        } else {
                            // Reached when PREF_LOGGED_IN is true but PREF_USER_PROFILE_SET is
                            // absent or false. NomadSignUpActivity sets only the first, so a
                            // relaunch after sign-up lands here.
                            Log.e(TAG, "Logged in, profile not set.. redirecting to Edit screen");
                            Intent profileIntent = new Intent(getBaseContext(), NomadEditProfileActivity.class);
                            startActivity(profileIntent);
                            finish();

                        }
                    } else {
                        Log.e(TAG, "New login, profile not set.. redirecting to Login screen");
                        // PREF_LOGGED_IN defaults to false when never stored, so a fresh install
                        // takes this branch.
                        Intent loginIntent = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(loginIntent);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("SplashScreen", "error");
                }
            }
        };
        background.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the splash during the wait interrupts the sleep, so no next screen is opened.
        background.interrupt();
    }
}
