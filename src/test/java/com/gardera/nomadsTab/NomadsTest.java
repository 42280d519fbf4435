/*
 * Robolectric tests of the Nomads tab on the dashboard and of the nomad profile screen it opens.
 * Each test seeds the database with dbSet and the device position with deviceAt. Then nomads()
 * logs in, starts the dashboard and selects the tab, and page() switches pager tabs. The search
 * filter runs off the main thread, so every check of a list first goes through settle(), which
 * lays the window out and waits between looper drains. The static helpers texts, at, marker and
 * subscribedWithBrowser are also used by the own-profile tests.
 */
package com.gardera.nomadsTab;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardera.AppTest;
import com.gardera.R;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.gardeRa.NomadDashboardActivity;
import com.gardera.nomadsTab.Activities.NomadProfileActivity;
import com.gardera.nomadsTab.Fragments.FragmentNomadsPage;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NomadsTest extends AppTest {

    /**
     * Ids of other users in the seeded database; the logged-in user is ANA, from AppTest.
     */
    private static final String JONAS = "uJonasWeberBerlin02", MALEE = "uMaleeSrisukBangkok03", TOM = "uTomBakerChiangMai04";

    /**
     * Set by nomads(). The tests that recreate the activity assign both fields again, because the
     * views of a discarded activity are no longer on screen.
     */
    private NomadDashboardActivity dash;
    private ViewPager pager;

    /** Texts of a row: nomad names, chips, follower names; "+" for the add button. */
    public static List<String> texts(View row) {
        // Each child is reduced to one label. A view with the nomad-name id wins; otherwise a
        // group gives its second child; otherwise the child itself is used. Anything that is then
        // not a TextView becomes "+". A places row of the add button and two chips therefore reads
        // ["+", place, place].
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View child = ((ViewGroup) row).getChildAt(i), name = child.findViewById(R.id.txt_nomad_all_user_name);
            child = name != null ? name : child instanceof ViewGroup ? ((ViewGroup) child).getChildAt(1) : child;
            texts.add(child instanceof TextView ? at(child) : "+");
        }
        return texts;
    }

    public static String at(View text) {
        return ((TextView) text).getText().toString();
    }

    /**
     * Reads the Marker kept as the tag of the map view's first child, so the map must already have
     * added its pin or the call fails.
     */
    public static LatLng marker(Fragment map) {
        return ((Marker) ((ViewGroup) map.getView()).getChildAt(0).getTag()).getPosition();
    }

    /** A browser on the device, and the subscription the app stores after a purchase. */
    public static void subscribedWithBrowser() {
        // Sets the same subscription preference that the other tests set and read through spu.
        new SharedPreferencesUtil().saveSharedPreferencesBoolean(app(), "PREF_USER_SUBSCRIPTION", true);
        // An ACTION_VIEW filter for http with the default category lets an implicit view intent
        // for a web link resolve to the registered activity, so a link click starts an activity
        // the test can read back.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName browser = new ComponentName("com.example", "com.example.Browser");
        // addActivityIfNotPresent comes first because the filter is attached to an activity the
        // package manager must already know.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    private void nomads() {
        loggedIn(ANA, true);
        dash = start(NomadDashboardActivity.class);
        // The bottom navigation is a static field, so the tab is selected through the class rather
        // than the activity instance.
        NomadDashboardActivity.mBottomNavigationView.setSelectedItemId(R.id.bb_menu_nomads);
        settle();
        // The pager is looked up only after the Nomads tab is selected and settled.
        pager = dash.findViewById(R.id.view_pager_nomad);
    }

    /** Lays the screen out and lets the search filter (a worker thread) finish. */
    private void settle() {
        // Five rounds of drain, layout and a 30 ms sleep give the filter thread about 150 ms to
        // post its results. The layout pass in each round makes RecyclerView rows exist as child
        // views for texts().
        for (int i = 0; i < 5; i++) {
            idle();
            View root = dash.getWindow().getDecorView();
            // OR-ing a size with MeasureSpec.EXACTLY builds the same spec as makeMeasureSpec,
            // since the mode lives in the top bits and 1080 and 1920 fit in the size bits.
            root.measure(1080 | View.MeasureSpec.EXACTLY, 1920 | View.MeasureSpec.EXACTLY);
            root.layout(0, 0, 1080, 1920);
            SystemClock.sleep(30);
        }
    }

    /** The list of a tab, after selecting it. */
    private View page(int tab, int id) {
        pager.setCurrentItem(tab);
        settle();
        // The adapter's getItem result is used for its view, which works only if the adapter
        // returns the fragment already shown; a new instance would have no view and the lookup
        // would throw.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(id);
    }

    /**
     * The row is a position in the following list, and the intent its click started is replayed to
     * build the profile activity.
     */
    private NomadProfileActivity profile(int row) throws Exception {
        ((ViewGroup) dash.findViewById(R.id.rv_following)).getChildAt(row).performClick();
        return start(NomadProfileActivity.class, next(dash));
    }

    @Test
    public void allTabRowsAndSearchAcrossTabs() {
        // The first position is read when the tab opens. After the device moves, visiting tab 1
        // and then tab 0 rebuilds the near list, here to an empty one.
        deviceAt(13.7563, 100.5018);
        dbSet("channels/users/" + ANA + "/following", Map.of(JONAS, "YES", TOM, "YES"));
        nomads();
        assertEquals(Arrays.asList("Malee Srisuk"), texts(dash.findViewById(R.id.rv_near)));
        deviceAt(41.7151, 44.8271);
        page(1, R.id.rv_all_nomads);
        assertEquals(Collections.emptyList(), texts(page(0, R.id.rv_near)));
        // The following list follows the seeded map, JONAS then TOM, and the pro badge is visible
        // before any search.
        assertEquals(Arrays.asList("Jonas Weber", "Tom Baker"), texts(dash.findViewById(R.id.rv_following)));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.img_pro_nomad).getVisibility());

        ((FragmentNomadsPage) dash.getSupportFragmentManager().findFragmentById(R.id.dashboard_container)).searchCity("tom");
        // A search from the page fragment filters on the worker thread, so settle() runs before
        // reading. "tom" matching "Tom Baker" shows that case is ignored, and the near section and
        // pro badge are hidden while the search is active.
        settle();
        assertEquals(Arrays.asList("Tom Baker"), texts(dash.findViewById(R.id.rv_all)));
        assertEquals(View.GONE, dash.findViewById(R.id.ll_search_near).getVisibility());
        assertEquals(View.GONE, dash.findViewById(R.id.img_pro_nomad).getVisibility());
        // The same query also filters the list on tab 1.
        assertEquals(Arrays.asList("Tom Baker"), texts(page(1, R.id.rv_all_nomads)));
    }

    @Test
    public void nearTabShowsDeviceCityAndLeavesMeOut() {
        // At these coordinates the label reads "Lisbon, Portugal" but the list is empty, so the
        // logged-in user, whose profile is in that city, is left out.
        deviceAt(38.7223, -9.1393);
        nomads();
        assertEquals(Collections.emptyList(), texts(page(2, R.id.rv_all_nomads)));
        assertEquals("Lisbon, Portugal", at(page(2, R.id.txt_curr_location)));
        deviceAt(13.7563, 100.5018);
        // Visiting tab 0 and coming back to tab 2 makes the near page read the new position.
        page(0, R.id.rv_all);
        assertEquals(Arrays.asList("Malee Srisuk"), texts(page(2, R.id.rv_all_nomads)));
    }

    @Test
    public void refusedLocationOpensAppSettingsFromAllAndNear() throws Exception {
        // A false first-time flag is the once-refused location state, so the dashboard shows the
        // prompt whose positive button starts the app-details settings screen.
        spu.saveSharedPreferencesBoolean(app(), "PREF_FIRST_TIME_LOCATION", false);
        nomads();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(dash).getAction());
        // Tab 2 raises the same prompt again, found as the latest dialog.
        page(2, R.id.rv_all_nomads);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(dash).getAction());
    }

    @Test
    public void turningTheDeviceOnAllOrGoingToKeepsTheTabs() {
        deviceAt(13.7563, 100.5018);
        dbSet("channels/users/" + ANA + "/placesGoingTo", Arrays.asList("Medellin, Colombia", "Canggu, Indonesia"));
        loggedIn(ANA, true);
        // ActivityController keeps the activity so recreate() can rebuild it the way a
        // configuration change does; get() then returns the new instance.
        ActivityController<NomadDashboardActivity> turned = Robolectric.buildActivity(NomadDashboardActivity.class).setup();
        idle();
        // The Nomads tab is chosen before the first recreation, and the rebuilt activity must fill
        // its lists again.
        NomadDashboardActivity.mBottomNavigationView.setSelectedItemId(R.id.bb_menu_nomads);
        idle();
        dash = turned.recreate().get();
        settle();
        assertEquals(Arrays.asList("Malee Srisuk"), texts(dash.findViewById(R.id.rv_near)));
        assertEquals(Arrays.asList("Jonas Weber", "Malee Srisuk"), texts(dash.findViewById(R.id.rv_following)));
        // The pager is read from the new activity each time, because the old views are gone after
        // recreate().
        pager = dash.findViewById(R.id.view_pager_nomad);
        page(3, R.id.rv_all_nomads);
        dash = turned.recreate().get();
        pager = dash.findViewById(R.id.view_pager_nomad);
        // Tab 3 lists the same nomad again after the second rebuild.
        assertEquals(Arrays.asList("Tom Baker"), texts(page(3, R.id.rv_all_nomads)));
    }

    @Test
    public void goingToAndBeenThereMatchAllChosenPlacesButMe() {
        // The user is going to two places and has visited two others. Tab 3 matches nomads against
        // the going-to chips and tab 4 against the visited ones, and neither lists the user.
        dbSet("channels/users/" + ANA + "/placesGoingTo", Arrays.asList("Medellin, Colombia", "Canggu, Indonesia"));
        dbSet("channels/users/" + ANA + "/placesVisited", Arrays.asList("Bangkok, Thailand", "Berlin, Germany"));
        nomads();
        assertEquals(Arrays.asList("Tom Baker"), texts(page(3, R.id.rv_all_nomads)));
        ((ViewGroup) page(3, R.id.ll_nomad_all_page)).getChildAt(1).performClick();
        assertEquals(Collections.emptyList(), texts(page(3, R.id.rv_all_nomads)));
        // Tab 4's chip row shows the visited places in stored order.
        assertEquals(Arrays.asList("Bangkok, Thailand", "Berlin, Germany"), texts(page(4, R.id.ll_nomad_all_page)));
        assertEquals(Arrays.asList("Tom Baker"), texts(page(4, R.id.rv_all_nomads)));
    }

    @Test
    public void profileShowsNomadAndFollowFlips() throws Exception {
        nomads();
        // Row 0 of the following list opens this nomad's profile.
        NomadProfileActivity jonas = profile(0);
        assertEquals("Jonas Weber", at(jonas.findViewById(R.id.txt_profile_view_username)));
        assertEquals("Currently in Berlin, Germany", at(jonas.findViewById(R.id.txt_at_location)));
        assertEquals(new LatLng(52.52, 13.405), marker(jonas.getSupportFragmentManager().findFragmentByTag("mapFragment")));
        // The places-to-visit row starts with the add button, read as "+".
        assertEquals(Arrays.asList("+", "Tbilisi, Georgia"), texts(jonas.findViewById(R.id.ll_view_places_to_visit)));
        assertEquals(Arrays.asList("Lisbon, Portugal", "Budapest, Hungary"), texts(jonas.findViewById(R.id.ll_view_places_visited_1)));
        assertEquals(Arrays.asList("Programming", "Music"), texts(jonas.findViewById(R.id.ll_view_interests_1)));
        assertEquals(Arrays.asList("Ana Silva"), texts(jonas.findViewById(R.id.ll_friends_1)));

        // The capsule is the follow toggle; its label is compared with the string resources.
        View follow = jonas.findViewById(R.id.capsule_view_tips);
        assertEquals(text(R.string.tab_menu_following), at(follow));
        // The first click unfollows and deletes the user from the nomad's followers.
        click(jonas, R.id.capsule_view_tips);
        assertNull(db("channels/users/" + JONAS + "/followers/" + ANA));
        assertEquals(text(R.string.follow), at(follow));
        // Following again writes "YES" on both sides, in the user's following and in the nomad's
        // followers.
        click(jonas, R.id.capsule_view_tips);
        assertEquals("YES", db("channels/users/" + ANA + "/following/" + JONAS));
        assertEquals("YES", db("channels/users/" + JONAS + "/followers/" + ANA));
        assertEquals(text(R.string.tab_menu_following), at(follow));
    }

    @Test
    public void linksNeedProAndFollowersOpenTheirProfile() throws Exception {
        // Map.of has no fixed order, so the expectation that MALEE's profile is row 0 and TOM's is
        // row 1 relies on the order the list draws them in.
        dbSet("channels/users/" + ANA + "/following", Map.of(TOM, "YES", MALEE, "YES"));
        nomads();
        NomadProfileActivity tom = profile(1);
        // Without the subscription flag, the website link opens the pro page fragment.
        click(tom, R.id.img_7_website);
        assertNotNull(tom.getSupportFragmentManager().findFragmentByTag("fragmentNomadProPage"));
        subscribedWithBrowser();
        // A fresh profile activity is started so it reads the flag that is now set.
        tom = profile(1);
        click(tom, R.id.img_7_website);
        // With the flag and a browser, the link starts a view intent carrying the nomad's website.
        assertEquals("http://tombaker.example.com", shadowOf(tom).getNextStartedActivity().getDataString());

        // A follower missing from the dashboard's list is left out; the one drawn opens their profile.
        NomadDashboardActivity.nomadUserList.removeIf(user -> ANA.equals(user.getSenderId()));
        NomadProfileActivity malee = profile(0);
        // The click on the first child of the first friend entry starts a profile whose intent
        // carries the follower's id.
        assertEquals(Arrays.asList("Tom Baker"), texts(malee.findViewById(R.id.ll_friends_1)));
        ((ViewGroup) ((ViewGroup) malee.findViewById(R.id.ll_friends_1)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(TOM, next(malee).getStringExtra("senderId"));
    }

    @Test
    public void backGoesToAllTabThenLeavesWhenSubscribed() {
        nomads();
        // Moving to tab 2 first gives the first back press a tab to return from.
        page(2, R.id.rv_all_nomads);
        // The first back press moves the pager to tab 0 instead of leaving. A second one on tab 0
        // still keeps the activity open without the subscription.
        dash.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        dash.onBackPressed();
        assertFalse(dash.isFinishing());
        // Once the subscription flag is set, back on tab 0 finishes the dashboard.
        spu.saveSharedPreferencesBoolean(app(), "PREF_USER_SUBSCRIPTION", true);
        dash.onBackPressed();
        assertTrue(dash.isFinishing());
    }
}
