/*
 * Builds a five-tab pager of nomad listing pages (all, following, near, going to, been there)
 * inside the dashboard activity. setFragmentNomadData copies one user list into five separate
 * lists. onCreateView then hands those lists, a shared following-UID list and the search string to
 * each page, and wires the pages into a ViewPager through the inner adapter. The pages only
 * receive the lists if setFragmentNomadData ran before onCreateView, because it replaces the list
 * objects rather than filling existing ones. The search string is kept here and pushed to the
 * pages by searchCity and on each page change. Clicks on the in-app card open a pro page in a
 * child container or hide the card, and onBackPressed undoes that navigation.
 */
package com.gardera.nomadsTab.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.Utils.CommonCode;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.gardeRa.NomadDashboardActivity;
import com.gardera.proTab.Fragments.FragmentNomadProPage;

import java.util.ArrayList;

/**
 * This class displays fragments with its corresponding data in tabbed layout.
 * This page contains data of All Nomads, Nomads you follow, Nomads nearby etc.
 */
public class FragmentNomadsPage extends Fragment implements View.OnClickListener {

    private static final String TAG = "FragmentNomadsPage";

    private Context mContext;
    private SectionsPagerAdapter sectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * UID is read from preferences in onCreateView, with "" when none is stored. searchString is
     * the current search filter and is reset to null each time the view is built.
     */
    private String UID, searchString;

    /**
     * These are static, so they are shared by every instance of this class. Each onCreateView
     * overwrites them with fresh page instances.
     */
    private static FragmentNomadAllPage fragmentNomadAllPage;
    private static FragmentNomadFollowingPage fragmentNomadFollowingPage;
    private static FragmentNomadNearPage fragmentNomadNearPage;
    private static FragmentNomadGoingToPage fragmentNomadGoingToPage;
    private static FragmentNomadBeenTherePage fragmentNomadBeenTherePage;

    /**
     * This list and fragmentInstanceTitle are index-aligned: pager position i takes its page and
     * its title from index i. The switch in onPageSelected relies on the order All, Following,
     * Near, Going to, Been there.
     */
    ArrayList<Fragment> fragmentInstanceList;
    private ArrayList<String> fragmentInstanceTitle;
    private ArrayList<UserDetails> userDetailsList, fragmentUserList;
    /**
     * Each tab gets its own list object, so adding to or removing from one page's list does not
     * change another's.
     */
    private ArrayList<UserDetails> allList, followingList, nearList, goingToList, beenThereUsersList;
    /**
     * A single list object is passed to all five pages. It is created empty in each onCreateView.
     */
    private ArrayList<String> followingUIDList;
    private ArrayList<UserDetails> duplicateUserDetailsList;

    private CommonCode commonCode;
    private SharedPreferencesUtil spu;
    private Intent intent;

    //variables of in-app subscriptions card
    private View inAppCard;

