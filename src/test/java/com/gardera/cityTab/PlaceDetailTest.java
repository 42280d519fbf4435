/*
 * Exercises the place detail screen as a tap on Home opens it. Before each test the local flight
 * server is started, the device is placed in Berlin and the user is logged in. Rows are found by
 * scanning adapter positions until the name matches, texts are read from a screen's decor view,
 * and until polls with sleeps and looper idling for work that finishes on other threads. The tests
 * cover the info tab, upvotes that must reach Home and the database, monthly weather, booking and
 * flight links, the cheapest fare, tips and the pro gate, the hop tab's slider, the location
 * prompt and the place-id lookup.
 */
package com.gardera.cityTab;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.gardera.AppTest;
import com.gardera.Models.Places;
import com.gardera.R;
import com.gardera.Utils.SharedPreferencesUtils;
import com.gardera.cityTab.Activities.NomadWeatherDetailActivity;
import com.gardera.cityTab.Activities.PlaceDetailAct;
import com.gardera.cityTab.Utils.GetPlacesAPI;
import com.gardera.gardeRa.NomadDashboardActivity;
import com.gardera.server.FlightServer;
import com.gardera.tipsTab.Activities.NomadViewTipDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The place screen as a row tap on Home opens it, with the device in Berlin. */
public class PlaceDetailTest extends AppTest {

    /**
     * Set by tap, so a test can hand a detail screen's result back to the dashboard that opened
     * it.
     */
    private NomadDashboardActivity home;

    @Before
    public void deviceInBerlin() throws Exception {
        FlightServer.start();
        deviceAt(52.52, 13.405);
        loggedIn(ANA, true);
    }

    /** Opens Home and taps the place's row; returns the intent the app started. */
    private Intent tap(String name) throws InterruptedException {
        home = start(NomadDashboardActivity.class);
        return tapRow(home, R.id.list, name);
    }

    /**
     * Clicks the matching row and returns the intent the screen started, which callers open with
     * start or buildActivity.
     */
    private static Intent tapRow(Activity screen, int listId, String name) throws InterruptedException {
        row(screen.findViewById(listId), name).performClick();
        return next(screen);
    }

    /** The list's row at a position, or the row showing the name when it is not null. */
    private static View row(RecyclerView list, int i, String name) {
        // Each call scrolls to one position and lays the list out at 1080×1920 so that position
        // gets a bound view holder, then recurses one position further until the name matches. A
        // null name takes the row at the starting position, and a name absent from the list runs
        // past the end and throws.
        list.scrollToPosition(i);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(i).itemView;
        return name == null || text(row, R.id.txt_cityk).equals(name) ? row : row(list, i + 1, name);
    }

    private static View row(RecyclerView list, String name) {
        return row(list, 0, name);
    }

