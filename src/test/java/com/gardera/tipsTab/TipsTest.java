/*
 * Robolectric tests of the tips feed, the add, edit and delete flow, the tip details screen and
 * the tips map. openFeed starts the dashboard through an ActivityController and selects the feed,
 * so returnResult can pause and resume it around a result the way Android delivers one. clickRow
 * stores the activity a click started for a result in the started field, and openDetails, saveTip
 * and returnResult read it from there. list() lays the RecyclerView out tall enough that every row
 * is a child view. The tip lists cached in static fields are cleared before each test.
 */
package com.gardera.tipsTab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardera.AppTest;
import com.gardera.Models.Places;
import com.gardera.Models.TipDetails;
import com.gardera.R;
import com.gardera.gardeRa.NomadDashboardActivity;
import com.gardera.proTab.Fragments.FragmentNomadProPage;
import com.gardera.tipsTab.Activities.AddTipsActivity;
import com.gardera.tipsTab.Activities.NomadViewTipDetailsActivity;
import com.gardera.tipsTab.Adapter.RecyclerViewTipsAdapter;
import com.gardera.tipsTab.Fragments.Feed;
import com.gardera.tipsTab.Fragments.FragmentNomadTips;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TipsTest extends AppTest {

    /**
     * Kept so returnResult can pause and resume the same activity that list() and the clicks use.
     */
    private ActivityController<NomadDashboardActivity> dashboard;
    private NomadDashboardActivity dash;
    /**
     * The last activity started for a result. returnResult answers this request, so it must be
     * taken again after every click that starts a screen.
     */
    private IntentForResult started;

    @Before
    public void noTipsCachedYet() {
        // Both caches are static and would otherwise carry the previous test's tips into this one.
        Feed.dashboardTipList = null;
        FragmentNomadTips.dashboardTipList = null;
    }

    private void openFeed() {
        loggedIn(ANA, true);
        spu.saveSharedPreferences(app(), "PREF_USER_NAME", "Ana Silva");
        // setup() runs create, start and resume. The feed is then chosen through the static bottom
        // navigation and settled.
        dashboard = Robolectric.buildActivity(NomadDashboardActivity.class).setup();
        dash = dashboard.get();
        idle();
        NomadDashboardActivity.mBottomNavigationView.setSelectedItemId(R.id.bb_menu_feed);
        settle();
    }

    /** Lets the list filter's thread and the main looper finish. */
    private static void settle() {
        // Eight rounds of drain and a 25 ms sleep, about 200 ms, let the filter thread post its
        // results, and the last idle runs what arrived during the final sleep. An interrupt fails
        // the test instead of being ignored.
        for (int i = 0; i < 8; i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    private RecyclerView list() {
        RecyclerView rv = dash.findViewById(R.id.rv_tips);
        // An exact 9000-pixel height lays out every row at once, so getChildAt(n) is the row at
        // adapter position n for these short lists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 9000);
        return rv;
    }

    private int rows() {
        return list().getAdapter().getItemCount();
    }

    private TipDetails tip(int row) {
        // Reads the model behind a row from the adapter, not from its views.
        return ((RecyclerViewTipsAdapter) list().getAdapter()).getTipDetails(row);
    }

    private String rowText(int row, int id) {
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Clicks a view of a row (0: the row) and keeps the screen that click started for a result. */
    private void clickRow(int row, int id) {
        // An id of 0 means the row itself; any other id names a view inside the row.
        View view = list().getChildAt(row);
        (id == 0 ? view : view.findViewById(id)).performClick();
        settle();
        // Taken after settle(), so a start posted by the click has already happened.
        started = shadowOf(dash).getNextStartedActivityForResult();
    }

    private Activity openDetails(int row) {
        clickRow(row, 0);
        // The details screen is built from the exact intent the row click recorded.
        return start(NomadViewTipDetailsActivity.class, started.intent);
    }

    /** Hands a finished screen's result back to the dashboard as Android does, then resumes it. */
    private void returnResult(Activity from) {
        // The result is delivered between pause and resume, the order Android uses, so code run on
        // resume sees the new result.
        dashboard.pause();
        shadowOf(dash).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        dashboard.resume();
        settle();
    }

    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The tip count the Home tab shows for Lisbon. */
    private static String homeLisbonTips() {
        // Returns the count of the first place whose name starts with "Lisbon" in the dashboard's
        // static list, or null when there is none; the count is a string.
        for (Places place : NomadDashboardActivity.placesList) {
            if (place.getName().startsWith("Lisbon")) {
                return place.getTipCount();
            }
        }
        return null;
    }

    @Test
    public void feedShowsTipsNewestFirst() {
        openFeed();
        // Six seeded tips are listed, and row 0 is the newest.
        assertEquals(6, rows());
        assertEquals("Tom Baker", rowText(0, R.id.txt_tips_username));
        assertEquals("01 May 2024", rowText(0, R.id.txt_tips_date));
        assertEquals("Doi Suthep, Chiang Mai", rowText(0, R.id.txt_tips_location));
        assertEquals("Explore", rowText(0, R.id.cps_category_two));
        // The upvote field is a string made of a count and a flag, here "2,YES" for the tip at row
        // 2.
        assertEquals("2,YES", tip(2).getTipUpvoteCount());
        // The progress bar is hidden once the list is loaded.
        assertEquals(View.GONE, dash.findViewById(R.id.progress_bar_feed).getVisibility());
    }

    @Test
    public void chipsKeepTipsWithAllChosenCategoriesAndSearchNarrows() {
        openFeed();
        // Chips combine with AND: with two categories on, one tip carries both, and turning one
        // off leaves two tips.
        click(dash, R.id.txt_tip_filter_staying);
        click(dash, R.id.txt_tip_filter_explore);
        settle();
        assertEquals(1, rows());
        assertEquals("Malee Srisuk", rowText(0, R.id.txt_tips_username));
        click(dash, R.id.txt_tip_filter_explore);
        settle();
        assertEquals(2, rows());

        // The search view is the toolbar's action view. Each query must leave exactly one row: a
        // name in upper case, a fragment containing a comma, and a two-word phrase. The query is
        // passed as the assert message, so a failure names it.
        SearchView search = (SearchView) ((Toolbar) dash.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        String[][] queries = {{"WEBER", "Jonas Weber"}, {"ari, bang", "Malee Srisuk"}, {"two months", "Jonas Weber"}};
        for (String[] query : queries) {
            search.setQuery(query[0], false);
            settle();
            assertEquals(query[0], 1, rows());
            assertEquals(query[1], rowText(0, R.id.txt_tips_username));
        }

        // The feed's view is built again while its pages live on; the search still reaches them.
        Fragment feed = dash.getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
        // commitNow runs each transaction at once, so the view is destroyed and rebuilt before the
        // next search.
        dash.getSupportFragmentManager().beginTransaction().detach(feed).commitNow();
        dash.getSupportFragmentManager().beginTransaction().attach(feed).commitNow();
        settle();
        search.setQuery("WEBER", false);
        settle();
        // The search still filters to one row after the view is rebuilt.
        assertEquals(1, rows());
    }

    private int tapTargets() {
        // Counts TapTargetView overlays among the decor view's children that are visible.
        ViewGroup decor = (ViewGroup) dash.getWindow().getDecorView();
        int count = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            count += child instanceof TapTargetView && ((TapTargetView) child).isVisible() ? 1 : 0;
        }
        return count;
    }

    @Test
    public void addButtonIsHighlightedOnceOnly() {
        openFeed();
        // The first visit shows one highlight and stores the flag. Leaving the feed and coming
        // back still counts one, not two.
        assertEquals(1, tapTargets());
        assertTrue(spu.fetchSharedPreferencesBoolean(app(), "PREF_TIP_FAB_HIGHLIGHT", false));
        NomadDashboardActivity.mBottomNavigationView.setSelectedItemId(R.id.bb_menu_home);
        NomadDashboardActivity.mBottomNavigationView.setSelectedItemId(R.id.bb_menu_feed);
        settle();
        assertEquals(1, tapTargets());
    }

    /** Fills the add/edit screen that was started, saves and returns its result to the list. */
    private void saveTip(String description, String city, int category) {
        // The started screen must be the add/edit screen, or the helper fails at once.
        assertEquals(AddTipsActivity.class.getName(), started.intent.getComponent().getClassName());
        AddTipsActivity add = start(AddTipsActivity.class, started.intent);
        ((EditText) add.findViewById(R.id.edt_tip_description)).setText(description);
        Spinner cities = add.findViewById(R.id.spinner_tip_city);
        // A null city leaves the spinner as the screen set it, as in the edits here. Otherwise
        // every matching position is selected, so the last match wins.
        for (int i = 0; city != null && i < cities.getCount(); i++) {
            if (city.equals(cities.getItemAtPosition(i))) {
                cities.setSelection(i);
            }
        }
        // A category of 0 leaves the check boxes untouched.
        if (category != 0) {
            ((CheckBox) add.findViewById(category)).setChecked(true);
        }
        click(add, R.id.btn_save_tip);
        // The saved screen's result is returned to the dashboard through the recorded request.
        returnResult(add);
    }

    @Test
    public void newTipIsStoredCountedAndListedFirst() {
        openFeed();
        click(dash, R.id.fbtn_add_tips);
        // The add button is clicked directly, not through clickRow, so the screen it started is
        // taken by hand.
        started = shadowOf(dash).getNextStartedActivityForResult();
        saveTip("Time Out Market has long tables and free wifi.", "Lisbon, Portugal", R.id.chk_tip_explore);

        // The new tip is row 0, and its id is the key of the stored tip and of the entry in the
        // user's tip id list.
        String id = tip(0).getTipId();
        Map<?, ?> stored = (Map<?, ?>) db("tips/" + id);
        assertEquals("Time Out Market has long tables and free wifi.", stored.get("tipDescription"));
        assertEquals(ANA, stored.get("senderId"));
        assertEquals(id, db("channels/users/" + ANA + "/tipIdList/" + id));
        // The Lisbon count goes from 2 to 3 in the database and in the Home list, and the feed
        // grows from 6 to 7 rows.
        assertEquals("3", db("tipCount/Lisbon"));
        assertEquals(7, rows());
        assertEquals("Time Out Market has long tables and free wifi.", rowText(0, R.id.txt_tip));
        assertEquals("3", homeLisbonTips());
    }

    private void chooseFromOwnTipMenu(int row, int item) {
        // The settings icon opens a list dialog. The item at the given position is chosen, and any
        // screen it started is recorded.
        clickRow(row, R.id.img_tip_settings);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        settle();
        started = shadowOf(dash).getNextStartedActivityForResult();
    }

    @Test
    public void ownTipMenuEditsAndDeletes() {
        openFeed();
        // Row 0 is not the user's tip, so its settings icon is hidden.
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.img_tip_settings).getVisibility());
        // Item 1 edits: row 4 gets the new text but keeps its upvotes, and the Lisbon count stays
        // at 2.
        chooseFromOwnTipMenu(4, 1);
        saveTip("The Rossio shop sells 50 GB for 20 EUR.", null, 0);
        assertEquals("The Rossio shop sells 50 GB for 20 EUR.", db("tips/1704153600002/tipDescription"));
        assertEquals("The Rossio shop sells 50 GB for 20 EUR.", rowText(4, R.id.txt_tip));
        assertEquals("1,NO", tip(4).getTipUpvoteCount());
        assertEquals("2", db("tipCount/Lisbon"));

        // Item 0 deletes: row 5 is removed from the tips node, from the user's id list and from
        // both counts. That leaves 5 rows, with the edited tip still at row 4.
        chooseFromOwnTipMenu(5, 0);
        assertNull(db("tips/1704067200001"));
        assertNull(db("channels/users/" + ANA + "/tipIdList/1704067200001"));
        assertEquals("1", db("tipCount/Lisbon"));
        assertEquals("1", homeLisbonTips());
        assertEquals(5, rows());
        assertEquals("1704153600002", tip(4).getTipId());
    }

    @Test
    public void ownTipsAreReadAgainAndEditedWhereTheFeedFoundNone() {
        // The tips node is saved and removed so the feed loads nothing, then restored before the
        // profile tab's tips are opened. Those tips must be read again from the database for the
        // list to show two.
        Object tips = db("tips");
        dbSet("tips", null);
        openFeed();
        assertEquals(0, rows());
        NomadDashboardActivity.mBottomNavigationView.setSelectedItemId(R.id.bb_menu_profile);
        settle();
        dbSet("tips", tips);
        click(dash, R.id.capsule_view_tips);
        settle();
        assertEquals(2, rows());

        // Editing from the profile's list updates both that list and the feed's row 4.
        chooseFromOwnTipMenu(0, 1);
        saveTip("The Rossio shop sells 50 GB for 20 EUR.", null, 0);
        assertEquals("The Rossio shop sells 50 GB for 20 EUR.", rowText(0, R.id.txt_tip));
        NomadDashboardActivity.mBottomNavigationView.setSelectedItemId(R.id.bb_menu_feed);
        settle();
        assertEquals("The Rossio shop sells 50 GB for 20 EUR.", rowText(4, R.id.txt_tip));
    }

    /** Ana's tip in Berlin, stored without a location map. */
    private static void tipWithoutPlace() {
        // The tip has no location map, and the feed lists it at row 0.
        Map<String, Object> tip = new HashMap<>();
        tip.put("tipId", "1717200000007");
        tip.put("senderId", ANA);
        tip.put("userName", "Ana Silva");
        tip.put("tipDate", "01 Jun 2024");
        tip.put("tipLocation", "Mauerpark, Berlin");
        tip.put("tipCategories", Arrays.asList("Explore"));
        tip.put("tipDescription", "The Sunday flea market at Mauerpark has karaoke in the afternoon.");
        dbSet("tips/1717200000007", tip);
    }

    @Test
    public void tipWithoutPlaceOpens() {
        tipWithoutPlace();
        openFeed();
        // The details screen still opens and shows the location text.
        assertEquals("Mauerpark, Berlin", label(openDetails(0), R.id.txt_tip_detail_location));

        chooseFromOwnTipMenu(0, 0);
        assertNull(db("tips/1717200000007"));
        // Deleting brings the Berlin count to "0" and the feed back to the six seeded tips.
        assertEquals("0", db("tipCount/Berlin"));
        assertEquals(6, rows());
    }

    @Test
    public void listUpvoteCountsOnItsOwnRow() {
        openFeed();
        // Upvoting row 1 writes the user's vote and shows 1 on that row, while row 0's field is
        // unchanged. A second click removes the vote and resets row 1.
        clickRow(1, R.id.btn_tips_upvote);
        assertEquals("YES", db("tips/1711929600005/upvotes/" + ANA));
        assertEquals("1", rowText(1, R.id.btn_tips_upvote));
        assertEquals("1,NO", tip(0).getTipUpvoteCount());
        clickRow(1, R.id.btn_tips_upvote);
        assertNull(db("tips/1711929600005/upvotes/" + ANA));
        assertEquals("0,NO", tip(1).getTipUpvoteCount());
        assertEquals("1,NO", tip(0).getTipUpvoteCount());
    }

    @Test
    public void detailsShowTipAndUpvoteKeepsFollowedAuthor() {
        // The stored following list is a JSON array of followingUIDList entries; with JONAS in it,
        // the details screen labels him as followed.
        spu.saveSharedPreferences(app(), "PREF_USER_FOLLOWING_LIST", "[{\"followingUIDList\":\"uJonasWeberBerlin02\"}]");
        openFeed();
        Activity details = openDetails(3);
        assertEquals("Jonas Weber", label(details, R.id.txt_tip_detail_user_name));
        assertEquals("Kreuzberg, Berlin", label(details, R.id.txt_tip_detail_location));
        assertEquals(text(R.string.staying), label(details, R.id.cps_tip_details_category_one));
        assertEquals(text(R.string.tab_menu_following) + " Jonas Weber", label(details, R.id.cps_tip_details_follow_user));
        // The pin is the tag of the details map's first child, and its position is compared within
        // 1e-9.
        Fragment map = ((FragmentActivity) details).getSupportFragmentManager().findFragmentById(R.id.map_view_tip_details);
        Marker marker = (Marker) ((ViewGroup) map.getView()).getChildAt(0).getTag();
        assertEquals(52.4986, marker.getPosition().latitude, 1e-9);
        assertEquals(13.4030, marker.getPosition().longitude, 1e-9);

        // Row 3 already carried the user's vote, so this click removes it and the label shows 0.
        click(details, R.id.cps_tip_detail_upvote);
        assertNull(db("tips/1706745600003/upvotes/" + ANA));
        assertEquals("0", label(details, R.id.cps_tip_detail_upvote));
        details.onBackPressed();
        // Going back and returning the result updates the list, so row 3's field reads "0,NO", and
        // the following preference still holds JONAS.
        returnResult(details);
        assertEquals("0,NO", tip(3).getTipUpvoteCount());
        assertTrue(spu.fetchSharedPreferences(app(), "PREF_USER_FOLLOWING_LIST", "").contains("uJonasWeberBerlin02"));

        // Opened without the count, the upvote counts from the user's own vote.
        clickRow(1, 0);
        // The extra is removed before the screen starts; the click then writes the vote and the
        // label reads 1.
        started.intent.removeExtra("tip_upvote_count");
        Activity plain = start(NomadViewTipDetailsActivity.class, started.intent);
        click(plain, R.id.cps_tip_detail_upvote);
        assertEquals("YES", db("tips/1711929600005/upvotes/" + ANA));
        assertEquals("1", label(plain, R.id.cps_tip_detail_upvote));
    }

    @Test
    public void detailsShareFollowProfileAndMapApp() throws Exception {
        openFeed();
        Activity details = openDetails(0);
        click(details, R.id.cps_tip_details_share_tip);
        // The share action wraps its intent under EXTRA_INTENT, and the text is the location, a
        // colon and the description.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Doi Suthep, Chiang Mai: Walk the monk's trail up to Doi Suthep early in the morning to beat the heat.",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Following writes both sides and relabels the button; a second click deletes both
        // entries.
        click(details, R.id.cps_tip_details_follow_user);
        assertEquals("YES", db("channels/users/" + ANA + "/following/uTomBakerChiangMai04"));
        assertEquals("YES", db("channels/users/uTomBakerChiangMai04/followers/" + ANA));
        assertEquals(text(R.string.tab_menu_following) + " Tom Baker", label(details, R.id.cps_tip_details_follow_user));
        click(details, R.id.cps_tip_details_follow_user);
        assertNull(db("channels/users/" + ANA + "/following/uTomBakerChiangMai04"));
        assertNull(db("channels/users/uTomBakerChiangMai04/followers/" + ANA));

        // The picture starts the author's profile with the name and coordinates as extras.
        click(details, R.id.img_tip_detail_user_pic);
        Intent profile = next(details);
        assertEquals("Tom Baker", profile.getStringExtra("userFullName"));
        assertEquals(18.7883, profile.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(98.9853, profile.getDoubleExtra("longitude", 0), 1e-9);

        // After following again, the map menu starts a geo intent with the tip's coordinates and a
        // URL-encoded label.
        click(details, R.id.cps_tip_details_follow_user);
        shadowOf(details).clickMenuItem(R.id.menu_open_map);
        assertEquals("geo:18.8048,98.9216?q=18.8048,98.9216(Doi%20Suthep%2C%20Chiang%20Mai)", next(details).getDataString());
        // After the result returns, row 0's details still show the author as followed.
        returnResult(details);
        assertEquals(text(R.string.tab_menu_following) + " Tom Baker", label(openDetails(0), R.id.cps_tip_details_follow_user));

        // Row 4 is the user's own tip, so it has no follow button. Its picture switches the
        // dashboard to the profile tab once the result returns.
        Activity own = openDetails(4);
        assertEquals(View.GONE, own.findViewById(R.id.cps_tip_details_follow_user).getVisibility());
        click(own, R.id.img_tip_detail_user_pic);
        returnResult(own);
        assertEquals(R.id.bb_menu_profile, NomadDashboardActivity.mBottomNavigationView.getSelectedItemId());
    }

    private static List<View> pins(ViewGroup map) {
        // Collects the map's children whose tag is a Marker; any other child, such as an info
        // window, is skipped.
        List<View> pins = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof Marker) {
                pins.add(map.getChildAt(i));
            }
        }
        return pins;
    }

    @Test
    public void tipsMapIsTheSubscribersPage() {
        tipWithoutPlace();
        openFeed();
        ViewPager pages = dash.findViewById(R.id.view_pager_nomad);
        // Without the subscription, page 1 of the feed's pager is the pro page.
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(1) instanceof FragmentNomadProPage);

        spu.saveSharedPreferencesBoolean(app(), "PREF_USER_SUBSCRIPTION", true);
        // Location once refused: OK in the prompt opens the app's settings.
        spu.saveSharedPreferencesBoolean(app(), "PREF_FIRST_TIME_LOCATION", false);
        // A new dashboard reads the subscription flag, and moving to page 1 raises the location
        // prompt.
        openFeed();
        ((ViewPager) dash.findViewById(R.id.view_pager_nomad)).setCurrentItem(1);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(dash).getNextStartedActivity().getAction());

        String following = "[{\"followingUIDList\":\"uJonasWeberBerlin02\"},{\"followingUIDList\":\"uMaleeSrisukBangkok03\"}]";
        spu.saveSharedPreferences(app(), "PREF_USER_FOLLOWING_LIST", following);
        // A third dashboard is started so page 1 reads the new following list and position.
        deviceAt(18.79, 98.98);
        // The device has a GPS fix only.
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The position deviceAt set is read from the network provider, moved to GPS, and the
        // network fix cleared.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, locations.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        openFeed();
        pages = dash.findViewById(R.id.view_pager_nomad);
        pages.setCurrentItem(1);
        // The clock moves 600 ms forward for the delayed map setup before the filter thread is
        // settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
        Fragment page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1);
        ViewGroup map = (ViewGroup) page.getChildFragmentManager().findFragmentByTag("mapTipFragment").getView();
        // Seven tips, one without a location map to pin.
        assertEquals(6, pins(map).size());

        // The staying chip narrows the pins from six to two.
        page.getView().findViewById(R.id.txt_tip_filter_staying).performClick();
        idle();
        List<View> staying = pins(map);
        assertEquals(2, staying.size());
        staying.get(0).performClick();
        TipDetails tip = (TipDetails) ((Marker) staying.get(0).getTag()).getTag();
        // Clicking a pin adds its info window as the map's last child, showing the tip's location.
        // Clicking the window starts the details screen with that tip's id.
        View window = map.getChildAt(map.getChildCount() - 1);
        assertEquals(tip.getTipLocation(), ((TextView) window.findViewById(R.id.txt_map_tip_location)).getText().toString());
        window.performClick();
        started = shadowOf(dash).getNextStartedActivityForResult();
        assertEquals(tip.getTipId(), started.intent.getStringExtra("tipID"));

        Activity details = start(NomadViewTipDetailsActivity.class, started.intent);
        // Upvoting in the details screen and returning must leave the following preference exactly
        // as it was stored.
        click(details, R.id.cps_tip_detail_upvote);
        details.onBackPressed();
        returnResult(details);
        assertEquals(following, spu.fetchSharedPreferences(app(), "PREF_USER_FOLLOWING_LIST", ""));
    }
}