    public FragmentNomadsPage() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nomads_page, container, false);
        ((NomadDashboardActivity) getContext()).showBottomNavViewAndActionBar();

        // Kept for onClick, which needs a context to save the card-dismissal preference.
        mContext = getActivity();
        spu = new SharedPreferencesUtil();
        commonCode = new CommonCode();

        //instantiating the fragment and its corresponding array lists
        fragmentInstanceList = new ArrayList<>();
        fragmentInstanceTitle = new ArrayList<>();
        followingUIDList = new ArrayList<>();
        duplicateUserDetailsList = new ArrayList<>();

        //instantiating all the fragment instances
        fragmentNomadAllPage = new FragmentNomadAllPage();
        fragmentNomadFollowingPage = new FragmentNomadFollowingPage();
        fragmentNomadNearPage = new FragmentNomadNearPage();
        fragmentNomadGoingToPage = new FragmentNomadGoingToPage();
        fragmentNomadBeenTherePage = new FragmentNomadBeenTherePage();

        //fetching UID from the shared preferences
        UID = spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", "");

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.nomad);

        //setting the user data in their corresponding fragments
        searchString = null;
        // These fields are still null unless setFragmentNomadData was called earlier. A later call
        // builds new lists that these pages never see.
        fragmentNomadAllPage.setFragmentNomadUserData(allList, followingUIDList);
        fragmentNomadFollowingPage.setFragmentNomadUserData(followingList, followingUIDList);
        fragmentNomadNearPage.setFragmentNomadUserData(nearList, followingUIDList);
        fragmentNomadGoingToPage.setFragmentNomadUserData(goingToList, followingUIDList);
        fragmentNomadBeenTherePage.setFragmentNomadUserData(beenThereUsersList, followingUIDList);

        fragmentNomadAllPage.setSearchString(searchString);
        fragmentNomadFollowingPage.setSearchString(searchString);
        fragmentNomadNearPage.setSearchString(searchString);
        fragmentNomadGoingToPage.setSearchString(searchString);
        fragmentNomadBeenTherePage.setSearchString(searchString);

        //adding all fragment instances in the list
        fragmentInstanceList.add(fragmentNomadAllPage);
        fragmentInstanceList.add(fragmentNomadFollowingPage);
        fragmentInstanceList.add(fragmentNomadNearPage);
        fragmentInstanceList.add(fragmentNomadGoingToPage);
        fragmentInstanceList.add(fragmentNomadBeenTherePage);

        fragmentInstanceTitle.add(getResources().getString(R.string.tab_menu_all));
        fragmentInstanceTitle.add(getResources().getString(R.string.tab_menu_following));
        fragmentInstanceTitle.add(getResources().getString(R.string.tab_menu_near));
        fragmentInstanceTitle.add(getResources().getString(R.string.tab_menu_going_to));
        fragmentInstanceTitle.add(getResources().getString(R.string.tab_menu_been_there));

        // The All page is shown first, but the page-change listener is only registered later. The
        // initial tab therefore requests its location here.
        fragmentNomadAllPage.getLastKnownLocation();

        // Create the adapter that will return a fragment for each of the tabs.
        sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = view.findViewById(R.id.view_pager_nomad);
        mViewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabLayout = view.findViewById(R.id.tab_nomad);
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page coming into view is given the current search string again. Positions 0
                // and 2 also request the last known location.
                switch (position) {
                    case 0:
                        fragmentNomadAllPage.setSearchString(searchString);
                        ((FragmentNomadAllPage) sectionsPagerAdapter.getItem(position)).getLastKnownLocation();
                        break;

                    case 1:
                        fragmentNomadFollowingPage.setSearchString(searchString);
                        break;

                    case 2:
                        fragmentNomadNearPage.setSearchString(searchString);
                        ((FragmentNomadNearPage) sectionsPagerAdapter.getItem(position)).getLastKnownLocation();
                        break;

                    case 3:
                        fragmentNomadGoingToPage.setSearchString(searchString);
                        break;

                    case 4:
                        fragmentNomadBeenTherePage.setSearchString(searchString);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    /**
     * Null input is ignored and the previous lists stay. Both fields refer to the given list
     * itself, not a copy.
     */
    public void setFragmentNomadData(ArrayList<UserDetails> userDetailsList) {
        if (userDetailsList == null) return;
        this.userDetailsList = userDetailsList;
        fragmentUserList = userDetailsList;

        allList = new ArrayList<>();
        followingList = new ArrayList<>();
        nearList = new ArrayList<>();
        goingToList = new ArrayList<>();
        beenThereUsersList = new ArrayList<>();

        // Shallow copies: with 3 users passed in, each of the five lists holds the same 3
        // UserDetails objects.
        allList.addAll(userDetailsList);
        followingList.addAll(userDetailsList);
        nearList.addAll(userDetailsList);
        goingToList.addAll(userDetailsList);
        beenThereUsersList.addAll(userDetailsList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_card_inapp:
                // The bars are hidden while the pro page covers the tabs. onBackPressed shows them
                // again when it pops that page.
                if (getContext() != null) {
                    ((NomadDashboardActivity) getContext()).hideBottomNavViewAndActionBar();
                }

                FragmentNomadProPage fragmentNomadProPage = new FragmentNomadProPage();

                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The page is added to the back stack under "homeStack", so popBackStack in
                // onBackPressed removes it and restores the tabs.
                fragmentTransaction.replace(R.id.nomad_container, fragmentNomadProPage, "fragmentNomadProPage");
                fragmentTransaction.addToBackStack("homeStack");
                fragmentTransaction.commit();

                break;

            case R.id.img_close:
                // The dismissal is stored in preferences before the card is hidden.
                spu.saveSharedPreferencesBoolean(mContext, "PREFS_CANCEL_INAPP_CARD", true);
                inAppCard.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Subscribed users leave the activity directly. Other users first return to the All tab. Only
     * when they are already on it is the pro page over it popped from the child back stack.
     */
    public void onBackPressed() {
        // If the subscription flag was never stored, it counts as false, so the user takes the
        // tab-navigation branch.
        if (spu.fetchSharedPreferencesBoolean(getActivity(), "PREF_USER_SUBSCRIPTION", false)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            // Example: on the Near tab (position 2), the first back press moves to position 0. A
            // second press shows the bars and pops the child back stack.
            if (mViewPager.getCurrentItem() != 0) {
                mViewPager.setCurrentItem(0);
            } else {
                if (getContext() != null) {
                    ((NomadDashboardActivity) getContext()).showBottomNavViewAndActionBar();
                    // With an empty child back stack, popBackStack does nothing, so this press
                    // only re-shows the bars.
                    getChildFragmentManager().popBackStack();
                }
            }
        }
    }

    public void searchCity(String searchString) {
        // The value is stored so onPageSelected can reapply it later. It needs onCreateView to
        // have run, because the page fields are created there.
        this.searchString = searchString;
        fragmentNomadAllPage.setSearchString(this.searchString);
        fragmentNomadFollowingPage.setSearchString(this.searchString);
        fragmentNomadNearPage.setSearchString(this.searchString);
        fragmentNomadGoingToPage.setSearchString(this.searchString);
        fragmentNomadBeenTherePage.setSearchString(this.searchString);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A {@link FragmentPagerAdapter} that returns the corresponding fragment for each of the tabs.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks for an item only when no fragment is attached at that position. These
            // stored instances are returned instead of new ones.
            return fragmentInstanceList.get(position);
        }

        @Override
        public int getCount() {
            // The tab count follows the list size, which is five once onCreateView has filled it.
            return fragmentInstanceList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The title at the same index as the page from getItem.
            return fragmentInstanceTitle.get(position);
        }
    }
}
