/*
 * Robolectric tests of the logged-in user's own profile tab on the dashboard. profile() starts the
 * dashboard on that tab and returns its fragment. pick() drives the city picker the tab starts and
 * hands its result back by hand, as Android does when the picker finishes. Chip rows are read with
 * NomadsTest.texts, and each change to places to visit is checked under both the users and
 * newusers branches of the database.
 */
package com.gardera.profileTab;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gardera.AppTest;
import com.gardera.GetCitiesActivity;
import com.gardera.R;
import com.gardera.gardeRa.MainActivity;
import com.gardera.gardeRa.NomadDashboardActivity;
import com.gardera.gardeRa.NomadEditProfileActivity;
import com.gardera.nomadsTab.Activities.NomadProfileActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.gardera.nomadsTab.NomadsTest.at;
import static com.gardera.nomadsTab.NomadsTest.marker;
import static com.gardera.nomadsTab.NomadsTest.subscribedWithBrowser;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OwnProfileTest extends AppTest {

    /**
     * Replaced on each call of profile(), because some steps finish the dashboard and the next one
     * starts a new one.
     */
    private NomadDashboardActivity dash;

    /** Ana's profile tab, from her record (its map comes 500 ms later). */
    private FragmentNomadProfile profile() {
        loggedIn(ANA, true);
        dash = start(NomadDashboardActivity.class);
        NomadDashboardActivity.mBottomNavigationView.setSelectedItemId(R.id.bb_menu_profile);
        // idleFor moves the main looper's clock forward, which is what lets the delayed map task
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The dashboard container holds the fragment of the tab being shown, here the profile.
        return (FragmentNomadProfile) dash.getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
    }

    private List<String> texts(int row) {
        // Delegates to the shared helper with a view from this dashboard.
        return com.gardera.nomadsTab.NomadsTest.texts(dash.findViewById(row));
    }

    private ViewGroup child(int row, int index) {
        // Returns one entry of a row so a test can reach the clickable view inside it.
        return (ViewGroup) ((ViewGroup) dash.findViewById(row)).getChildAt(index);
    }

    /** Picks a city in the picker the profile started and hands the result back. */
    private void pick(int city) throws Exception {
        ((ViewGroup) dash.findViewById(R.id.ll_view_places_to_visit)).getChildAt(0).performClick();
        // Child 0 is the add button, and the picker is built from the intent its click recorded.
        Intent started = next(dash);
        GetCitiesActivity cities = start(GetCitiesActivity.class, started);
        ((ListView) ((ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, city, city);
        // The first child of the picker's content view is its list. Clicking position city sets
        // the picker's result, which is handed to the dashboard as the reply to the recorded
        // request.
        shadowOf(dash).receiveResult(started, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        idle();
    }

    @Test
    public void showsStoredProfileAndAddsPlaceToVisit() throws Exception {
        FragmentNomadProfile profile = profile();
        // The host may hand the user list again once the view exists.
        profile.setFragmentProfileData(NomadDashboardActivity.nomadUserList);
        assertEquals("Ana Silva", at(dash.findViewById(R.id.txt_profile_view_username)));
        assertEquals("Currently in Lisbon, Portugal", at(dash.findViewById(R.id.txt_at_location)));
        assertEquals(new LatLng(38.7223, -9.1393), marker(profile.getChildFragmentManager().findFragmentByTag("mapFragment")));
        // Places to visit show the add button first, then the stored places. Visited places and
        // interests are each split across two rows.
        assertEquals(Arrays.asList("+", "Canggu, Indonesia", "Medellin, Colombia"), texts(R.id.ll_view_places_to_visit));
        assertEquals(Arrays.asList("Berlin, Germany"), texts(R.id.ll_view_places_visited_1));
        assertEquals(Arrays.asList("Bangkok, Thailand"), texts(R.id.ll_view_places_visited_2));
        assertEquals(Arrays.asList("Surfing", "Coffee"), texts(R.id.ll_view_interests_1));
        assertEquals(Arrays.asList("Design"), texts(R.id.ll_view_interests_2));
        assertEquals(Arrays.asList("Jonas Weber", "Tom Baker"), texts(R.id.ll_friends_1));

        // Position 10 in the picker is a new place, so it is appended and written to both
        // branches.
        pick(10);
        List<String> places = Arrays.asList("Canggu, Indonesia", "Medellin, Colombia", "Prague, Czech Republic");
        assertEquals(places, db("channels/users/" + ANA + "/placesGoingTo"));
        assertEquals(places, db("channels/newusers/" + ANA + "/placesGoingTo"));
        assertEquals("Prague, Czech Republic", texts(R.id.ll_view_places_to_visit).get(3));
        // Position 0 is a place already visited, so the pick is refused with a toast and nothing
        // is written.
        pick(0);
        assertEquals("You have already visited this place", toast());
        assertEquals(places, db("channels/users/" + ANA + "/placesGoingTo"));
        ((ViewGroup) dash.findViewById(R.id.ll_view_places_to_visit)).getChildAt(3).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The long press is on entry 3, the place just added. Confirming it removes that place and
        // leaves the first two in both branches.
        idle();
        assertEquals(places.subList(0, 2), db("channels/users/" + ANA + "/placesGoingTo"));
        assertEquals(places.subList(0, 2), db("channels/newusers/" + ANA + "/placesGoingTo"));

        // Added again, then gone from the server (deleted elsewhere) before its chip is deleted here.
        pick(10);
        dbSet("channels/users/" + ANA + "/placesGoingTo", places.subList(0, 2));
        ((ViewGroup) dash.findViewById(R.id.ll_view_places_to_visit)).getChildAt(3).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The row then matches the server's two places.
        assertEquals(Arrays.asList("+", "Canggu, Indonesia", "Medellin, Colombia"), texts(R.id.ll_view_places_to_visit));
    }

    @Test
    public void longPressDeletesPlaceToVisit() {
        // Entry 2 is the second stored place, after the add button and the first place. Removing
        // it leaves one place in both branches and in the row.
        profile();
        ((ViewGroup) dash.findViewById(R.id.ll_view_places_to_visit)).getChildAt(2).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Canggu, Indonesia"), db("channels/users/" + ANA + "/placesGoingTo"));
        assertEquals(Arrays.asList("Canggu, Indonesia"), db("channels/newusers/" + ANA + "/placesGoingTo"));
        assertEquals(Arrays.asList("+", "Canggu, Indonesia"), texts(R.id.ll_view_places_to_visit));
    }

    @Test
    public void followerMissingFromUserListIsLeftOut() throws Exception {
        // One follower id has no record in the loaded user list.
        dbSet("channels/users/" + ANA + "/followers", Map.of("uGoneUser99", "YES", "uMaleeSrisukBangkok03", "YES"));
        profile();
        assertEquals(Arrays.asList("Malee Srisuk"), texts(R.id.ll_friends_1));
        // Child 0 of the entry is the clickable view; it starts the follower's profile with their
        // id.
        child(R.id.ll_friends_1, 0).getChildAt(0).performClick();
        Intent follower = next(dash);
        assertEquals(NomadProfileActivity.class.getName(), follower.getComponent().getClassName());
        assertEquals("uMaleeSrisukBangkok03", follower.getStringExtra("senderId"));
    }

    @Test
    public void menuOpensEditorTipsAreMineAndLogoutGoesToEntry() throws Exception {
        // Each step finishes the dashboard or moves away from the tab, so profile() starts it
        // again before the next step.
        profile();
        // The edit item starts the editor and finishes the dashboard.
        shadowOf(dash).clickMenuItem(R.id.edit_profile_menu);
        assertEquals(NomadEditProfileActivity.class.getName(), next(dash).getComponent().getClassName());
        assertTrue(dash.isFinishing());
        profile();
        click(dash, R.id.capsule_view_tips);
        // The tips capsule lists only this user's two tips.
        assertEquals(2, ((RecyclerView) dash.findViewById(R.id.rv_tips)).getAdapter().getItemCount());
        profile();
        // Logging out clears the logged-in flag and starts MainActivity.
        click(dash, R.id.btn_logout);
        assertEquals(MainActivity.class.getName(), next(dash).getComponent().getClassName());
        assertFalse(spu.fetchSharedPreferencesBoolean(app(), "PREF_LOGGED_IN", true));
        assertTrue(dash.isFinishing());
    }

    @Test
    public void linksNeedProAndBackFollowsSubscription() {
        // A stored email makes the email icon visible.
        spu.saveSharedPreferences(app(), "PREF_USER_EMAIL", "ana.silva@example.com");
        FragmentNomadProfile profile = profile();
        assertEquals(View.VISIBLE, dash.findViewById(R.id.img_6_email).getVisibility());
        // Without the subscription, the website icon adds the pro page as a child fragment of the
        // profile and hides the bottom navigation. Back removes the page and shows the navigation
        // again.
        click(dash, R.id.img_7_website);
        assertNotNull(profile.getChildFragmentManager().findFragmentByTag("fragmentNomadProPage"));
        assertEquals(View.GONE, dash.findViewById(R.id.bottom_navigation).getVisibility());
        dash.onBackPressed();
        idle();
        assertNull(profile.getChildFragmentManager().findFragmentByTag("fragmentNomadProPage"));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.bottom_navigation).getVisibility());

        // With the flag and a browser, the website icon starts a view intent for the stored site.
        // The email icon starts an intent that wraps, under EXTRA_INTENT, one addressed to the
        // stored email.
        subscribedWithBrowser();
        click(dash, R.id.img_7_website);
        assertEquals("http://ana-silva.example.com", shadowOf(dash).getNextStartedActivity().getDataString());
        click(dash, R.id.img_6_email);
        Intent mail = shadowOf(dash).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"ana.silva@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // For a subscriber, back on the profile finishes the dashboard.
        dash.onBackPressed();
        assertTrue(dash.isFinishing());
    }
}
