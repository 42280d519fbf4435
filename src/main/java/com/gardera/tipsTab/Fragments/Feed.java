/*
 * Builds the feed screen as a two-page ViewPager: page 0 lists tips, and page 1 is a tips map for
 * subscribers or the pro page for everyone else. Tips are read once from the Firebase "tips" node
 * into a static list that all instances share. Each child is copied field by field into a
 * TipDetails, given an upvote summary for the logged-in user, and the list is reversed and passed
 * to the tips and map pages. Selecting a page shows or hides the activity's toolbar, bottom
 * navigation and tabs. The subscription flag in shared preferences decides page 1 when the pager
 * is built, when a page is selected and when back is pressed, so all three reads must agree.
 */
package com.gardera.tipsTab.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.gardera.Models.TipDetails;
import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.gardeRa.NomadDashboardActivity;
import com.gardera.proTab.Fragments.FragmentNomadProPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Feed extends Fragment {

    private Context mContext;
    /**
     * Static, so it outlives this fragment and its views. Once filled, later onCreateView calls
     * reuse it and skip the Firebase read; onResume and onDestroy read it too.
     */
    public static ArrayList<TipDetails> dashboardTipList;
    /**
     * Holds the tip being built in the Firebase callback; a new instance is made for each child
     * before it is added to the list.
     */
    private TipDetails tipDetails;
    UserDetails userDetails;
    private FragmentNomadTips fragmentNomadTips;
    private FragmentNomadsTipsMap fragmentNomadsTipsMap;
    private FragmentNomadProPage fragmentNomadProPage;

    private SectionsPagerAdapter sectionsPagerAdapter;
    private TabLayout tabLayout;
    private SharedPreferencesUtil spu;
    /**
     * Parallel to fragmentInstanceList: entry i is the tab title of page i. Both lists are rebuilt
     * on every onCreateView.
     */
    ArrayList<String> fragmentInstanceTitle;
    private ArrayList<Fragment>fragmentInstanceList;
    private ProgressBar progressBar;
    /**
     * Read from preferences and compared with upvote keys to tell whether this user upvoted a tip.
     */
    private String loggedInUserID;

    private String searchString;
    ViewPager mViewPager;
    ArrayList<String> followingUIDList;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_nomads_feed, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_feed);
        progressBar.setVisibility(View.VISIBLE);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.feed);

        mContext = getActivity();

        spu = new SharedPreferencesUtil();
        userDetails = new UserDetails();
        fragmentInstanceList = new ArrayList<>();
        fragmentInstanceTitle = new ArrayList<>();
        followingUIDList = new ArrayList<>();
        // Pages the child fragment manager still holds (the pager finds them by these tags) are
        // reused, so the data and search below reach the pages that are shown.
        Fragment page0 = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager_nomad + ":0");
        Fragment page1 = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager_nomad + ":1");
        fragmentNomadTips = page0 instanceof FragmentNomadTips ? (FragmentNomadTips) page0 : new FragmentNomadTips();
        fragmentNomadsTipsMap = page1 instanceof FragmentNomadsTipsMap ? (FragmentNomadsTipsMap) page1 : new FragmentNomadsTipsMap();
        // Both lookups use the page 1 tag, so at most one of them finds the held fragment and the
        // other gets a fresh instance.
        fragmentNomadProPage = page1 instanceof FragmentNomadProPage ? (FragmentNomadProPage) page1 : new FragmentNomadProPage();

        // A list filled by an earlier view means no read is started, so the spinner is hidden at
        // once.
        if (dashboardTipList != null && dashboardTipList.size() > 0)
        {
            progressBar.setVisibility(View.GONE);
        }

        loggedInUserID = spu.fetchSharedPreferences(getActivity(),"PREF_USER_ID","");
        // tips are loaded from Firebase only while the shared static list is still empty
        if (dashboardTipList == null ||dashboardTipList.size()==0) {
            DatabaseReference databaseTips = FirebaseDatabase.getInstance().getReference().child("tips");
            // The list is replaced before the read starts, so the setFragmentTipData calls below
            // pass this same list object while it is still empty; the callback later adds to it
            // and passes it again.
            dashboardTipList = new ArrayList<>();

            // The listener fires once with the whole node and does not follow later changes.
            databaseTips.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.hasChildren()) {
                        for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                            tipDetails = new TipDetails();

                            // This map holds exactly one entry, the child's key and value, so the
                            // loop below runs once and does work only when the child's value is a
                            // Map.
                            HashMap<String, Object> result = new HashMap<>();
                            result.put(dataSnapshot1.getKey(), dataSnapshot1.getValue());

                            for (Object obj : result.values()) {
                                if (obj instanceof Map) {
                                    Map<Object, Object> map = (Map<Object, Object>) obj;

                                    // Each field is copied only when it is present with the
                                    // expected type; otherwise that setter is not called.
                                    if (map.containsKey("tipDate") && map.get("tipDate") instanceof String)
                                        tipDetails.setTipDate((String) map.get("tipDate"));

                                    if (map.containsKey("tipId") && map.get("tipId") instanceof String)
                                        tipDetails.setTipId((String) map.get("tipId"));

                                    if (map.containsKey("tipLocation") && map.get("tipLocation") instanceof String)
                                    tipDetails.setTipLocation((String) map.get("tipLocation"));

                                    if (map.containsKey("tipFlag") && map.get("tipFlag") instanceof Boolean)
                                        tipDetails.setTipFlag((Boolean) map.get("tipFlag"));

                                    if (map.containsKey("senderId") && map.get("senderId") instanceof String)
                                        tipDetails.setSenderId((String) map.get("senderId"));

                                    if (map.containsKey("userName") && map.get("userName") instanceof String)
                                        tipDetails.setUserName((String) map.get("userName"));

                                    if (map.containsKey("profileImg100") && map.get("profileImg100") instanceof String)
                                        tipDetails.setProfileImg100((String) map.get("profileImg100"));

                                    if (map.containsKey("tipCategories") && map.get("tipCategories") instanceof List)
                                        tipDetails.setTipCategories((ArrayList<String>) map.get("tipCategories"));

                                    if (map.containsKey("tipDescription") && map.get("tipDescription") instanceof String)
                                        tipDetails.setTipDescription((String) map.get("tipDescription"));

                                    if (map.containsKey("tipLatLong") && map.get("tipLatLong") instanceof Map)
                                        tipDetails.setTipLatLong((HashMap<String,String>) map.get("tipLatLong"));

                                    if (map.containsKey("upvotes") && map.get("upvotes") instanceof Map)
                                        tipDetails.setUpvotes((HashMap<String, String>) map.get("upvotes"));
                                }
                            }

                            dashboardTipList.add(tipDetails);
                        }

                        Log.e("Feed","tip_list_size : "+ dashboardTipList.size());

                        if (dashboardTipList != null) {

                            // The read returned tips, so the progress bar is hidden.
                            if (dashboardTipList.size() > 0)
                                progressBar.setVisibility(View.GONE);

                            // upvote count is stored as "<count>,<YES|NO>" where YES means the logged-in user upvoted
                            for (int i = 0; i < dashboardTipList.size(); i++) {
                                // For example, upvote keys {"a","b"} with loggedInUserID "b" give
                                // "2,YES", keys {"a"} give "1,NO", and null or empty upvotes give
                                // "0,NO". The count is the number of keys, whatever their values.
                                String isCurrentUserUpvoted = "NO";

                                if (dashboardTipList.get(i).getUpvotes() != null && dashboardTipList.get(i).getUpvotes().size() > 0) {
                                    for (HashMap.Entry<String, String> entry : dashboardTipList.get(i).getUpvotes().entrySet()) {
                                        if (entry.getKey() != null) {
                                            if (entry.getKey().equals(loggedInUserID)) {
                                                isCurrentUserUpvoted = "YES";
                                            }
                                        }
                                    }

                                    dashboardTipList.get(i).setTipUpvoteCount(String.valueOf(dashboardTipList.get(i).getUpvotes().size()) + "," + isCurrentUserUpvoted);
                                } else {
                                    dashboardTipList.get(i).setTipUpvoteCount("0," + "NO");
                                }
                            }


                        }

                        // The list is reversed in place after the counts are set, so it ends in
                        // the opposite order to the snapshot's children.
                        Collections.reverse(dashboardTipList);
                    }
                    // Hidden also when the read returned no tips.
                    progressBar.setVisibility(View.GONE);

                    // Sends the filled list to the tips and map pages and records in preferences
                    // that tips were loaded; the pro page is never given tip data.
                    fragmentNomadTips.setFragmentTipData(dashboardTipList);
                    fragmentNomadsTipsMap.setFragmentTipData(dashboardTipList);
                    spu.saveSharedPreferencesBoolean(mContext, "PREF_TIPS_LOADED", true);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a failed read the spinner is hidden and a toast is shown. The list stays
                    // empty, so the next onCreateView reads again.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(mContext, R.string.tips_internet, Toast.LENGTH_LONG).show();
                }
            });
        }

        // Runs at once, before any read completes: with a cached list the pages get full data,
        // otherwise they get the empty list created above.
        fragmentNomadTips.setFragmentTipData(dashboardTipList);
        fragmentNomadsTipsMap.setFragmentTipData(dashboardTipList);

        fragmentInstanceList.add(fragmentNomadTips);

        // Non-subscribers get the pro page in slot 1 and subscribers get the map; the second tab
        // title is s_map either way.
        if (!spu.fetchSharedPreferencesBoolean(getActivity(), "PREF_USER_SUBSCRIPTION", false))
        {
            fragmentInstanceList.add(fragmentNomadProPage);
        }
        else
        {
            fragmentInstanceList.add(fragmentNomadsTipsMap);
        }

        fragmentInstanceTitle.add(getActivity().getResources().getString(R.string.s_feed));
        fragmentInstanceTitle.add(getActivity().getResources().getString(R.string.s_map));

        sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager_nomad);

        mViewPager.setAdapter(sectionsPagerAdapter);
        // A limit of 2 covers the only other page, so both pages stay created while the pager
        // lives.
        mViewPager.setOffscreenPageLimit(2);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_nomad);
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 restores the toolbar, bottom navigation and tabs that page 1 may have
                // hidden.
                switch (position) {
                    case 0:
                        NomadDashboardActivity.toolbar.setVisibility(View.VISIBLE);
                        NomadDashboardActivity.mBottomNavigationView.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // The casts below hold only because slot 1 holds the map fragment for
                        // subscribers; the flag is read again here, so it must still match the
                        // value read in onCreateView.
                        if (spu.fetchSharedPreferencesBoolean(getActivity(), "PREF_USER_SUBSCRIPTION", false))
                        {
                            ((FragmentNomadsTipsMap) sectionsPagerAdapter.getItem(position)).getLastKnownLocation();
                            ((FragmentNomadsTipsMap) sectionsPagerAdapter.getItem(position)).setGoogleMap();
                        }
                        else
                        {
                            // Non-subscribers see page 1 without toolbar, bottom navigation or
                            // tabs; selecting page 0 again, by swipe or by onBackPressed, brings
                            // them back.
                            NomadDashboardActivity.toolbar.setVisibility(View.GONE);
                            NomadDashboardActivity.mBottomNavigationView.setVisibility(View.GONE);
                            tabLayout.setVisibility(View.GONE);
                        }


                        ((FragmentNomadTips) sectionsPagerAdapter.getItem(0)).searchCity(null);

                        // Reached from both branches, so every move to page 1 first sends the tips
                        // page a null search.
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return rootView;
    }

    /**
     * Non-subscribers on page 1 go back to page 0. On page 0, back either restores the activity
     * chrome and pops the child back stack when it has entries, or switches the bottom navigation
     * to home.
     * Subscribers finish the activity.
     */
    public void onBackPressed() {
        // Does nothing when the fragment is detached; mViewPager and spu come from onCreateView,
        // so that must have run first.
        if (getActivity() != null) {
            if (!spu.fetchSharedPreferencesBoolean(getActivity(), "PREF_USER_SUBSCRIPTION", false))
            {
                if (mViewPager.getCurrentItem() != 0)
                    mViewPager.setCurrentItem(0);
                else {
                    // Only when page 0 is showing: the child back stack is popped before back
                    // leaves the feed tab.
                    if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                        if (getContext() != null) {
                            ((NomadDashboardActivity) getContext()).showBottomNavViewAndActionBar();
                        }
                        getChildFragmentManager().popBackStack();
                    } else if (getActivity() != null)
                        ((BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bb_menu_home);
                }
            }
            else
            {
                // Subscribers skip page and back-stack handling and close the whole activity.
                if (getActivity() != null)
                    getActivity().finish();
            }
        }
    }

    /**
     * Supplies pages from fragmentInstanceList and titles from fragmentInstanceTitle.
     * FragmentPagerAdapter calls getItem only when no fragment with the page's tag is held, which
     * is why onCreateView looks up those tags first.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
           // The adapter returns the instances built in onCreateView, so getItem(position) can be cast to
           // the concrete fragment type in onPageSelected.
           return  fragmentInstanceList.get(position);
        }

        @Override
        public int getCount() {
            // Always 2 after onCreateView, since exactly two fragments are added there.
            return fragmentInstanceList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentInstanceTitle.get(position);
        }

    }

    /**
     * searchString keeps the last query, and the query goes only to the tips page, not to the map.
     */
    public void searchCity(String query)
    {
        searchString = query;
        fragmentNomadTips.searchCity(query);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sends the static list again on each resume, so pages reused from the child fragment
        // manager also receive it.
        fragmentNomadTips.setFragmentTipData(dashboardTipList);
        fragmentNomadsTipsMap.setFragmentTipData(dashboardTipList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Logs the size of the static list, which survives this destroy.
        Log.e("Feed",String.valueOf(dashboardTipList.size()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns on options-menu callbacks; onCreateOptionsMenu below only calls super and adds no
        // items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }
}
