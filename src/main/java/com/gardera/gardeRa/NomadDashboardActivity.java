/*
 * The main screen after login: a toolbar, the current tab in dashboard_container and the bottom
 * navigation with the tabs home, feed, nomads and profile. The city list comes from the
 * cities.json asset (cached under PREF_CITY_DETAILS_LIST); upvote counts, tip counts and the user
 * list are read once from Firebase, after which the selected tab is built again with them. The
 * signed-in user's own record goes into the preferences that the profile, editor, nomads and tips
 * screens read.
 */
package com.gardera.gardeRa;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.gardera.Models.Places;
import com.gardera.Models.TipDetails;
import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.Utils.CommonCode;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.cityTab.Fragments.FragmentNomadHome;
import com.gardera.nomadsTab.Fragments.FragmentNomadsPage;
import com.gardera.proTab.Fragments.FragmentNomadProPage;
import com.gardera.profileTab.FragmentNomadProfile;
import com.gardera.tipsTab.Fragments.Feed;
import com.gardera.tipsTab.Fragments.FragmentNomadTips;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Static fields carry data between this screen and others: AddTipsActivity reads placesList, and
 * the show and hide methods act on the toolbar and bottom navigation of the most recently created
 * dashboard.
 */
public class NomadDashboardActivity extends AppCompatActivity {

    /**
     * Built in onCreate in the order CommonCode returns the places. loadTab sorts copies only, so
     * this order stays, and AddTipsActivity maps its spinner rows onto it by index. It is null
     * until a dashboard's onCreate has run.
     */
    public static ArrayList<Places> placesList;
    /**
     * Holds only the children of channels/users whose value is a map. It is empty until that read
     * arrives, so a tab built before then gets an empty list.
     */
    public static ArrayList<UserDetails> nomadUserList = new ArrayList<>();
    public static Toolbar toolbar;
    public static BottomNavigationView mBottomNavigationView;

