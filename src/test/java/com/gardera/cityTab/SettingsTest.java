/*
 * Robolectric tests of the settings screen reached from the dashboard menu. Each test stores ANA
 * as logged in, clicks the settings item on the dashboard and starts SettingsActivity with the
 * intent that click produced. One test checks that three page rows open custom-tab view intents
 * and that the contact row opens a mail chooser. The other checks that log-out clears both the
 * Firebase user and the stored login, then routes to the entry screen.
 */
package com.gardera.cityTab;

import android.content.Intent;
import android.support.customtabs.CustomTabsIntent;

import com.gardera.AppTest;
import com.gardera.R;
import com.gardera.cityTab.Activities.SettingsActivity;
import com.gardera.gardeRa.MainActivity;
import com.gardera.gardeRa.NomadDashboardActivity;
import com.gardera.gardeRa.SplashActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /** Settings opened from Home's menu as Ana. */
    private SettingsActivity settings() throws InterruptedException {
        // With true as the second argument the splash routes to the dashboard (see the splash
        // test), so settings is reached from a finished login.
        loggedIn(ANA, true);
        NomadDashboardActivity dash = start(NomadDashboardActivity.class);
        shadowOf(dash).clickMenuItem(R.id.action_settings);
        return start(SettingsActivity.class, next(dash));
    }

    @Test
    public void pagesOpenInCustomTabAndContactOpensMail() throws Exception {
        SettingsActivity settings = settings();
        // Each row pairs a clickable view id with the string resource that the opened page's URL
        // must equal.
        int[][] pages = {{R.id.rll_privacy_policy, R.string.privacy_policy_url},
                {R.id.rll_terms, R.string.terms_condition_url}, {R.id.rll_blogs, R.string.blogs_url}};
        for (int[] page : pages) {
            click(settings, page[0]);
            Intent tab = next(settings);
            assertEquals(Intent.ACTION_VIEW, tab.getAction());
            assertEquals(text(page[1]), tab.getDataString());
            // CustomTabsIntent puts EXTRA_SESSION on the view intent it builds, so its presence
            // tells a custom tab from a plain ACTION_VIEW.
            assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        }
        click(settings, R.id.rll_contact);
        Intent chooser = next(settings);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent inside its EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"help@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Travel App Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logOutEndsOnEntryScreenAndNextStartAsksLogin() throws Exception {
        // Signing in first gives log-out a current Firebase user to clear, so the null check below
        // can actually fail.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ana.silva@example.com", "lisbon2024");
        SettingsActivity settings = settings();
        click(settings, R.id.rll_log_out);
        Intent entry = next(settings);
        assertEquals(MainActivity.class.getName(), entry.getComponent().getClassName());
        // Masking keeps only these two bits, so the check requires both flags while ignoring any
        // other flags on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                entry.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(settings.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Each default here is the opposite of the expected value, so a key that was never written
        // fails the check instead of passing.
        assertFalse(spu.fetchSharedPreferencesBoolean(app(), "PREF_LOGGED_IN", true));
        assertEquals("", spu.fetchSharedPreferences(app(), "PREF_USER_ID", ANA));
        // After log-out a fresh splash takes the same route as with no stored login at all.
        assertEquals(MainActivity.class.getName(), next(start(SplashActivity.class)).getComponent().getClassName());
    }
}
