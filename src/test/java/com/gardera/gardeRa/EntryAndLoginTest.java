/*
 * Robolectric tests of the way into the app: the splash's routing by stored login, the entry
 * screen's two buttons, e-mail sign-up and login, password reset, and Facebook login. Private
 * helpers read a started intent's target class, type into and read fields, collect the editor's
 * place chips, and drive a Facebook login. That login is driven by answering the FacebookActivity
 * request with a success result. After each step the tests check three kinds of state: the next
 * started intent, preferences read through spu, and records under channels/users.
 */
package com.gardera.gardeRa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.FacebookLoginResult;
import com.gardera.AppTest;
import com.gardera.R;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.gardera.nomadsTab.NomadsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EntryAndLoginTest extends AppTest {

    /** A Facebook user of the Graph API stand-in's table. */
    private static final String MARTA = "10000000000000001";

    /**
     * Returns the target class name; an intent without a component fails here with a
     * NullPointerException.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void splashRoutesByStoredLogin() throws Exception {
        // With no stored login the splash opens the entry screen; a login flagged false opens the
        // editor, and one flagged true opens the dashboard.
        assertEquals(MainActivity.class.getName(), screen(next(start(SplashActivity.class))));
        loggedIn(ANA, false);
        assertEquals(NomadEditProfileActivity.class.getName(), screen(next(start(SplashActivity.class))));
        loggedIn(ANA, true);
        Intent home = next(start(SplashActivity.class));
        assertEquals(NomadDashboardActivity.class.getName(), screen(home));
        // The third start's Home offers the pro plan.
        start(NomadDashboardActivity.class, home);
        // The latest dialog shown in the test must be a platform AlertDialog, or the cast fails.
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
        // Built through a controller instead of start() so the test can later take it through
        // pause, stop and destroy.
        ActivityController<NomadSignUpActivity> screen = Robolectric.buildActivity(NomadSignUpActivity.class).setup();
        NomadSignUpActivity signUp = screen.get();
        click(signUp, R.id.btn_sign_up_next);
        // With every field empty, the first required error lands on the field with id
        // img_separator_or, the one the name is typed into below.
        assertEquals(text(R.string.required), ((EditText) signUp.findViewById(R.id.img_separator_or)).getError().toString());

        type(signUp, R.id.img_separator_or, "Lea Roux");
        type(signUp, R.id.edt_login_email, "lea@example.com");
        // A three-character password passes the required checks but gets the min_pass toast; the
        // eight-character one below is accepted.
        type(signUp, R.id.edt_login_password, "abc");
        click(signUp, R.id.btn_sign_up_next);
        assertEquals(text(R.string.min_pass), toast());

        type(signUp, R.id.edt_login_password, "abcdef12");
        click(signUp, R.id.btn_sign_up_next);
        assertEquals(NomadEditProfileActivity.class.getName(), screen(next(signUp)));
        // The new user's id is read back from preferences and used as the record key in the
        // database.
        String uid = spu.fetchSharedPreferences(app(), "PREF_USER_ID", "");
        Map<?, ?> record = (Map<?, ?>) db("channels/users/" + uid);
        // inProgress is stored as the string "true"; the editor test shows it removed once a
        // profile save succeeds.
        assertEquals("true", record.get("inProgress"));
        assertEquals("Lea Roux", record.get("userFullName"));
        assertEquals("sign_up", spu.fetchSharedPreferences(app(), "PREF_LOGIN_TYPE", ""));

        // once the screen is gone, sign-in changes no longer reach it
        screen.pause().stop().destroy();
        // Logs are cleared only after destroy, so any SIGN_UP entry seen afterwards could only
        // come from the sign-out below.
        ShadowLog.clear();
        FirebaseAuth.getInstance().signOut();
        idle();
        assertTrue(ShadowLog.getLogsForTag("SIGN_UP").isEmpty());
    }

    @Test
    public void emailLoginGoesOnByRecord() throws Exception {
        NomadLoginActivity login = start(NomadLoginActivity.class);
        click(login, R.id.btn_login_next);
        // With both fields empty, the e-mail field gets the required error.
        assertEquals(text(R.string.required), ((EditText) login.findViewById(R.id.edt_login_email)).getError().toString());

        type(login, R.id.edt_login_email, "ana.silva@example.com");
        type(login, R.id.edt_login_password, "wrong-password");
        click(login, R.id.btn_login_next);
        // A wrong password gives the login_failed toast.
        assertEquals(text(R.string.login_failed), toast());

        type(login, R.id.edt_login_password, "lisbon2024");
        click(login, R.id.btn_login_next);
        Intent dashboard = next(login);
        assertEquals(NomadDashboardActivity.class.getName(), screen(dashboard));
        // On success the stored id equals ANA and the stored name comes from her record.
        assertEquals(ANA, spu.fetchSharedPreferences(app(), "PREF_USER_ID", ""));
        assertEquals("Ana Silva", spu.fetchSharedPreferences(app(), "PREF_USER_NAME", ""));

        // the dashboard keeps her record for the next start, her profile and its editor
        NomadDashboardActivity dash = start(NomadDashboardActivity.class, dashboard);
        // A fresh splash after the dashboard opened routes to the dashboard again, so the stored
        // login holds for the next start.
        assertEquals(NomadDashboardActivity.class.getName(), screen(next(start(SplashActivity.class))));
        NomadDashboardActivity.mBottomNavigationView.setSelectedItemId(R.id.bb_menu_profile);
        idle();
        assertEquals("Ana Silva", field(dash, R.id.txt_profile_view_username));
        assertEquals("Currently in Lisbon, Portugal", field(dash, R.id.txt_at_location));
        // The friend row is compared as an ordered list, so display order matters.
        assertEquals(Arrays.asList("Jonas Weber", "Tom Baker"), texts(dash.findViewById(R.id.ll_friends_1)));
        shadowOf(dash).clickMenuItem(R.id.edit_profile_menu);
        // The edit menu's intent opens the editor, which is filled from ANA's record without any
        // typing.
        NomadEditProfileActivity editor = start(NomadEditProfileActivity.class, next(dash));
        assertEquals("Ana Silva", field(editor, R.id.edt_name_content));
        assertEquals("Product designer working remotely from Lisbon.", field(editor, R.id.edt_about_content));
        assertEquals("Lisbon, Portugal", field(editor, R.id.edt_curr_loc_content));
        assertEquals("anasilva", field(editor, R.id.edt_insta_acc));
        assertEquals(Arrays.asList("Berlin, Germany", "Bangkok, Thailand"), placesVisited(editor));
    }

    @Test
    public void forgotPasswordSendsReset() {
        NomadLoginActivity login = start(NomadLoginActivity.class);
        click(login, R.id.txt_login_forgot_password);
        // Without an e-mail the reset asks for one; with one, the toast shows the email string.
        assertEquals(text(R.string.enter_email), toast());
        type(login, R.id.edt_login_email, "ana.silva@example.com");
        click(login, R.id.txt_login_forgot_password);
        assertEquals(text(R.string.email), toast());
    }

    /** Logs in through Facebook from a screen as a user of the Graph stand-in and returns the screen it opened next. */
    private Intent facebookLogin(Activity from, int button, String facebookUser) throws Exception {
        // The button must start FacebookActivity for a result. receiveResult then hands the screen
        // RESULT_OK with a success result for the given user id, as if that activity had returned.
        click(from, button);
        ShadowActivity.IntentForResult login = shadowOf(from).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", screen(login.intent));
        shadowOf(from).receiveResult(login.intent, Activity.RESULT_OK, FacebookLoginResult.success(login.intent, facebookUser));
        return next(from);
    }

    private static String field(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> placesVisited(Activity editor) {
        List<String> places = new ArrayList<>();
        // Rows are read first to second and chips left to right, so the list order follows the
        // layout.
        for (int row : new int[]{R.id.ll_places_visited_1, R.id.ll_places_visited_2}) {
            LinearLayout chips = (LinearLayout) editor.findViewById(row);
            for (int i = 0; i < chips.getChildCount(); i++) {
                places.add(((TextView) chips.getChildAt(i)).getText().toString());
            }
        }
        return places;
    }

    /** Opens the editor a login started, once Marta's /me and /me/posts have answered, and checks what they filled in. */
    private NomadEditProfileActivity martaEditor(Intent intent) throws Exception {
        assertEquals(NomadEditProfileActivity.class.getName(), screen(intent));
        NomadEditProfileActivity editor = start(NomadEditProfileActivity.class, intent);
        // Polls at most 60 times with 50 ms sleeps, about 3 seconds, until both the Facebook link
        // and a visited place are filled. Those fields fill in asynchronously; idle() runs work
        // that is waiting for the main thread. If the time runs out, the checks below fail.
        for (int i = 0; i < 60 && (field(editor, R.id.edt_fb_acc).isEmpty() || placesVisited(editor).isEmpty()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("Marta Nowak", field(editor, R.id.edt_name_content));
        assertEquals("UX designer working remotely, always near the sea.", field(editor, R.id.edt_about_content));
        assertEquals("Lisbon, Portugal", field(editor, R.id.edt_curr_loc_content));
        assertEquals("https://www.facebook.com/marta.nowak", field(editor, R.id.edt_fb_acc));
        assertTrue(placesVisited(editor).contains("Porto, Portugal"));
        return editor;
    }

    @Test
    public void facebookLoginOfTheFirstUserMakesTheRecord() throws Exception {
        // Runs once from the login screen and once from the entry screen, each time after emptying
        // the users node, so MARTA is always a first-time user.
        for (Class<? extends Activity> entry : Arrays.asList(NomadLoginActivity.class, MainActivity.class)) {
            dbSet("channels/users", null);
            Activity from = start(entry);
            // The two screens use different button ids for Facebook login.
            Intent next = facebookLogin(from, entry == MainActivity.class ? R.id.img_btn_connect_with_fb : R.id.img_btn_log_in_with_fb, MARTA);
            assertEquals(NomadEditProfileActivity.class.getName(), screen(next));
            // A dialog must have been shown during login and be closed by the time the editor
            // opens.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Marta Nowak", db("channels/users/" + spu.fetchSharedPreferences(app(), "PREF_USER_ID", "") + "/userFullName"));
        }
    }

    @Test
    public void facebookLoginMakesNewUserThenKnowsIt() throws Exception {
        // The first login, from the entry screen, creates a record marked inProgress and stores
        // the login type, name and e-mail in preferences.
        martaEditor(facebookLogin(start(MainActivity.class), R.id.img_btn_connect_with_fb, MARTA));
        String uid = spu.fetchSharedPreferences(app(), "PREF_USER_ID", "");
        Map<?, ?> record = (Map<?, ?>) db("channels/users/" + uid);
        assertEquals("true", record.get("inProgress"));
        assertEquals("Marta Nowak", record.get("userFullName"));
        assertEquals("marta.nowak@example.com", record.get("email"));
        assertEquals("fb_login", spu.fetchSharedPreferences(app(), "PREF_LOGIN_TYPE", ""));
        assertEquals("Marta Nowak", spu.fetchSharedPreferences(app(), "PREF_USER_NAME", ""));
        assertEquals("marta.nowak@example.com", spu.fetchSharedPreferences(app(), "PREF_USER_EMAIL", ""));

        // the same account again, now from the login screen, is known by its record and set up there
        NomadEditProfileActivity editor = martaEditor(facebookLogin(start(NomadLoginActivity.class), R.id.img_btn_log_in_with_fb, MARTA));
        // The repeat login resolves to the same uid, so no second record is made for a known
        // account.
        assertEquals(uid, spu.fetchSharedPreferences(app(), "PREF_USER_ID", ""));
        // Clicking view 3000 satisfies the save's interest check (see the save-order test in the
        // editor tests), so this save can succeed.
        editor.findViewById(3000).performClick();
        click(editor, R.id.btn_set_up_profile);
        // Advances the main looper by two seconds so work delayed after the save runs before the
        // next intent is read.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(NomadDashboardActivity.class.getName(), screen(next(editor)));
        record = (Map<?, ?>) db("channels/users/" + uid);
        assertEquals("Marta Nowak", record.get("userFullName"));
        assertEquals("marta.nowak@example.com", record.get("email"));
        assertEquals("Lisbon, Portugal", record.get("city"));
        assertTrue(((List<?>) record.get("placesVisited")).contains("Porto, Portugal"));
        // A successful save removes the inProgress flag from the record.
        assertNull(record.get("inProgress"));

        assertEquals(NomadDashboardActivity.class.getName(),
                screen(facebookLogin(start(MainActivity.class), R.id.img_btn_connect_with_fb, MARTA)));
        // The users node holds 5 entries, a count that would rise if any repeated login had made a
        // second record.
        assertTrue(((Map<?, ?>) db("channels/users")).size() == 5);
    }
}