    private PlaceDetailAct open(String name) throws InterruptedException {
        return start(PlaceDetailAct.class, tap(name));
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for answers from other threads (Volley, the database stand-in) for up to tries/20 s. */
    private static void until(BooleanSupplier done, int tries) throws InterruptedException {
        // The condition is checked before each sleep, so one that is already true returns at once;
        // a condition that never holds makes this a fixed wait of tries × 50 ms.
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private static int count(Activity screen, int listId) {
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    private static Places place(String id) {
        // Searches the dashboard's static list, so Home must have loaded first; an unknown id
        // fails the test with the id as its message.
        for (Places place : NomadDashboardActivity.placesList) {
            if (place.getId().equals(id)) return place;
        }
        throw new AssertionError(id);
    }

    private static void bar(Activity screen, int bar, int label, int progress, int drawable, int word) {
        // Checks a rating bar's value, the drawable it was created from and the rating word in its
        // label.
        ProgressBar progressBar = screen.findViewById(bar);
        assertEquals(progress, progressBar.getProgress());
        assertEquals(drawable, shadowOf(progressBar.getProgressDrawable()).getCreatedFromResId());
        assertEquals(text(word), text(screen, label));
    }

    @Test
    public void infoTabShowsThePlaceFacts() throws Exception {
        PlaceDetailAct screen = open("Tbilisi, Georgia");
        // The screen opens on its first page, the info tab.
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("Tbilisi, Georgia", text(screen, R.id.txt_info_city_name));
        assertEquals("$280/w", text(screen, R.id.txt_info_city_budget));
        // Taken from Tbilisi's weather list at the current month, so the check holds whatever
        // month the test runs in.
        String month = place("12").getWeather_typr_arrs().get(Calendar.getInstance().get(Calendar.MONTH));
        assertEquals(month + "°C", text(screen, R.id.txt_info_city_temperature));
        assertEquals("0 tips", text(screen, R.id.txt_info_city_number_of_tips));
        assertEquals("8 mbps", text(screen, R.id.txt_avg_speed_value));
        assertEquals("$20", text(screen, R.id.txt_accommodation_cost));
        // Values 80 and 83 take horizotal_progressbar with "good", 50 and 70 the yellow drawable
        // with "ok", and 40 the red one with "bad".
        bar(screen, R.id.progress_safety, R.id.txt_info_safety_progress, 80, R.drawable.horizotal_progressbar, R.string.good);
        bar(screen, R.id.progress_co_working_space, R.id.txt_info_co_working_space_progress, 50, R.drawable.horizontal_progressbar_yellow, R.string.ok);
        bar(screen, R.id.progress_english, R.id.txt_info_english_progress, 40, R.drawable.horizontal_progreebar_red, R.string.bad);
        bar(screen, R.id.progress_nightlife, R.id.txt_info_nightlife_progress, 70, R.drawable.horizontal_progressbar_yellow, R.string.ok);
        bar(screen, R.id.progress_budget, R.id.txt_info_budget_progress, 83, R.drawable.horizotal_progressbar, R.string.good);
        ImageView image = screen.findViewById(R.id.img_info_city);
        // b12 follows the place id 12 used above.
        assertEquals(R.drawable.b12, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void upvoteFromInfoReachesHomeRow() throws Exception {
        Intent intent = tap("Lisbon, Portugal");
        PlaceDetailAct screen = start(PlaceDetailAct.class, intent);
        // The tap appends the user to Lisbon's list at NewUpvotes/1, after the earlier voter, and
        // raises the count to 2.
        click(screen, R.id.btn_info_city_upvote);
        assertEquals(Arrays.asList("uTomBakerChiangMai04", ANA), db("NewUpvotes/1"));
        assertEquals("2", text(screen, R.id.btn_info_city_upvote));
        screen.onBackPressed();
        // Robolectric does not pass results between activities by itself, so the result set on
        // back is delivered to Home through its shadow; Home's Lisbon row then shows the count
        // from the detail screen.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("2", text(row(home.findViewById(R.id.list), "Lisbon, Portugal"), R.id.btn_city_upvote));
    }

    @Test
    public void upvoteOfAPlaceWithoutUpvotes() throws Exception {
        Intent intent = tap("Tbilisi, Georgia");
        // Cleared after Home has loaded but before the screen opens, so the screen starts from a
        // null count; the tap then creates the list with the user alone and shows 1.
        place("12").setUpvoteCount(null);
        PlaceDetailAct screen = start(PlaceDetailAct.class, intent);
        click(screen, R.id.btn_info_city_upvote);
        assertEquals(Arrays.asList(ANA), db("NewUpvotes/12"));
        assertEquals("1", text(screen, R.id.btn_info_city_upvote));
        // Taken back on the screen opened again, which the user leaves before the database answers.
        ActivityController<PlaceDetailAct> again = Robolectric.buildActivity(PlaceDetailAct.class, intent).setup();
        idle();
        again.get().findViewById(R.id.btn_info_city_upvote).performClick();
        again.pause().stop().destroy();
        idle();
        // The take-back still lands even though the screen was destroyed first, and it leaves no
        // list at the node.
        assertNull(db("NewUpvotes/12"));
    }

    @Test
    public void monthlyWeather() throws Exception {
        PlaceDetailAct screen = open("Lisbon, Portugal");
        click(screen, R.id.img_info_next2);
        Activity weather = start(NomadWeatherDetailActivity.class, next(screen));
        // Lisbon's expected values, January first.
        String[] lisbon = {"11", "12", "14", "16", "18", "21", "23", "23", "22", "19", "15", "12"};
        for (int m = 0; m < 12; m++) {
            // Builds ids such as txt_jan_temp_val from the English short month names in lower
            // case; Locale.ROOT keeps the lowercasing independent of the device locale.
            String month = new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[m].toLowerCase(Locale.ROOT);
            int id = weather.getResources().getIdentifier("txt_" + month + "_temp_val", "id", "com.gardera");
            assertEquals(lisbon[m] + "°C", text(weather, id));
        }
    }

    @Test
    public void accommodationAndFlightLinks() throws Exception {
        PlaceDetailAct screen = open("Lisbon, Portugal");
        // Up to 100 polls, about 5 s, for the flight price, so the screen's fare lookup has
        // finished before any link is tapped.
        until(() -> !text(screen, R.id.txt_flight_cost).isEmpty(), 100);
        click(screen, R.id.img_info_next3);
        Intent booking = next(screen);
        assertEquals("https://www.booking.com/searchresults.html?city=900001&aid=YOUR_AFFILIATE_ID&no_rooms=1&group_adults=1",
                booking.getDataString());
        // The accommodation link opens as a custom tab in a fixed browser package, with a toolbar
        // color and a visible page title.
        assertEquals("com.android.chrome", booking.getPackage());
        assertTrue(booking.hasExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR));
        assertEquals(CustomTabsIntent.SHOW_PAGE_TITLE, booking.getIntExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, -1));
        click(screen, R.id.txt_via_skyscanner);
        // The outbound and return dates are both tomorrow, formatted yyyy-MM-dd, and the route
        // runs from the device city's id to Lisbon's on the flight server URL resource.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(tomorrow.getTime());
        Intent referral = next(screen);
        assertEquals(text(R.string.flight_server_url) + "/apiservices/referral/v1.0/US/USD/en-US/BER-sky/LIS-sky/"
                + day + "/" + day + "/?apiKey=YOUR_API_KEY", referral.getDataString());
    }

    @Test
    public void cheapestFlightFromTheDeviceCity() throws Exception {
        // Canggu is no place of the server: once Berlin is looked up, no price comes.
        PlaceDetailAct canggu = open("Canggu, Indonesia");
        SharedPreferencesUtils prefs = new SharedPreferencesUtils();
        // Waits until the device city's id is stored under Redirect_User_Source, then expects
        // Berlin's.
        until(() -> !prefs.fechSharedPreferenes(app(), "Redirect_User_Source", "").isEmpty(), 100);
        assertEquals("BER-sky", prefs.fechSharedPreferenes(app(), "Redirect_User_Source", ""));
        // A condition that never holds makes this a fixed wait of 20 × 50 ms, which gives a late
        // price time to show before the empty text is checked.
        until(() -> false, 20);
        assertEquals("", text(canggu, R.id.txt_flight_cost));
        // The server quotes 100 and 95 from Berlin to Lisbon.
        PlaceDetailAct lisbon = open("Lisbon, Portugal");
        until(() -> !text(lisbon, R.id.txt_flight_cost).isEmpty(), 100);
        // The lower of the two quotes is the one shown.
        assertEquals("$95", text(lisbon, R.id.txt_flight_cost));
        // The device moves to Budapest, whose one fare to Lisbon is 120, and the tab asks again.
        deviceAt(47.4979, 19.0402);
        click(lisbon, R.id.txt_via_skyscanner);
        // Waits for the text to move off $95 rather than to become non-empty, since the old price
        // stays until the new one arrives.
        until(() -> !text(lisbon, R.id.txt_flight_cost).equals("$95"), 100);
        assertEquals("$120", text(lisbon, R.id.txt_flight_cost));
    }

    @Test
    public void tipsTabAndProPageOfAFreeUser() throws Exception {
        PlaceDetailAct screen = open("Lisbon, Portugal");
        until(() -> count(screen, R.id.rv_tips) > 0, 60);
        assertEquals(2, count(screen, R.id.rv_tips));
        // Her own tip, then her own picture: the details close back onto the city's tips.
        row(screen.findViewById(R.id.rv_tips), 0, null).performClick();
        // The tip details were started for a result, so their result code and intent are replayed
        // into the place screen through the shadow.
        ShadowActivity.IntentForResult details = shadowOf(screen).getNextStartedActivityForResult();
        Activity own = start(NomadViewTipDetailsActivity.class, details.intent);
        click(own, R.id.img_tip_detail_user_pic);
        shadowOf(screen).receiveResult(details.intent, shadowOf(own).getResultCode(), shadowOf(own).getResultIntent());
        idle();
        // Coming back leaves the city's two tips in place.
        assertEquals(2, count(screen, R.id.rv_tips));
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(2);
        idle();
        // Page 2 is the hop tab; for this free user it has no hop list, and the tab strip is gone.
        assertNull(screen.findViewById(R.id.recycler_hop));
        assertEquals(View.GONE, screen.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void hopTabListsNearbyPlaces() throws Exception {
        // A paid user: Home's pro page finds the purchase and records the subscription.
        IabHelper.testOwnedSkus.add("lifetimepro");
        home = start(NomadDashboardActivity.class);
        click(home, R.id.txt_city_filter_most_upvoted);
        row((RecyclerView) home.findViewById(R.id.list), 1, null).findViewById(R.id.img_pro_home).performClick();
        idle();
        // Cleared once Home has recorded the purchase, so the later screens treat the user as paid
        // without the billing helper reporting it.
        IabHelper.testOwnedSkus.clear();
        PlaceDetailAct bangkok = start(PlaceDetailAct.class, tapRow(home, R.id.list, "Bangkok, Thailand"));
        ((ViewPager) bangkok.findViewById(R.id.view_pager)).setCurrentItem(2);
        idle();
        RecyclerView hop = bangkok.findViewById(R.id.recycler_hop);
        // At the slider's starting distance Bangkok has one nearby place; 500 leaves none, and
        // 1500 brings Chiang Mai back so its row can be tapped.
        assertEquals(1, hop.getAdapter().getItemCount());
        ((SeekBar) bangkok.findViewById(R.id.scroll_bar_hop_distance)).setProgress(500);
        idle();
        assertEquals("500", text(bangkok, R.id.txt_hop_distance_value));
        assertEquals(0, hop.getAdapter().getItemCount());
        ((SeekBar) bangkok.findViewById(R.id.scroll_bar_hop_distance)).setProgress(1500);
        idle();
        // A hop row opens the same detail screen for the place that was tapped.
        PlaceDetailAct chiangMai = start(PlaceDetailAct.class, tapRow(bangkok, R.id.recycler_hop, "Chiang Mai, Thailand"));
        assertEquals("Chiang Mai, Thailand", text(chiangMai, R.id.txt_info_city_name));
        until(() -> count(chiangMai, R.id.rv_tips) > 0, 60);
        assertEquals(2, count(chiangMai, R.id.rv_tips));
        // Berlin, Budapest and Barcelona come before Prague in Home's list and lie within 1500 km.
        ActivityController<PlaceDetailAct> pragueScreen = Robolectric.buildActivity(PlaceDetailAct.class,
                tapRow(home, R.id.list, "Prague, Czech Republic")).setup();
        PlaceDetailAct prague = pragueScreen.get();
        ((ViewPager) prague.findViewById(R.id.view_pager)).setCurrentItem(2);
        idle();
        assertEquals(3, count(prague, R.id.recycler_hop));
        // Two quick upvotes, the slider drops Barcelona and the user leaves, all before the
        // database answers: each vote still reaches its own place.
        RecyclerView pragueHop = prague.findViewById(R.id.recycler_hop);
        row(pragueHop, "Barcelona, Spain").findViewById(R.id.btn_city_upvote).performClick();
        row(pragueHop, "Budapest, Hungary").findViewById(R.id.btn_city_upvote).performClick();
        ((SeekBar) prague.findViewById(R.id.scroll_bar_hop_distance)).setProgress(500);
        pragueScreen.pause().stop().destroy();
        idle();
        // Each place's list gains the user, and its cached count in Home's list reads the new
        // total followed by YES.
        assertEquals(Arrays.asList("uJonasWeberBerlin02", ANA), db("NewUpvotes/3"));
        assertEquals(Arrays.asList(ANA), db("NewUpvotes/10"));
        assertEquals("2,YES", place("3").getUpvoteCount());
        assertEquals("1,YES", place("10").getUpvoteCount());
    }

    @Test
    public void locationPromptAsksOnceThenOpensSettings() throws Exception {
        // With fine location denied, opening the place shows the prompt dialog.
        shadowOf((Application) app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PlaceDetailAct screen = open("Lisbon, Portugal");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The first positive answer requests the permission at runtime.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(screen).getAction());
        // A second screen is opened from a copy of the same intent; since the permission has been
        // asked for once, its prompt now opens the app's details settings.
        PlaceDetailAct again = start(PlaceDetailAct.class, new Intent(screen.getIntent()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(again).getAction());
    }

    @Test
    public void getPlaceAnswersWithThePlaceId() throws Exception {
        start(NomadDashboardActivity.class);
        // It waits for the server, so it is called off the main thread; Canggu is no place there.
        String[] ids = new String[2];
        Thread lookups = new Thread(() -> {
            ids[0] = GetPlacesAPI.getplace("Prague");
            ids[1] = GetPlacesAPI.getplace("Canggu");
        });
        lookups.start();
        // The results are read only after the thread has ended, waiting up to 100 polls.
        until(() -> !lookups.isAlive(), 100);
        assertEquals("PRG-sky", ids[0]);
        assertNull(ids[1]);
    }
}
