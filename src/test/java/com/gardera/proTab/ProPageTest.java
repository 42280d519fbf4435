/*
 * Robolectric tests of the pro subscription page: each way it is opened, how back closes it, and
 * how a purchase, a store result or the owner check turns the subscription on.
 * IabHelper.testOwnedSkus is static state that tests fill to have the lifetime product counted as
 * owned, and the @After method empties it. The page is located by walking fragment managers with
 * proPage. subscribed() reads the preference flag, and db() checks the status and expiry written
 * to the user's record.
 */
package com.gardera.proTab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.gardera.AppTest;
import com.gardera.R;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.cityTab.Activities.PlaceDetailAct;
import com.gardera.gardeRa.NomadDashboardActivity;
import com.gardera.gardeRa.NomadEditProfileActivity;
import com.gardera.nomadsTab.Activities.NomadProfileActivity;
import com.gardera.nomadsTab.Fragments.FragmentNomadsPage;
import com.gardera.proTab.Fragments.FragmentNomadProPage;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProPageTest extends AppTest {

    @After
    public void unpaid() {
        // testOwnedSkus is static, so without this clear a SKU added in one test would still be
        // owned in the next.
        IabHelper.testOwnedSkus.clear();
    }

    /** The pro page the user sees: on screen and the current page of every pager above it. */
    private static FragmentNomadProPage proPage(FragmentManager fm) {
        // Depth-first walk over a manager's fragments and their children. A fragment is skipped,
        // with its whole subtree, when it is hidden or its user-visible hint is false, which a
        // pager sets on pages other than the current one. The first FragmentNomadProPage reached
        // is returned, or null when none is showing.
        for (Fragment f : fm.getFragments()) {
            if (!f.isVisible() || !f.getUserVisibleHint()) continue;
            if (f instanceof FragmentNomadProPage) return (FragmentNomadProPage) f;
            FragmentNomadProPage inner = proPage(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    private static FragmentNomadProPage proPage(FragmentActivity activity) {
        return proPage(activity.getSupportFragmentManager());
    }

    private static View row(Activity activity, int list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be on screen.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tab(Activity activity, int tabs, int index) {
        ((TabLayout) activity.findViewById(tabs)).getTabAt(index).select();
        // The drain lets the selection's page change run before the caller inspects the screen.
        idle();
    }

    private boolean subscribed() {
        return spu.fetchSharedPreferencesBoolean(app(), "PREF_USER_SUBSCRIPTION", false);
    }

    private NomadDashboardActivity dashboard() {
        loggedIn(ANA, true);
        return start(NomadDashboardActivity.class);
    }

    /** Home's badge on row 1, shown to non-subscribers under the random order. */
    private static FragmentNomadProPage openFromBadge(NomadDashboardActivity dash) {
        // The drain after the badge click lets the page's fragment transaction commit, so proPage
        // can find it.
        click(dash, R.id.txt_city_filter_random);
        row(dash, R.id.list, 1).findViewById(R.id.img_pro_home).performClick();
        idle();
        return proPage(dash);
    }

    /** A nomad's profile, opened from the Nomads search as the app opens it. */
    private static NomadProfileActivity profile(NomadDashboardActivity dash) throws Exception {
        // The query "Jonas" filters the Nomads search, whose row 0 starts the profile; the profile
        // is built from that recorded intent.
        NomadDashboardActivity.mBottomNavigationView.setSelectedItemId(R.id.bb_menu_nomads);
        idle();
        ((FragmentNomadsPage) dash.getSupportFragmentManager().findFragmentById(R.id.dashboard_container)).searchCity("Jonas");
        idle();
        row(dash, R.id.rv_all, 0).performClick();
        return start(NomadProfileActivity.class, next(dash));
    }

    private static void back(FragmentActivity activity) {
        // Draining first lets a pending commit finish. After back the page must be gone while its
        // host stays open, and on the dashboard the bottom navigation must show again.
        idle();
        assertNotNull(proPage(activity));
        activity.onBackPressed();
        idle();
        assertNull(proPage(activity));
        assertFalse(activity.isFinishing());
        if (activity instanceof NomadDashboardActivity) {
            assertTrue(NomadDashboardActivity.mBottomNavigationView.isShown());
        }
    }

    @Test
    public void pageShowsFourPagesAndLifetimePrice() throws Exception {
        // Binding the store's billing service name to a bare Binder lets the app's bindService
        // call connect, so the price lookup can run.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new Binder());
        View page = openFromBadge(dashboard()).getView();
        assertEquals(4, ((ViewPager) page.findViewById(R.id.pro_page_viewPager)).getAdapter().getCount());
        assertEquals(4, ((TabLayout) page.findViewById(R.id.pro_page_tabLayout)).getTabCount());
        TextView buy = page.findViewById(R.id.pro_btn_2);
        // Polls up to 40 times with 50 ms sleeps, about 2 s, until the text starts with "$",
        // because the price arrives asynchronously. The assert then checks the full label: the
        // price and "Pro" on two lines.
        for (int i = 0; i < 40 && !buy.getText().toString().startsWith("$"); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("$19.99\nPro", buy.getText().toString());
    }

    @Test
    public void unpaidCheckKeepsGatesClosed() {
        NomadDashboardActivity dash = dashboard();
        openFromBadge(dash);
        // With no owned SKU the check leaves the flag false and writes no status.
        assertFalse(subscribed());
        assertNull(db("channels/users/" + ANA + "/status"));
        back(dash);
        // The Home badge is still visible after the page closes, since the user has not paid.
        assertEquals(View.VISIBLE, row(dash, R.id.list, 1).findViewById(R.id.img_pro_home).getVisibility());
    }

    @Test
    public void pageOnAProfileBuysAndRecognisesTheOwner() throws Exception {
        NomadDashboardActivity dash = dashboard();
        NomadProfileActivity profile = profile(dash);
        // The img_1_fb link on a profile opens the page for a user without the subscription.
        click(profile, R.id.img_1_fb);
        // With the SKU owned, buying sets the flag, starts the dashboard again and finishes the
        // profile.
        IabHelper.testOwnedSkus.add("lifetimepro");
        proPage(profile).getView().findViewById(R.id.pro_btn_2).performClick();
        assertTrue(subscribed());
        assertEquals(NomadDashboardActivity.class.getName(), next(profile).getComponent().getClassName());
        assertTrue(profile.isFinishing());

        // The flag and the stored status are both wiped so the next check starts unpaid. A fresh
        // profile from the same intent runs the owner check when the link is clicked and restores
        // the flag, status "profree" and expiry "lifetime".
        spu.saveSharedPreferencesBoolean(app(), "PREF_USER_SUBSCRIPTION", false);
        FirebaseDatabase.getInstance().getReference().child("channels/users/" + ANA + "/status").setValue(null);
        click(start(NomadProfileActivity.class, profile.getIntent()), R.id.img_1_fb);
        assertTrue(subscribed());
        assertEquals("profree", db("channels/users/" + ANA + "/status"));
        assertEquals("lifetime", db("channels/users/" + ANA + "/expiry"));
    }

    @Test
    public void ownerCheckOnTheDashboardRemovesThePage() {
        // The SKU is owned before the dashboard starts, so opening the page runs the owner check
        // at once; the page is removed in the same pass and the bottom navigation shows.
        IabHelper.testOwnedSkus.add("lifetimepro");
        NomadDashboardActivity dash = dashboard();
        openFromBadge(dash);
        assertTrue(subscribed());
        assertNull(proPage(dash));
        assertTrue(NomadDashboardActivity.mBottomNavigationView.isShown());
    }

    @Test
    public void buyingLifetimeNeedsPayment() throws Exception {
        NomadDashboardActivity dash = dashboard();
        View buy = openFromBadge(dash).getView().findViewById(R.id.pro_btn_2);
        // Without an owned SKU the click changes nothing: no flag, no status, the page stays and
        // no activity starts.
        buy.performClick();
        idle();
        assertFalse(subscribed());
        assertNull(db("channels/users/" + ANA + "/status"));
        assertNotNull(proPage(dash));
        assertNull(shadowOf(dash).getNextStartedActivity());

        // The same button is clicked again once the SKU is owned. This time status and expiry are
        // written, the page is removed, the dashboard is started anew and this one finishes.
        IabHelper.testOwnedSkus.add("lifetimepro");
        buy.performClick();
        assertTrue(subscribed());
        assertEquals("profree", db("channels/users/" + ANA + "/status"));
        assertEquals("lifetime", db("channels/users/" + ANA + "/expiry"));
        assertNull(proPage(dash));
        assertEquals(NomadDashboardActivity.class.getName(), next(dash).getComponent().getClassName());
        assertTrue(dash.isFinishing());
    }

    @Test
    public void storeResultReachesThePageThroughItsHost() {
        NomadDashboardActivity dash = dashboard();
        openFromBadge(dash);
        IabHelper.testOwnedSkus.add("lifetimepro");
        // The extras mirror a store result: RESPONSE_CODE 0 is the store's OK code and the
        // purchase data names the lifetime product. It is delivered to the dashboard with the
        // page's REQUEST_CODE, and the subscription is set only if the host passes it on to the
        // page.
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"lifetimepro\"}");
        shadowOf(dash).callOnActivityResult(FragmentNomadProPage.REQUEST_CODE, Activity.RESULT_OK, data);
        idle();
        assertTrue(subscribed());
        assertEquals("lifetime", db("channels/users/" + ANA + "/expiry"));
        assertNull(proPage(dash));
    }

    private void saveFirstProfile(String free) {
        // The test writes the channels/free value and marks the new user's record inProgress. The
        // preferences are cleared so no subscription or login flag carries over from an earlier
        // call.
        FirebaseDatabase.getInstance().getReference().child("channels/free").setValue(free);
        FirebaseDatabase.getInstance().getReference().child("channels/users/uNewNomad/inProgress").setValue("true");
        app().getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, 0).edit().clear().commit();
        loggedIn("uNewNomad", false);
        NomadEditProfileActivity edit = start(NomadEditProfileActivity.class);
        ((EditText) edit.findViewById(R.id.edt_name_content)).setText("Lea Roux");
        ((EditText) edit.findViewById(R.id.edt_curr_loc_content)).setText("Lisbon, Portugal");
        ((LinearLayout) edit.findViewById(R.id.ll_interests_1)).getChildAt(0).performClick();
        ((EditText) edit.findViewById(R.id.edt_fb_acc)).setText(text(R.string.facebook_url) + "lea.roux");
        // The form gets a name, a current place, the first interest and a profile link built from
        // the link string resource, then it is saved.
        click(edit, R.id.btn_set_up_profile);
    }

    @Test
    public void firstProfileSaveGrantsProOnlyWhileFree() {
        // With "0" the save grants nothing; with "1" the same save gives status "profree" and
        // expiry "lifetime".
        saveFirstProfile("0");
        assertFalse(subscribed());
        assertNull(db("channels/users/uNewNomad/status"));
        saveFirstProfile("1");
        assertTrue(subscribed());
        assertEquals("profree", db("channels/users/uNewNomad/status"));
        assertEquals("lifetime", db("channels/users/uNewNomad/expiry"));
    }

    @Test
    public void everyEntryOpensThePageAndBackReturns() throws Exception {
        // An app-open count of "3" makes the dashboard show a dialog on start, and its positive
        // button opens the page.
        spu.saveSharedPreferences(app(), "PREF_APP_OPEN_COUNT", "3");
        NomadDashboardActivity dash = dashboard();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each entry is followed by back(), which checks that the page opened and that back closes
        // it without leaving the host.
        back(dash);
        openFromBadge(dash);
        back(dash);

        // Row 0 of Home opens a place's details, and tab 2 there shows the page inside that
        // activity.
        row(dash, R.id.list, 0).performClick();
        PlaceDetailAct place = start(PlaceDetailAct.class, next(dash));
        tab(place, R.id.tabs, 2);
        back(place);

        // On a profile the page comes from the link icon; on the dashboard it comes from the
        // Nomads pro icon.
        NomadProfileActivity profile = profile(dash);
        click(profile, R.id.img_1_fb);
        back(profile);
        click(dash, R.id.img_pro_nomad);
        back(dash);

        // In the feed the page opens from the first tip's pro icon and from tab 1 of the feed's
        // tabs.
        NomadDashboardActivity.mBottomNavigationView.setSelectedItemId(R.id.bb_menu_feed);
        idle();
        row(dash, R.id.rv_tips, 0).findViewById(R.id.img_pro_tip).performClick();
        back(dash);
        tab(dash, R.id.tab_nomad, 1);
        back(dash);
    }
}
