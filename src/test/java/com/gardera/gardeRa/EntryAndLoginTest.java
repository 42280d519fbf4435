package com.gardera.gardeRa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.login.FacebookLoginResult;
import com.gardera.AppTest;
import com.gardera.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

import static com.gardera.nomadsTab.NomadsTest.at;
import static com.gardera.nomadsTab.NomadsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EntryAndLoginTest extends AppTest {

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void splashRoutesByStoredLogin() throws Exception {
        assertEquals(MainActivity.class.getName(), screen(next(start(SplashActivity.class))));
        loggedIn(ANA, false);
        assertEquals(NomadEditProfileActivity.class.getName(), screen(next(start(SplashActivity.class))));
        loggedIn(ANA, true);
        Intent home = next(start(SplashActivity.class));
        assertEquals(NomadDashboardActivity.class.getName(), screen(home));
        // The third start's Home offers the pro plan.
        start(NomadDashboardActivity.class, home);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        assertEquals(text(R.string.upgrade_to_pro), shadowOf(offer).getTitle());
    }

    @Test
    public void entryOpensSignUpAndLogin() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.img_sign_up_with_email);
        assertEquals(NomadSignUpActivity.class.getName(), screen(next(main)));
        main = start(MainActivity.class);
        click(main, R.id.txt_sub_sign_up_5);
        assertEquals(NomadLoginActivity.class.getName(), screen(next(main)));
    }

    @Test
    public void signUpCreatesRecordAndOpensEditor() throws Exception {
        NomadSignUpActivity signUp = start(NomadSignUpActivity.class);
        click(signUp, R.id.btn_sign_up_next);
        assertEquals(text(R.string.required), ((EditText) signUp.findViewById(R.id.img_separator_or)).getError().toString());

        type(signUp, R.id.img_separator_or, "Lea Roux");
        type(signUp, R.id.edt_login_email, "lea@example.com");
        type(signUp, R.id.edt_login_password, "abc");
        click(signUp, R.id.btn_sign_up_next);
        assertEquals(text(R.string.min_pass), toast());

        type(signUp, R.id.edt_login_password, "abcdef12");
        click(signUp, R.id.btn_sign_up_next);
        assertEquals(NomadEditProfileActivity.class.getName(), screen(next(signUp)));
        String uid = spu.fetchSharedPreferences(app(), "PREF_USER_ID", "");
        Map<?, ?> record = (Map<?, ?>) db("channels/users/" + uid);
        assertEquals("true", record.get("inProgress"));
        assertEquals("Lea Roux", record.get("userFullName"));
        assertEquals("sign_up", spu.fetchSharedPreferences(app(), "PREF_LOGIN_TYPE", ""));
    }

    @Test
    public void emailLoginGoesOnByRecord() throws Exception {
        NomadLoginActivity login = start(NomadLoginActivity.class);
        click(login, R.id.btn_login_next);
        assertEquals(text(R.string.required), ((EditText) login.findViewById(R.id.edt_login_email)).getError().toString());

        type(login, R.id.edt_login_email, "ana.silva@example.com");
        type(login, R.id.edt_login_password, "wrong-password");
        click(login, R.id.btn_login_next);
        assertEquals(text(R.string.login_failed), toast());

        type(login, R.id.edt_login_password, "lisbon2024");
        click(login, R.id.btn_login_next);
        Intent dashboard = next(login);
        assertEquals(NomadDashboardActivity.class.getName(), screen(dashboard));
        assertEquals(ANA, spu.fetchSharedPreferences(app(), "PREF_USER_ID", ""));
        assertEquals("Ana Silva", spu.fetchSharedPreferences(app(), "PREF_USER_NAME", ""));

        // the dashboard keeps her record for the next start, her profile and its editor
        NomadDashboardActivity dash = start(NomadDashboardActivity.class, dashboard);
        assertEquals(NomadDashboardActivity.class.getName(), screen(next(start(SplashActivity.class))));
        NomadDashboardActivity.mBottomNavigationView.setSelectedItemId(R.id.bb_menu_profile);
        idle();
        assertEquals("Ana Silva", at(dash.findViewById(R.id.txt_profile_view_username)));
        assertEquals("Currently in Lisbon, Portugal", at(dash.findViewById(R.id.txt_at_location)));
        assertEquals(Arrays.asList("Jonas Weber", "Tom Baker"), texts(dash.findViewById(R.id.ll_friends_1)));
        shadowOf(dash).clickMenuItem(R.id.edit_profile_menu);
        NomadEditProfileActivity editor = start(NomadEditProfileActivity.class, next(dash));
        assertEquals("Ana Silva", at(editor.findViewById(R.id.edt_name_content)));
        assertEquals("Product designer working remotely from Lisbon.", at(editor.findViewById(R.id.edt_about_content)));
        assertEquals("Lisbon, Portugal", at(editor.findViewById(R.id.edt_curr_loc_content)));
        assertEquals("anasilva", at(editor.findViewById(R.id.edt_insta_acc)));
        assertEquals(Arrays.asList("Bangkok, Thailand"), texts(editor.findViewById(R.id.ll_places_visited_2)));
    }

    @Test
    public void forgotPasswordSendsReset() {
        NomadLoginActivity login = start(NomadLoginActivity.class);
        click(login, R.id.txt_login_forgot_password);
        assertEquals(text(R.string.enter_email), toast());
        type(login, R.id.edt_login_email, "ana.silva@example.com");
        click(login, R.id.txt_login_forgot_password);
        assertEquals(text(R.string.email), toast());
    }

    /** Logs in through Facebook from a screen and returns the screen it opened next. */
    private String facebookLogin(Activity from, int button, String token) throws Exception {
        click(from, button);
        ShadowActivity.IntentForResult login = shadowOf(from).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", screen(login.intent));
        shadowOf(from).receiveResult(login.intent, Activity.RESULT_OK, FacebookLoginResult.success(login.intent, token));
        return screen(next(from));
    }

    @Test
    public void facebookLoginMakesNewUserThenKnowsIt() throws Exception {
        assertEquals(NomadEditProfileActivity.class.getName(),
                facebookLogin(start(MainActivity.class), R.id.img_btn_connect_with_fb, "token-1"));
        String uid = spu.fetchSharedPreferences(app(), "PREF_USER_ID", "");
        assertEquals("true", ((Map<?, ?>) db("channels/users/" + uid)).get("inProgress"));
        assertEquals("fb_login", spu.fetchSharedPreferences(app(), "PREF_LOGIN_TYPE", ""));

        // the same account again, now from the login screen, is known by its record
        assertEquals(NomadEditProfileActivity.class.getName(),
                facebookLogin(start(NomadLoginActivity.class), R.id.img_btn_log_in_with_fb, "token-1"));
        assertEquals(uid, spu.fetchSharedPreferences(app(), "PREF_USER_ID", ""));
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("channels/users/" + uid + "/inProgress").setValue(null);
        assertEquals(NomadDashboardActivity.class.getName(),
                facebookLogin(start(MainActivity.class), R.id.img_btn_connect_with_fb, "token-1"));
        assertNull(db("channels/users/" + uid + "/inProgress"));
        assertTrue(((Map<?, ?>) db("channels/users")).size() == 5);
    }
}
