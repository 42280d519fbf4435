/*
 * Robolectric tests of the profile editor, most reached through e-mail sign-up. They cover the
 * prefilled name, the verify dialog and interest toggles, city picks through GetCitiesActivity,
 * deleting a place by long press, and cropping a photo. They also cover saving to the database and
 * reopening from stored data. pickCity and the crop steps return results by calling receiveResult
 * on the editor's shadow. Saves are judged by the toast save() returns, the records under
 * channels/users and channels/newusers, and preferences. A Geocoder shadow covers a device with no
 * geocoding backend.
 */
package com.gardera.gardeRa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardera.AppTest;
import com.gardera.GetCitiesActivity;
import com.gardera.R;
import com.google.firebase.database.FirebaseDatabase;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileEditorTest extends AppTest {

    /** Signs up Lea through the sign-up screen and opens the editor it starts. */
    private NomadEditProfileActivity signedUpEditor() throws Exception {
        NomadSignUpActivity signUp = start(NomadSignUpActivity.class);
        type(signUp, R.id.img_separator_or, "Lea Roux");
        type(signUp, R.id.edt_login_email, "lea@example.com");
        // Eight characters, long enough where three are rejected in the sign-up test.
        type(signUp, R.id.edt_login_password, "abcdef12");
        click(signUp, R.id.btn_sign_up_next);
        return start(NomadEditProfileActivity.class, next(signUp));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String field(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the city list from a button of the editor, taps a row and hands its answer back. */
    private static void pickCity(NomadEditProfileActivity editor, int button, int row) {
        click(editor, button);
        // The intent the button started is used to start GetCitiesActivity directly, so the city
        // screen gets exactly the editor's request.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        GetCitiesActivity cities = start(GetCitiesActivity.class, started.intent);
        // The list is taken as the first child of the content frame, so the city screen's root
        // view must be that ListView.
        ListView list = (ListView) ((ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0);
        // Row index doubles as the item id; row 0 yields "Lisbon, Portugal" in the save test.
        list.performItemClick(null, row, row);
        // The city screen's result code and intent go back unchanged, so a cancelled pick would
        // reach the editor as cancelled.
        shadowOf(editor).receiveResult(started.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        idle();
    }

    private static int chips(Activity editor, int... rows) {
        // Sums child views over the given rows; with no rows the sum is 0.
        int n = 0;
        for (int row : rows) {
            n += ((LinearLayout) editor.findViewById(row)).getChildCount();
        }
        return n;
    }

    private static String save(NomadEditProfileActivity editor) {
        // Returns the toast text the click leaves, which tests compare with string resources to
        // see which check stopped the save.
        click(editor, R.id.btn_set_up_profile);
        return toast();
    }

    @Test
    public void signUpPrefillsNameAsksToVerifyAndTogglesInterests() throws Exception {
        NomadEditProfileActivity editor = signedUpEditor();
        assertEquals("Lea Roux", field(editor, R.id.edt_name_content));
        // The about title ends with a space and the name, so the name follows some prefix.
        assertTrue(field(editor, R.id.txt_about_username_title).endsWith(" Lea Roux"));

        Dialog verify = ShadowDialog.getLatestDialog();
        assertTrue(verify.isShowing());
        assertEquals(text(R.string.verify_email_signup), ((TextView) verify.findViewById(android.R.id.message)).getText().toString());
        // Read with default false, so only a stored true passes.
        assertTrue(spu.fetchSharedPreferencesBoolean(app(), "PREF_VERIFY_EMAIL_AFTER_SIGNUP", false));

        // 31 interest chips spread over three rows.
        assertEquals(31, chips(editor, R.id.ll_interests_1, R.id.ll_interests_2, R.id.ll_interests_3));
        TextView chip = (TextView) editor.findViewById(3030);
        // The view with id 3030 starts in some plain color; the first click turns it black, the
        // second restores the first color.
        int plain = chip.getCurrentTextColor();
        chip.performClick();
        assertEquals(editor.getResources().getColor(R.color.black), chip.getCurrentTextColor());
        chip.performClick();
        assertEquals(plain, chip.getCurrentTextColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesCitiesPhotoAndOpensDashboardThenPrefillsFromStore() throws Exception {
        NomadEditProfileActivity editor = signedUpEditor();
        String uid = spu.fetchSharedPreferences(app(), "PREF_USER_ID", "");
        // The current city is picked first, then two visited places; the current city also shows
        // as a place chip, so the count is 3.
        pickCity(editor, R.id.rl_current_loc_content, 0);
        assertEquals("Lisbon, Portugal", field(editor, R.id.edt_curr_loc_content));
        pickCity(editor, R.id.btn_add_location, 1);
        pickCity(editor, R.id.btn_add_location, 2);
        assertEquals(3, chips(editor, R.id.ll_places_visited_1, R.id.ll_places_visited_2));

        // a long press on Berlin, then Delete
        TextView berlin = (TextView) ((LinearLayout) editor.findViewById(R.id.ll_places_visited_2)).getChildAt(0);
        assertEquals("Berlin, Germany", berlin.getText().toString());
        berlin.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, chips(editor, R.id.ll_places_visited_1, R.id.ll_places_visited_2));

        // the photo: the cropper asks for a picture, gets a PNG file and returns its crop
        click(editor, R.id.img_add_profile_picture);
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = start(CropImageActivity.class, crop.intent);
        // The cropper starts its own picker for a result. The test answers with a 600 by 400 PNG
        // file URI, then passes the cropper's result on to the editor.
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(600, 400))));
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
        // The cropped image's URI is kept under profileImg350 in both preferences and the record;
        // the file it names must be non-empty, and a profileImg100 entry is also written.
        String photo = spu.fetchSharedPreferences(app(), "profileImg350", "");
        assertTrue(new File(Uri.parse(photo).getPath()).length() > 0);
        assertEquals(photo, db("channels/users/" + uid + "/profileImg350"));
        assertNotNull(db("channels/users/" + uid + "/profileImg100"));

        // Clicking view 3003 once makes interests a one-element list, and the chip shows black
        // when the editor is reopened.
        editor.findViewById(3003).performClick();
        // The leading @ is dropped on save, so the record holds the bare handle.
        type(editor, R.id.edt_insta_acc, "@learoux");
        save(editor);
        // Two seconds on the main looper let delayed work after the save finish before the next
        // intent is read.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(NomadDashboardActivity.class.getName(), next(editor).getComponent().getClassName());
        Map<?, ?> user = (Map<?, ?>) db("channels/users/" + uid);
        assertNull(user.get("inProgress"));
        assertEquals("Lisbon, Portugal", user.get("city"));
        // Latitude is stored as a string.
        assertEquals("38.7223", user.get("latitude"));
        assertEquals(List.of("Yoga"), user.get("interests"));
        assertEquals(List.of("Lisbon, Portugal", "Barcelona, Spain"), user.get("placesVisited"));
        assertEquals(Map.of("instagram", "learoux"), user.get("linkAccounts"));
        // channels/free is not set in this test, so no status is written; compare the lifetime-pro
        // test.
        assertNull(user.get("status"));
        Map<?, ?> newUser = (Map<?, ?>) db("channels/newusers/" + uid);
        assertEquals("Lea Roux", newUser.get("userFullName"));
        // After the save, the login type that sign-up stored as "sign_up" reads "-1".
        assertEquals("-1", spu.fetchSharedPreferences(app(), "PREF_LOGIN_TYPE", ""));

        // opened again, the editor fills itself from what the save stored
        NomadEditProfileActivity again = start(NomadEditProfileActivity.class);
        assertEquals("Lea Roux", field(again, R.id.edt_name_content));
        assertEquals("Lisbon, Portugal", field(again, R.id.edt_curr_loc_content));
        assertEquals("learoux", field(again, R.id.edt_insta_acc));
        assertEquals(2, chips(again, R.id.ll_places_visited_1, R.id.ll_places_visited_2));
        assertEquals(again.getResources().getColor(R.color.black), ((TextView) again.findViewById(3003)).getCurrentTextColor());
    }

    @Test
    public void saveNamesTheFirstMissingDetail() throws Exception {
        // Each save stops at the first failing check and toasts it. Fixing fields one at a time
        // walks the order: name, location, interest, valid location, Facebook link, website,
        // linked account.
        NomadEditProfileActivity editor = signedUpEditor();
        type(editor, R.id.edt_name_content, "");
        assertEquals(text(R.string.select_name), save(editor));
        type(editor, R.id.edt_name_content, "Lea Roux");
        assertEquals(text(R.string.select_location), save(editor));
        // An unknown city passes the non-empty location check; it is rejected only after an
        // interest is chosen, so the interest check runs before the location is validated.
        type(editor, R.id.edt_curr_loc_content, "Atlantis");
        assertEquals(text(R.string.select_interest), save(editor));
        editor.findViewById(3000).performClick();
        assertEquals(text(R.string.select_valid_location), save(editor));
        type(editor, R.id.edt_curr_loc_content, "Berlin, Germany");
        // The bare Facebook URL text from resources counts as an invalid link.
        type(editor, R.id.edt_fb_acc, text(R.string.facebook_url));
        assertEquals(text(R.string.facebool_link), save(editor));
        type(editor, R.id.edt_fb_acc, "");
        type(editor, R.id.edt_website_acc, "not a site");
        assertEquals(text(R.string.enter_website), save(editor));
        type(editor, R.id.edt_website_acc, "");
        // With every link empty the linked_account toast appears, so at least one link is
        // required; the lifetime-pro test passes with only a website.
        assertEquals(text(R.string.linked_account), save(editor));
        // No save succeeded, so the record still carries the string "true".
        assertEquals("true", db("channels/users/" + spu.fetchSharedPreferences(app(), "PREF_USER_ID", "") + "/inProgress"));
    }

    @Test
    public void firstSaveWhileFreeGrantsLifetimePro() throws Exception {
        // Setting channels/free to "1" before sign-up makes the first save write status profree
        // with a lifetime expiry.
        FirebaseDatabase.getInstance().getReference().child("channels/free").setValue("1");
        NomadEditProfileActivity editor = signedUpEditor();
        // A bare city name, unlike the unknown city in the save-order test, passes the
        // valid-location check here.
        type(editor, R.id.edt_curr_loc_content, "Tbilisi");
        editor.findViewById(3000).performClick();
        type(editor, R.id.edt_website_acc, "https://lea.example.com");
        save(editor);
        String user = "channels/users/" + spu.fetchSharedPreferences(app(), "PREF_USER_ID", "");
        assertEquals("profree", db(user + "/status"));
        assertEquals("lifetime", db(user + "/expiry"));
        assertEquals("https://lea.example.com", db(user + "/linkAccounts/website"));
        // The subscription flag is also stored in preferences, read with default false.
        assertTrue(spu.fetchSharedPreferencesBoolean(app(), "PREF_USER_SUBSCRIPTION", false));
    }

    @Test
    public void upAndBackLeaveByEditMark() throws Exception {
        loggedIn(ANA, false);
        // The EDIT preference picks where leaving goes: with "main" the back key opens the entry
        // screen; with "profile" the up button opens the dashboard. Either way the editor
        // finishes.
        spu.saveSharedPreferences(app(), "EDIT", "main");
        NomadEditProfileActivity editor = start(NomadEditProfileActivity.class);
        editor.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(editor).getComponent().getClassName());
        assertTrue(editor.isFinishing());
        spu.saveSharedPreferences(app(), "EDIT", "profile");
        editor = start(NomadEditProfileActivity.class);
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertEquals(NomadDashboardActivity.class.getName(), next(editor).getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    /** A device's geocoder without a backend service: every lookup answers null. */
    @Implements(Geocoder.class)
    public static class GeocoderWithoutBackend {
        /**
         * Counts lookups for this shadow instance.
         */
        private int asked;

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            // Calls 1 to 9 pass; a tenth fails the test, catching a loop that keeps asking after
            // null answers.
            assertTrue("the geocoder is asked again and again", ++asked < 10);
            return null;
        }
    }

    @Test
    @Config(shadows = GeocoderWithoutBackend.class)
    public void saveWithoutGeocoderAsksForValidLocation() throws Exception {
        NomadEditProfileActivity editor = signedUpEditor();
        type(editor, R.id.edt_curr_loc_content, "Lisbon, Portugal");
        editor.findViewById(3000).performClick();
        // A city that passes with the default geocoder is rejected when every lookup returns null.
        assertEquals(text(R.string.select_valid_location), save(editor));
    }

    private static File png(int width, int height) throws Exception {
        // Writes a one-color bitmap of the given size as a PNG into the cache dir, overwriting any
        // earlier file of that name; PNG is lossless, so the quality of 100 is ignored.
        File file = new File(app().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
