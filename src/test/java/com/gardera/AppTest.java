package com.gardera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.gardera.Utils.SharedPreferencesUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Runs each case on a fresh app whose stand-in database starts from the seed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String ANA = "uAnaSilvaLisbon01";
    protected final SharedPreferencesUtil spu = new SharedPreferencesUtil();

    /**
     * Each case has a new app, but the Facebook SDK initialises once per run and keeps the first
     * one, whose preferences the screens would then read through it, and its logged-in token.
     */
    @Before
    public void startFromSeed() throws Exception {
        Field context = FacebookSdk.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(null, app());
        AccessToken.setCurrentAccessToken(null);
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        FirebaseStorage.reset();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen the activity started last, waiting a little for starts from other threads. */
    protected static Intent next(Activity from) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen started");
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(int res) {
        return app().getString(res);
    }

    /** The device's position, from its network provider, with location allowed. */
    protected static void deviceAt(double latitude, double longitude) {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(locations).simulateLocation(here);
    }

    /** Signs in as a seeded user the way the login screens leave it in the preferences. */
    protected void loggedIn(String uid, boolean profileSet) {
        spu.saveSharedPreferencesBoolean(app(), "PREF_LOGGED_IN", true);
        spu.saveSharedPreferencesBoolean(app(), "PREF_USER_PROFILE_SET", profileSet);
        spu.saveSharedPreferences(app(), "PREF_USER_ID", uid);
    }

    /** Sets a value in the stand-in database, as earlier use of the app would have left it. */
    protected static void dbSet(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        idle();
    }

    /** The stand-in database's value at a path. */
    protected static Object db(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }
}