    private SharedPreferencesUtil spu = new SharedPreferencesUtil();
    private CommonCode commonCode = new CommonCode();
    private FragmentNomadHome fragmentNomadHome;
    /**
     * Largest whole-number budget among the places, for the home tab. Budgets that do not parse
     * count as 0, so budgets "900", "abc" and "1200" give 1200.
     */
    private int maxBudget;
    /** Firebase reads (users, upvotes, tip counts) still to come. */
    private int pendingReads = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nomad_dashboard);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mBottomNavigationView = findViewById(R.id.bottom_navigation);
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                loadTab(item.getItemId());
                // Returning true marks the tapped item as selected. Every selection, including one
                // made by loadProfileFragment, builds its tab anew.
                return true;
            }
        });

        // The asset is copied into the preferences only while the stored list is empty, so once
        // saved, the cached copy is what later launches use.
        if (spu.fetchSharedPreferences(this, "PREF_CITY_DETAILS_LIST", "").equals("")) {
            spu.saveSharedPreferences(this, "PREF_CITY_DETAILS_LIST", readAsset("cities.json"));
        }
        placesList = commonCode.MakeJsonRequest(this, null);
        // Each place starts at "0,NO" upvotes and "0" tips so the sorts and the home tab work
        // before the counts arrive. readCounts overwrites only places that have a matching node.
        for (Places place : placesList) {
            place.setUpvoteCount("0,NO");
            place.setTipCount("0");
            maxBudget = Math.max(maxBudget, toInt(place.getBudget()));
        }

        // One listener for the three reads; the snapshot's key tells which node arrived.
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The key is the last path segment, so channels/users arrives as "users" and the
                // other two reads as "NewUpvotes" and "tipCount".
                if (dataSnapshot.getKey().equals("users")) {
                    // The list is static and outlives this activity, so it is cleared here rather
                    // than appended to.
                    nomadUserList.clear();
                    String uid = spu.fetchSharedPreferences(NomadDashboardActivity.this, "PREF_USER_ID", "");
                    for (DataSnapshot user : dataSnapshot.getChildren()) {
                        // Children whose value is not a map are left out of the list.
                        if (user.getValue() instanceof Map) {
                            UserDetails userDetails = toUserDetails((Map<String, Object>) user.getValue());
                            nomadUserList.add(userDetails);
                            if (user.getKey().equals(uid)) {
                                // A record with an inProgress child is still saved, but it does
                                // not mark the profile as set.
                                saveOwnRecord(userDetails, user.hasChild("inProgress"));
                            }
                        }
                    }
                } else {
                    readCounts(dataSnapshot);
                }
                // The three reads arrive in any order, and only the last one rebuilds the selected
                // tab, so the home tab gets counts and users together. onCreate loads no tab
                // itself, so until then a tab appears only if the user picks one.
                if (--pendingReads == 0) {
                    loadTab(mBottomNavigationView.getSelectedItemId());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // Three single-value reads share the listener above; each fires once and is then removed.
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        root.child("channels").child("users").addListenerForSingleValueEvent(listener);
        root.child("NewUpvotes").addListenerForSingleValueEvent(listener);
        root.child("tipCount").addListenerForSingleValueEvent(listener);
    }

    private String readAsset(String name) {
        try (Scanner scanner = new Scanner(getAssets().open(name), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset as one token.
            return scanner.useDelimiter("\\A").next();
        } catch (IOException e) {
            e.printStackTrace();
            // The empty string leaves the cached preference empty, so the next launch reads the
            // asset again.
            return "";
        }
    }

    /**
     * NewUpvotes/<placeId> holds the voters' ids and becomes "count,YES|NO" (YES when the current
     * user is among them); tipCount/<city name before the comma> holds the number of tips.
     */
    private void readCounts(DataSnapshot dataSnapshot) {
        String uid = spu.fetchSharedPreferences(this, "PREF_USER_ID", "");
        // Each child is compared with every place, and the node key decides which branch applies.
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            for (Places place : placesList) {
                if (dataSnapshot.getKey().equals("NewUpvotes") && child.getKey().equals(place.getId())) {
                    // The count is the number of voter children. With two voters, neither of them
                    // the current user, it becomes "2,NO"; if one of three is the user, it becomes
                    // "3,YES".
                    int count = 0;
                    String upvoted = "NO";
                    for (DataSnapshot voter : child.getChildren()) {
                        count++;
                        if (uid.equals(String.valueOf(voter.getValue()))) {
                            upvoted = "YES";
                        }
                    }
                    place.setUpvoteCount(count + "," + upvoted);
                } else if (dataSnapshot.getKey().equals("tipCount") && child.getValue() != null
                        && child.getKey().equals(place.getName().split(",")[0])) {
                    // Any stored type is turned into text, so a number 4 becomes "4".
                    place.setTipCount(child.getValue().toString());
                }
            }
        }
    }

    /**
     * Scalar fields go through text(), so missing or non-string values become null. Map and list
     * fields are set only when the stored value has that shape; otherwise their setter is not
     * called.
     */
    private static UserDetails toUserDetails(Map<String, Object> values) {
        UserDetails userDetails = new UserDetails();
        userDetails.setSenderId(text(values, "senderId"));
        userDetails.setUserFirstName(text(values, "userFirstName"));
        userDetails.setUserFullName(text(values, "userFullName"));
        userDetails.setAbout(text(values, "about"));
        userDetails.setEmail(text(values, "email"));
        userDetails.setCity(text(values, "city"));
        userDetails.setLatitude(text(values, "latitude"));
        userDetails.setLongitude(text(values, "longitude"));
        userDetails.setProfileImg100(text(values, "profileImg100"));
        userDetails.setProfileImg350(text(values, "profileImg350"));
        if (values.get("followers") instanceof Map) {
            userDetails.setFollowers((HashMap<String, String>) values.get("followers"));
        }
        if (values.get("following") instanceof Map) {
            userDetails.setFollowing((HashMap<String, String>) values.get("following"));
        }
        if (values.get("linkAccounts") instanceof Map) {
            userDetails.setLinkAccounts((HashMap<String, String>) values.get("linkAccounts"));
        }
        if (values.get("upvote") instanceof Map) {
            userDetails.setUpvote((HashMap<String, String>) values.get("upvote"));
        }
        if (values.get("interests") instanceof List) {
            userDetails.setInterests((ArrayList<String>) values.get("interests"));
        }
        if (values.get("placesVisited") instanceof List) {
            userDetails.setPlacesVisited((ArrayList<String>) values.get("placesVisited"));
        }
        if (values.get("placesGoingTo") instanceof List) {
            userDetails.setPlacesGoingTo((ArrayList<String>) values.get("placesGoingTo"));
        }
        return userDetails;
    }

    /**
     * The own record in the preferences, in the formats of their writers: the editor's save, the
     * profile's places to visit and the follow actions. Lists are JSON arrays of one-key objects.
     */
    private void saveOwnRecord(UserDetails userDetails, boolean inProgress) {
        // A missing linkAccounts map is replaced by an empty one, so both link preferences then
        // hold "[]".
        HashMap<String, String> links = userDetails.getLinkAccounts() != null ? userDetails.getLinkAccounts() : new HashMap<String, String>();
        spu.saveSharedPreferences(this, "profileImg350", userDetails.getProfileImg350());
        spu.saveSharedPreferences(this, "profileImg100", userDetails.getProfileImg100());
        spu.saveSharedPreferences(this, "PREF_USER_FIRST_NAME", userDetails.getUserFirstName());
        spu.saveSharedPreferences(this, "PREF_USER_FULL_NAME", userDetails.getUserFullName());
        spu.saveSharedPreferences(this, "PREF_USER_ABOUT", userDetails.getAbout());
        // Interests ["surf", "yoga"] become [{"interests":"surf"},{"interests":"yoga"}].
        spu.saveSharedPreferences(this, "PREF_INTERESTS_ARRAYLIST", jsonList("interests", userDetails.getInterests()));
        spu.saveSharedPreferences(this, "PREF_USER_CURRENT_LOCATION", userDetails.getCity());
        spu.saveSharedPreferences(this, "PREF_CURRENT_LATITUDE", userDetails.getLatitude());
        spu.saveSharedPreferences(this, "PREF_CURRENT_LONGITUDE", userDetails.getLongitude());
        spu.saveSharedPreferences(this, "PREF_PLACES_VISITED_ARRAYLIST", jsonList("placesVisited", userDetails.getPlacesVisited()));
        // The values and keys of one unchanged HashMap iterate in the same order, so entry i of
        // this array pairs with entry i of the keys array below.
        spu.saveSharedPreferences(this, "PREF_LINK_ACCOUNTS_ARRAYLIST", jsonList("linkedAccounts", links.values()));
        spu.saveSharedPreferences(this, "PREF_LINK_ACCOUNT_KEYS_ARRAYLIST", jsonList("linkedAccountKeys", links.keySet()));
        spu.saveSharedPreferences(this, "PREF_USER_PLACES_GOING_TO", jsonList("placesGoingTo", userDetails.getPlacesGoingTo()));
        // Only the keys of the follow maps are kept; a missing map gives "[]".
        spu.saveSharedPreferences(this, "PREF_USER_FOLLOWING_LIST", jsonList("followingUIDList", keys(userDetails.getFollowing())));
        spu.saveSharedPreferences(this, "PREF_USER_FOLLOWERS_LIST", jsonList("followersUIDList", keys(userDetails.getFollowers())));
        // This only ever sets the flag to true. A record still in progress leaves whatever value
        // was stored before.
        if (!inProgress) {
            spu.saveSharedPreferencesBoolean(this, "PREF_USER_PROFILE_SET", true);
        }
    }

    private static Collection<String> keys(Map<String, String> map) {
        // A null map passes through as null, which jsonList turns into "[]".
        return map != null ? map.keySet() : null;
    }

    /**
     * Wraps each value in a one-key object under key; null or empty input gives "[]".
     */
    private static String jsonList(String key, Collection<String> values) {
        JSONArray jsonArray = new JSONArray();
        if (values != null) {
            for (String value : values) {
                try {
                    jsonArray.put(new JSONObject().put(key, value));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray.toString();
    }

    private static String text(Map<String, Object> values, String key) {
        // Only String values count, so a number such as a latitude stored as 38.7 comes back null.
        return values.get(key) instanceof String ? (String) values.get(key) : null;
    }

    private static int toInt(String value) {
        try {
            // Null, blank, decimal or out-of-range text throws NumberFormatException and gives 0;
            // for example, "12.5" gives 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int temperature(Places place) {
        // This is recomputed on each call, so the temperature sort asks CommonCode again on every
        // comparison. Text that is not a whole number counts as 0.
        return toInt(commonCode.getMonthlyTemperature(this, place));
    }

    /** Builds the tab for a bottom-navigation item, handing it its data before its view exists. */
    private void loadTab(int itemId) {
        Fragment fragment;
        // The feed is built bare, while the nomads and profile tabs both get the shared user list.
        if (itemId == R.id.bb_menu_feed) {
            fragment = new Feed();
        } else if (itemId == R.id.bb_menu_nomads) {
            FragmentNomadsPage fragmentNomadsPage = new FragmentNomadsPage();
            fragmentNomadsPage.setFragmentNomadData(nomadUserList);
            fragment = fragmentNomadsPage;
        } else if (itemId == R.id.bb_menu_profile) {
            FragmentNomadProfile fragmentNomadProfile = new FragmentNomadProfile();
            fragmentNomadProfile.setFragmentProfileData(nomadUserList);
            fragment = fragmentNomadProfile;
        } else {
            // Most upvoted first, coldest first, warmest first, cheapest first.
            ArrayList<Places> sortedPlacesList = new ArrayList<>(placesList);
            // Sorts by the number before the comma, highest first, so "12,YES" ranks above "3,NO".
            // The sort is stable, so ties keep the places' original order.
            Collections.sort(sortedPlacesList, (a, b) -> Integer.compare(
                    toInt(b.getUpvoteCount().split(",")[0]), toInt(a.getUpvoteCount().split(",")[0])));
            ArrayList<Places> sortedTempList = new ArrayList<>(placesList);
            Collections.sort(sortedTempList, (a, b) -> Integer.compare(temperature(a), temperature(b)));
            ArrayList<Places> sortedWarmTempList = new ArrayList<>(sortedTempList);
            // The warm list is the cold list reversed, so tied places appear in reverse of their
            // original order.
            Collections.reverse(sortedWarmTempList);
            ArrayList<Places> sortedCheapList = new ArrayList<>(placesList);
            // Budgets that do not parse count as 0 and so come first.
            Collections.sort(sortedCheapList, (a, b) -> Integer.compare(toInt(a.getBudget()), toInt(b.getBudget())));

            // Kept in a field so updateTipCount can reach the home tab; it refers to the last home
            // tab built.
            fragmentNomadHome = new FragmentNomadHome();
            fragmentNomadHome.setFragmentHomeData(sortedPlacesList, nomadUserList, maxBudget);
            // The upvote-sorted list is handed over twice, as home data and as the default sorted
            // list.
            fragmentNomadHome.setSortedList(sortedPlacesList);
            fragmentNomadHome.setSortedTempList(sortedTempList);
            fragmentNomadHome.setSortedWarmTempList(sortedWarmTempList);
            fragmentNomadHome.setSortedcheapList(sortedCheapList);
            fragment = fragmentNomadHome;
        }
        // Popping every entry removes a tips screen pushed by viewTips, so the new tab is not left
        // underneath it.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dashboard_container, fragment)
                .commitAllowingStateLoss();
    }

    private Fragment currentTab() {
        // Returns whatever fragment fills the container, including the tips screen from viewTips.
        return getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling;
                // filtering happens on every text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Fragment tab = currentTab();
                // The query goes to the home, feed, nomads or tips fragment; with any other
                // fragment, such as the profile, it is dropped.
                if (tab instanceof FragmentNomadHome) {
                    ((FragmentNomadHome) tab).searchCity(newText);
                } else if (tab instanceof Feed) {
                    ((Feed) tab).searchCity(newText);
                } else if (tab instanceof FragmentNomadsPage) {
                    ((FragmentNomadsPage) tab).searchCity(newText);
                } else if (tab instanceof FragmentNomadTips) {
                    ((FragmentNomadTips) tab).searchCity(newText);
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        Fragment tab = currentTab();
        // The four tabs handle Back themselves. Anything else, such as the tips screen from
        // viewTips, goes to the default handling, which pops its back-stack entry first.
        if (tab instanceof FragmentNomadHome) {
            ((FragmentNomadHome) tab).onBackPressed();
        } else if (tab instanceof Feed) {
            ((Feed) tab).onBackPressed();
        } else if (tab instanceof FragmentNomadsPage) {
            ((FragmentNomadsPage) tab).onBackPressed();
        } else if (tab instanceof FragmentNomadProfile) {
            ((FragmentNomadProfile) tab).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void showBottomNavViewAndActionBar() {
        toolbar.setVisibility(View.VISIBLE);
        mBottomNavigationView.setVisibility(View.VISIBLE);
    }

    public void hideBottomNavViewAndActionBar() {
        toolbar.setVisibility(View.GONE);
        mBottomNavigationView.setVisibility(View.GONE);
    }

    /** A tip added or deleted elsewhere changes the tip count shown on the home tab. */
    public void updateTipCount(String tipOperation, TipDetails tipDetails) {
        // Null until the home tab has been built once.
        if (fragmentNomadHome != null) {
            fragmentNomadHome.updateTipCount(tipOperation, tipDetails);
        }
    }

    public void loadProfileFragment() {
        // Selecting the item fires the navigation listener, which builds the profile tab.
        mBottomNavigationView.setSelectedItemId(R.id.bb_menu_profile);
    }

    /** The own tips: FragmentNomadTips shows them when it has arguments and PREF_PROFILE_TIPS. */
    public void viewTips() {
        // The flag is saved before the fragment exists, so it is already in place when the tips
        // screen reads it.
        spu.saveSharedPreferencesBoolean(this, "PREF_PROFILE_TIPS", true);
        FragmentNomadTips fragmentNomadTips = new FragmentNomadTips();
        // An empty Bundle still counts as arguments.
        fragmentNomadTips.setArguments(new Bundle());
        // The tips screen is added to the back stack so Back returns to the tab; loadTab clears
        // that entry when another tab is chosen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dashboard_container, fragmentNomadTips)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed on to FragmentNomadProPage together with the fragment manager.
        FragmentNomadProPage.onHostActivityResult(getSupportFragmentManager(), requestCode, resultCode, data);
    }

    /** After a purchase: the current tab is built again, so the pro page goes and the gates open. */
    public void removeProTab() {
        // The bars come back first, then the selected tab is rebuilt from the data already held.
        showBottomNavViewAndActionBar();
        loadTab(mBottomNavigationView.getSelectedItemId());
    }
}
