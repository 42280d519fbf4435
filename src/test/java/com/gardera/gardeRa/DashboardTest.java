/*
 * Starts the dashboard as ANA and switches its bottom navigation through the feed, nomads and
 * profile tabs. It checks the first tab's list and the static lists, that the feed and nomads tabs
 * put their lists in place, and that the profile tab shows the stored full name.
 */
package com.gardera.gardeRa;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gardera.AppTest;
import com.gardera.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class DashboardTest extends AppTest {

    /**
     * Counts adapter items of the RecyclerView with this id in the dashboard's current layout; a
     * missing view ends in a NullPointerException.
     */
    private static int rows(NomadDashboardActivity dashboard, int list) {
        return ((RecyclerView) dashboard.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void hostsTheFourTabsWithTheirData() {
        loggedIn(ANA, true);
        spu.saveSharedPreferences(app(), "PREF_USER_FULL_NAME", "Ana Silva");
        NomadDashboardActivity dashboard = start(NomadDashboardActivity.class);
        // The first tab's row count and the static placesList size are both 12.
        assertEquals(12, rows(dashboard, R.id.list));
        assertEquals(12, NomadDashboardActivity.placesList.size());
        assertEquals(4, NomadDashboardActivity.nomadUserList.size());

        // The navigation view is reached through a static field; idle() runs before each lookup so
        // the tab switch has taken effect.
        NomadDashboardActivity.mBottomNavigationView.setSelectedItemId(R.id.bb_menu_feed);
        idle();
        assertTrue(rows(dashboard, R.id.rv_tips) > 0);

        NomadDashboardActivity.mBottomNavigationView.setSelectedItemId(R.id.bb_menu_nomads);
        idle();
        assertNotNull(dashboard.findViewById(R.id.rv_following));

        NomadDashboardActivity.mBottomNavigationView.setSelectedItemId(R.id.bb_menu_profile);
        idle();
        assertEquals("Ana Silva", ((TextView) dashboard.findViewById(R.id.txt_profile_view_username)).getText().toString());
    }
}
