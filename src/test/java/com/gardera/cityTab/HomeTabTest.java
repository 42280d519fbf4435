/*
 * Drives the dashboard's Home list for a logged-in user with January selected, reading place names
 * through the adapter and row views through bound view holders. Every action helper, whether a
 * chip tap, the filter screen or an upvote, ends with settle, which alternates looper idling with
 * short sleeps so the adapter's background filtering has posted its result before anything is
 * asserted. The tests cover row content, chip filters and orderings, toolbar search, the filter
 * screen, the distance filter, and upvotes that race with filtering and teardown.
 */
package com.gardera.cityTab;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardera.AppTest;
import com.gardera.R;
import com.gardera.Utils.SharedPreferencesUtils;
import com.gardera.cityTab.Activities.HelpActivity;
import com.gardera.cityTab.Activities.NomadHomeFilterActivity;
import com.gardera.cityTab.Adapters.HomeViewAdapter;
import com.gardera.gardeRa.NomadDashboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabTest extends AppTest {

    /**
     * Kept so tests can drive Home's lifecycle: apply pauses and resumes it after the filter
     * screen closes, and the upvote tests destroy it while requests are still pending.
     */
    private ActivityController<NomadDashboardActivity> dashboard;
    private NomadDashboardActivity dash;
    private RecyclerView list;

    /** Ana's dashboard on Home; rows show January temperatures. */
    private void home() throws InterruptedException {
        loggedIn(ANA, true);
        // Saved before setup, so the first build of the list already uses it.
        new SharedPreferencesUtils().saveSharedPreferences(app(), "MONTH_SELECTED", "0");
        dashboard = Robolectric.buildActivity(NomadDashboardActivity.class).setup();
        dash = dashboard.get();
        list = dash.findViewById(R.id.list);
        settle();
    }

    /** Lets the adapter's filter thread and the main looper finish. */
    private static void settle() throws InterruptedException {
        // Eight rounds with about 200 ms of sleep in all; the sleep gives the filter thread time
        // to run, and each idle delivers what it posted to the main looper.
        for (int i = 0; i < 8; i++) {
            idle();
            Thread.sleep(25);
        }
    }

    private List<String> shown() throws InterruptedException {
        // Settles first, so the names come from the adapter after any pending filter result has
        // landed.
        settle();
        HomeViewAdapter adapter = (HomeViewAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Keeps the text before the first comma, so "Bangkok, Thailand" gives "Bangkok".
            names.add(adapter.getItem(i).getName().split(",")[0]);
        }
        return names;
    }

    private View row(int position) throws InterruptedException {
        // Scrolls and then settles so the position has a bound view holder; a position that is not
        // bound has none.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private TextView vote(int position) throws InterruptedException {
        return row(position).findViewById(R.id.btn_city_upvote);
    }

    private void upvote(int position) throws InterruptedException {
        vote(position).performClick();
        settle();
    }

    private static int color(int res) {
        return ContextCompat.getColor(app(), res);
    }

    private void chip(int id) throws InterruptedException {
        click(dash, id);
        settle();
    }

    private Intent menu(int id) throws InterruptedException {
        // Clicks the toolbar item through the shadow and returns the intent the dashboard started,
        // which callers then open.
        shadowOf(dash).clickMenuItem(id);
        return next(dash);
    }

    /**
     * Turns on one filter criterion by checking its box and filling its first field.
     */
    private static void tick(Activity screen, int box, int field, String value) {
        ((CheckBox) screen.findViewById(box)).setChecked(true);
        ((EditText) screen.findViewById(field)).setText(value);
    }

    /** Applies the filter screen and comes back to Home. */
    private void apply(Activity screen) throws InterruptedException {
        // The apply click must finish the filter screen; pausing and resuming Home then plays the
        // return to it.
        click(screen, R.id.btn_filter_apply);
        assertTrue(screen.isFinishing());
        dashboard.pause().resume();
        settle();
    }

    @Test
    public void homeShowsCityRows() throws Exception {
        home();
        assertEquals(View.GONE, dash.findViewById(R.id.ProgressBar).getVisibility());
        // No chip or filter is on, so all twelve places show.
        assertEquals(12, shown().size());
        View bangkok = row(0);
        assertEquals("Bangkok, Thailand", text(bangkok, R.id.txt_cityk));
        assertEquals("$350/w", text(bangkok, R.id.txt_city_budget));
        assertEquals("27°C", text(bangkok, R.id.txt_city_temperature));
        // One tip reads "1 tip", two read "2 tips", and row 4 hides the label altogether.
        assertEquals("1 tip", text(bangkok, R.id.txt_city_number_of_tips));
        assertEquals("2", text(bangkok, R.id.btn_city_upvote));
        // Primary marks a place the user has already upvoted and accent one they have not;
        // upvoteAndTakeBack shows a tap switching between the two.
        assertEquals(color(R.color.colorPrimary), vote(0).getCurrentTextColor());
        // Bangkok's image is b4, and its upvotes sit under NewUpvotes/4.
        assertEquals(R.drawable.b4, shadowOf(((ImageView) bangkok.findViewById(R.id.img_city)).getDrawable()).getCreatedFromResId());
        assertEquals("2 tips", text(row(1), R.id.txt_city_number_of_tips));
        assertEquals(color(R.color.colorAccent), vote(1).getCurrentTextColor());
        assertEquals(View.GONE, row(4).findViewById(R.id.txt_city_number_of_tips).getVisibility());
    }

    @Test
    public void chipsNarrowOrReorderAndComeBack() throws Exception {
        home();
        chip(R.id.txt_city_filter_cold);
        assertEquals(asList("Prague", "Berlin", "Budapest", "Tbilisi", "Barcelona", "Lisbon", "Mexico City"), shown());
        // Tapping a chip that is already on turns it off and brings all twelve places back.
        chip(R.id.txt_city_filter_cold);
        assertEquals(12, shown().size());
        chip(R.id.txt_city_filter_warm);
        assertEquals(asList("Canggu", "Bangkok", "Buenos Aires", "Medellin", "Chiang Mai"), shown());
        chip(R.id.txt_city_filter_warm);
        assertEquals(12, shown().size());
        chip(R.id.txt_city_filter_cheap);
        assertEquals(asList("Chiang Mai", "Tbilisi", "Medellin", "Canggu", "Bangkok", "Mexico City", "Buenos Aires"), shown());
        chip(R.id.txt_city_filter_cheap);
        assertEquals(12, shown().size());
        // Beach alone shows Lisbon, Barcelona and Canggu; adding city keeps only the places both
        // chips accept, so Canggu drops out.
        chip(R.id.txt_city_filter_beach);
        chip(R.id.txt_city_filter_city);
        assertEquals(asList("Lisbon", "Barcelona"), shown());
        // Reset turns every chip off and gives the beach chip back its unselected capsule
        // background.
        chip(R.id.txt_reset_filters);
        assertEquals(12, shown().size());
        assertEquals(R.drawable.capsule_places_visited, shadowOf(dash.findViewById(R.id.txt_city_filter_beach).getBackground()).getCreatedFromResId());
        chip(R.id.txt_city_filter_nightlife);
        chip(R.id.txt_city_filter_most_upvoted);
        assertEquals(asList("Bangkok", "Berlin", "Barcelona", "Buenos Aires", "Budapest"), shown());
        chip(R.id.txt_city_filter_nightlife);
        // Nightlife is turned off first, so random works on all twelve places. Random sets its own
        // flag and clears the most-upvoted flag, and because the order varies, only the count of
        // distinct names is checked.
        chip(R.id.txt_city_filter_random);
        SharedPreferencesUtils prefs = new SharedPreferencesUtils();
        assertTrue(prefs.fechSharedPreferenesBoolean(app(), "random_btn_clicked", false));
        assertFalse(prefs.fechSharedPreferenesBoolean(app(), "most_upvoted_btn_clicked", true));
        assertEquals(12, new java.util.HashSet<>(shown()).size());
    }

    @Test
    public void toolbarSearchMatchesCityCountryOrContinent() throws Exception {
        home();
        SearchView search = (SearchView) NomadDashboardActivity.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Matching ignores case and covers city, country and continent: "LISB" finds Lisbon,
        // "georgia" finds Tbilisi and "asia" finds four places.
        search.setQuery("LISB", false);
        assertEquals(asList("Lisbon"), shown());
        search.setQuery("georgia", false);
        assertEquals(asList("Tbilisi"), shown());
        search.setQuery("asia", false);
        assertEquals(asList("Bangkok", "Chiang Mai", "Canggu", "Tbilisi"), shown());
        // the query stays on when a chip rebuilds the list
        chip(R.id.txt_city_filter_cheap);
        // The four Asian places now appear in the cheap chip's order, as in
        // chipsNarrowOrReorderAndComeBack.
        assertEquals(asList("Chiang Mai", "Tbilisi", "Canggu", "Bangkok"), shown());
        // Clearing the query leaves the cheap chip on, so seven rows remain, not twelve.
        search.setQuery("", false);
        assertEquals(7, shown().size());
    }

    @Test
    public void filterScreenFiltersOnReturn() throws Exception {
        home();
        NomadHomeFilterActivity screen = start(NomadHomeFilterActivity.class, menu(R.id.action_filter));
        ((CheckBox) screen.findViewById(R.id.chk_filter_price)).setChecked(true);
        // With price checked but its fields empty, apply shows the enter-a-number toast and leaves
        // the screen open.
        click(screen, R.id.btn_filter_apply);
        assertEquals(text(R.string.home_filter_enter_number), toast());
        assertFalse(screen.isFinishing());
        tick(screen, R.id.chk_filter_price, R.id.edt_filter_price_min, "250");
        ((EditText) screen.findViewById(R.id.edt_filter_price_max)).setText("400");
        tick(screen, R.id.chk_filter_temp_range, R.id.edt_filter_temp_min, "20");
        ((EditText) screen.findViewById(R.id.edt_filter_temp_max)).setText("30");
        ((Spinner) screen.findViewById(R.id.spinner_filter_month)).setSelection(7); // July
        tick(screen, R.id.chk_filter_internet, R.id.edt_filter_internet, "20");
        apply(screen);
        // Price 250 to 400, temperature 20 to 30 in the chosen month and internet 20 together
        // leave these four places.
        assertEquals(asList("Chiang Mai", "Canggu", "Medellin", "Tbilisi"), shown());
        assertEquals("27°C", text(row(0), R.id.txt_city_temperature));
    }

    @Test
    public void distanceFilterMeasuresFromDevicePosition() throws Exception {
        home();
        // Puts the device by Bangkok; a distance of 800 keeps only the two Thai places.
        deviceAt(13.75, 100.5);
        NomadHomeFilterActivity screen = start(NomadHomeFilterActivity.class, menu(R.id.action_filter));
        tick(screen, R.id.chk_filter_distance, R.id.edt_filter_distance, "800");
        apply(screen);
        assertEquals(asList("Bangkok", "Chiang Mai"), shown());
    }

    @Test
    public void upvoteAndTakeBack() throws Exception {
        home();
        // Bangkok starts upvoted by the user, so the first tap removes their id, leaving the
        // earlier voter and a count of 1 in accent; the second tap appends the id again and
        // restores 2 in primary.
        upvote(0);
        assertEquals(asList("uMaleeSrisukBangkok03"), db("NewUpvotes/4"));
        assertEquals("1", vote(0).getText().toString());
        assertEquals(color(R.color.colorAccent), vote(0).getCurrentTextColor());
        upvote(0);
        assertEquals(asList("uMaleeSrisukBangkok03", ANA), db("NewUpvotes/4"));
        assertEquals("2", vote(0).getText().toString());
        assertEquals(color(R.color.colorPrimary), vote(0).getCurrentTextColor());
        // Two quick upvotes, a chip that drops Chiang Mai and leaving Home, all before the
        // database answers: each vote still reaches its own place.
        TextView chiangMai = vote(1), lisbon = vote(2);
        chiangMai.performClick();
        lisbon.performClick();
        // Cold drops Chiang Mai from the list while its vote is still pending.
        dash.findViewById(R.id.txt_city_filter_cold).performClick();
        dashboard.pause().stop().destroy();
        settle();
        // Chiang Mai's votes live under NewUpvotes/5 and Lisbon's under NewUpvotes/1, and the user
        // is appended to each, so a vote is tied to the place that was tapped, not to the row
        // position after filtering.
        assertEquals(asList("uMaleeSrisukBangkok03", "uTomBakerChiangMai04", ANA), db("NewUpvotes/5"));
        assertEquals(asList("uTomBakerChiangMai04", ANA), db("NewUpvotes/1"));
    }

    @Test
    public void upvoteUnderFilterChangesOnlyThatCity() throws Exception {
        home();
        chip(R.id.txt_city_filter_beach);
        assertEquals(asList("Lisbon", "Barcelona", "Canggu"), shown());
        // Position 1 under beach is Barcelona.
        upvote(1);
        chip(R.id.txt_city_filter_beach);
        // With beach off, position 1 holds Chiang Mai, whose vote stays accent, while Barcelona at
        // position 4 shows 2 in primary.
        assertEquals("Chiang Mai", shown().get(1));
        assertEquals(color(R.color.colorAccent), vote(1).getCurrentTextColor());
        assertEquals("Barcelona", shown().get(4));
        assertEquals("2", vote(4).getText().toString());
        assertEquals(color(R.color.colorPrimary), vote(4).getCurrentTextColor());
    }

    @Test
    public void helpFromMenuAndBackLeavesHome() throws Exception {
        home();
        HelpActivity help = start(HelpActivity.class, menu(R.id.help));
        assertEquals(text(R.string.help_screen_text), ((TextView) help.findViewById(R.id.txt_help)).getText().toString());
        dash.onBackPressed();
        assertTrue(dash.isFinishing());
    }
}
