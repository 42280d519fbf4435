/*
 * Shows tips from the Firebase "tips" node in a RecyclerView and lets the user filter, upvote,
 * add, edit and delete them. Three static lists hold the data in stages: dashboardTipList has
 * every tip, fragmentTipList keeps the tips for the screen mode that viewTips picks (all tips, one
 * city, or the logged-in user's own), and tipsList holds what is left after the category toggles
 * saved in shared preferences. loadFilteredList rebuilds tipsList, and the adapter's filter then
 * narrows it further by searchString. viewTips has to run before loadFilteredList, because
 * loadFilteredList clears tipsList and refills it only from fragmentTipList. After the Firebase
 * writes succeed, the matching tip objects in memory are patched, including their "count,YES|NO"
 * upvote string, so rows update without a fresh read.
 */
package com.gardera.tipsTab.Fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.gardera.Models.Places;
import com.gardera.Models.TipDetails;
import com.gardera.R;
import com.gardera.Utils.CommonCode;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.cityTab.Activities.PlaceDetailAct;
import com.gardera.gardeRa.NomadDashboardActivity;
import com.gardera.proTab.Fragments.FragmentNomadProPage;
import com.gardera.tipsTab.Activities.AddTipsActivity;
import com.gardera.tipsTab.Activities.NomadViewTipDetailsActivity;
import com.gardera.tipsTab.Adapter.RecyclerViewTipsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter's row callbacks (row tap, settings, upvote, profile picture and pro card) all land
 * here, because onCreateView registers this instance as each of those listeners.
 */
public class FragmentNomadTips extends Fragment implements View.OnClickListener, RecyclerViewTipsAdapter.OnTipRowClick, RecyclerViewTipsAdapter.OnTipSettingsClick, RecyclerViewTipsAdapter.OnTipUpvoteButtonClick, RecyclerViewTipsAdapter.OnTipProfilePicClick, RecyclerViewTipsAdapter.OnProCarTipClick
{
    /**
     * Every tip read from the "tips" node, with the last key first. It is static, so it is shared
     * by all instances, and it is set by setFragmentTipData, by loadTipList or from
     * Feed.dashboardTipList. fragmentTipList and tipsList are filled with the same TipDetails
     * objects by reference, so a setter called on a tip here also changes what those lists show.
     */
    public static ArrayList<TipDetails> dashboardTipList;
    /**
     * The rows shown before the search filter. onCreateView hands this exact list object to the
     * adapter's constructor, and later code only clears and refills it, never reassigns it. That
     * keeps the adapter's reference pointing at the live list.
     */
    public static ArrayList<TipDetails> tipsList;
    /**
     * The tips that match the current screen mode, before category filtering. loadFilteredList
     * copies from this list into tipsList, so this is the list that edits and deletes must update
     * for a change to survive a filter toggle.
     */
    public static ArrayList<TipDetails> fragmentTipList;
    /**
     * Read once in onCreateView from "PREF_USER_ID", with "" if nothing is saved. It decides which
     * upvote keys count as "YES" and which tips belong to mode 2.
     */
    private String loggedInUserID;
    private Typeface typeface_book;
    private ProgressBar progressBar;
    private String selectedCity;
    private TipDetails tipDetails;
    private RecyclerViewTipsAdapter recyclerViewTipsAdapter;
    private FloatingActionButton mFabAddTips;
    /**
     * The field is static, and viewTips resets it to 0 before choosing the mode. The Firebase
     * callback in loadTipList reads it only when the data arrives, so the mode in force at that
     * moment decides which list gets filled.
     */
    public static int whichScreen;   // 0 for dashboard, 1 for Homepage, 2 for ProfilePage
    private Bundle bundle;
    private int listPosition;
    /**
     * Holds the upvote map of the tip whose upvote button was last tapped. The upvote completion
     * callbacks put the user's key into it and set it back on that tip.
     */
    private HashMap<String, String> upvoteMap=new HashMap<>();
    private View view;
    /**
     * tipCount is overwritten in every doTransaction call with the value stored in Firebase, so it
     * never carries a count from an earlier delete into the next one.
     */
    private int tipCount, prevTipCount;
    /**
     * Points at "tipCount/<cityName>" for the city that deleteTip matched. The nested listener and
     * the transaction both use this field, so a second delete started before the first finishes
     * would redirect it.
     */
    private DatabaseReference tipCountTableRef;
    private String tipCountString;
    /**
     * The city name with any text after the first comma dropped, as set in deleteTip's place loop.
     * It is the child key under "tipCount".
     */
    private String cityName;
    private ArrayList<String> followingUIDList, friendList, friendsImgList, friendNameList;
    private ArrayList<String> linkAccountKeyList, linkAccountList;
    private ArrayList<Places> placesList;
    private SearchView mSearchFeed;
    private RecyclerView mRecyclerViewTips;
    private SharedPreferencesUtil spu;
    private CommonCode commonCode;
    private String searchString;
    private boolean following;
    private TextView mTxtFilterInternet;
    private TextView mTxtFilterStaying, mTxtFilterExplore, mTxtFilterOthers;
    /**
     * Lookup table for removeDiacritic. Each character from U+00C0 to U+017F is replaced by the
     * character of this string at index (character minus U+00C0), so the string has to be long
     * enough to cover that whole range or charAt throws.
     */
    private static final String tab00c0 = "AAAAAAACEEEEIIIIDNOOOOO×ØUUUUYIßaaaaaaaceeeeiiiiðnooooo÷øuuuuyþyAaAaAaCcCcCcCcDdDdEeEeEeEeEeGgGgGgGgHhHhIiIiIiIiIiJjJjKkkLlLlLlLlLlNnNnNnnNnOoOoOoOoRrRrRrSsSsSsSsTtTtTtUuUuUuUuUuUuWwYyYZzZzZzF";

    /**
     * Fragments need a public no-argument constructor, because the framework recreates them
     * through it after a configuration change or process restore.
     */
    public FragmentNomadTips()
    {

    }

    /**
     * Inflating view and initializing all the variables
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container on its own.
        view = inflater.inflate(R.layout.fragment_view_tips, container, false);
        mRecyclerViewTips = (RecyclerView) view.findViewById(R.id.rv_tips);
        mFabAddTips = (FloatingActionButton) view.findViewById(R.id.fbtn_add_tips);
        progressBar = (ProgressBar)view.findViewById(R.id.ProgressBarTip);


        // A fresh set of lists is made on each view creation. tipsList and fragmentTipList are
        // static, so this also replaces whatever lists an earlier instance was using.
        placesList = new ArrayList<>();
        tipsList = new ArrayList<>();
        fragmentTipList = new ArrayList<>();
        followingUIDList = new ArrayList<>();
        friendList = new ArrayList<>();
        friendNameList = new ArrayList<>();
        friendsImgList = new ArrayList<>();
        linkAccountKeyList = new ArrayList<>();
        linkAccountList = new ArrayList<>();
        tipDetails = new TipDetails();
        mTxtFilterInternet = (TextView)view.findViewById(R.id.txt_tip_filter_internet);
        mTxtFilterStaying = (TextView)view.findViewById(R.id.txt_tip_filter_staying);
        mTxtFilterExplore = (TextView)view.findViewById(R.id.txt_tip_filter_explore);
        mTxtFilterOthers = (TextView)view.findViewById(R.id.txt_tip_filter_others);


        commonCode = new CommonCode();
        spu=new SharedPreferencesUtil();
        loggedInUserID= spu.fetchSharedPreferences(getActivity(),"PREF_USER_ID","");
        // The same book typeface is used for the four filter chips and for the tap-target text in
        // featureHighLightOnFAB, so it has to be loaded before that method runs.
        typeface_book = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
        mTxtFilterInternet.setTypeface(typeface_book);
        mTxtFilterStaying.setTypeface(typeface_book);
        mTxtFilterExplore.setTypeface(typeface_book);
        mTxtFilterOthers.setTypeface(typeface_book);

        // The adapter is built around tipsList. Every later refresh clears and repopulates that
        // same object and then calls notifyDataSetChanged, so nothing ever needs to be handed to
        // the adapter again.
        recyclerViewTipsAdapter = new RecyclerViewTipsAdapter(getContext(),tipsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewTips.setLayoutManager(linearLayoutManager);
        mRecyclerViewTips.setAdapter(recyclerViewTipsAdapter);
        recyclerViewTipsAdapter.setOnItemViewClickListener(this);
        recyclerViewTipsAdapter.setOnTipSettingsClickListener(this);
        recyclerViewTipsAdapter.setTipUpvoteButtonClickListener(this);
        recyclerViewTipsAdapter.setOnTipProfilePicClick(this);
        recyclerViewTipsAdapter.setOnProCarTipClick(this);



        mFabAddTips.setOnClickListener(this);
        mTxtFilterInternet.setOnClickListener(this);
        mTxtFilterStaying.setOnClickListener(this);
        mTxtFilterExplore.setOnClickListener(this);
        mTxtFilterOthers.setOnClickListener(this);

        // tipsList was created empty just above, so the spinner always appears here. The end of
        // viewTips, or of loadTipList once tips arrive, hides it again.
        if(tipsList.size()==0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // viewTips decides the mode and fills fragmentTipList. loadFilteredList then builds
        // tipsList from it, using the saved category toggles and the current search. Swapping
        // these two calls would leave tipsList filtered from stale or empty data.
        viewTips();
        loadFilteredList();
        if(recyclerViewTipsAdapter!=null){
            recyclerViewTipsAdapter.notifyDataSetChanged();
        }
        // whichScreen was just set by viewTips, so the highlight appears only when the fragment
        // opens in dashboard mode (no "selected_city" argument and no profile-tips preference).
        if (whichScreen == 0) {
            featureHighLightOnFAB();
        }

        return view;
    }


    /**
     * feature to highlight the add tip button, shown only once
     */
    public void featureHighLightOnFAB(){
        // The tap target appears only while "PREF_TIP_FAB_HIGHLIGHT" is false. It is not
        // cancelable by tapping outside, so the user has to tap the button itself to dismiss it.
        if (!spu.fetchSharedPreferencesBoolean(getActivity(),"PREF_TIP_FAB_HIGHLIGHT",false)){
            TapTargetView.showFor(getActivity(),
                    TapTarget.forView(view.findViewById(R.id.fbtn_add_tips),"Add tips", "Add a WiFi cafe or co-working space & be a part of the community")
                            .outerCircleColor(R.color.colorPrimary)      // Specify a color for the outer circle
                            .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                            .targetCircleColor(R.color.colorAccent)   // Specify a color for the target circle
                            .titleTextSize(20)                  // Specify the size (in sp) of the title text
                            .titleTextColor(R.color.white)      // Specify the color of the title text
                            .descriptionTextSize(17)            // Specify the size (in sp) of the description text
                            .descriptionTextColor(R.color.colorPrimary)  // Specify the color of the description text
                            .textColor(R.color.colorAccent)            // Specify a color for both the title and description text
                            .textTypeface(typeface_book)     // Specify a typeface for the text
                            .dimColor(R.color.black)            // Dim behind the view with the given color
                            .drawShadow(true)                   // Whether to draw a drop shadow or not
                            .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                            .tintTarget(true)                   // Whether to tint the target view's color
                            .transparentTarget(false)           // Specify whether the target is transparent (displays the content underneath)
                            .icon(getResources().getDrawable(R.drawable.fab_add_tips_icon))                     // Specify a custom drawable to draw as the target
                            .targetRadius(35)                  // Specify the target radius (in dp)
            );
        }
        // The flag is saved as true even when the highlight was not shown, so every later call
        // skips it. Clearing the app's preferences brings it back once.
        spu.saveSharedPreferencesBoolean(getActivity(),"PREF_TIP_FAB_HIGHLIGHT",true);
    }



    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A search typed before the pause is dropped, so the filter call inside loadFilteredList
        // receives null. The category toggles are re-read because they persist in preferences and
        // may have changed elsewhere.
        searchString=null;
        // The adapter is created in onCreateView, which runs before onResume, so this check passes
        // on every resume after the view exists.
        if(recyclerViewTipsAdapter!=null){
            spu=new SharedPreferencesUtil();
            loadFilteredList();
            recyclerViewTipsAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        // Each filter chip flips its own boolean preference, and loadFilteredList then rebuilds
        // tipsList from every toggle that is on. For example, with Internet and Staying both on,
        // only tips whose category list contains both "Internet/Sim" and "Staying" stay visible.
        switch (view.getId()){
            case R.id.fbtn_add_tips:
                // Request code 100 is shared with editTip. onActivityResult reads the "operation"
                // and "modifiedTipObj" extras for this code and passes them to modifyTip.
                startActivityForResult(new Intent(getActivity(), AddTipsActivity.class), 100);
                if(recyclerViewTipsAdapter!=null && searchString!=null){
                    recyclerViewTipsAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.txt_tip_filter_internet:
                if(spu.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_INTERNET",false)){
                    spu.saveSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_INTERNET",false);
                } else{
                    spu.saveSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_INTERNET",true);
                }
                loadFilteredList();
                if(recyclerViewTipsAdapter!=null && searchString!=null){
                    recyclerViewTipsAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.txt_tip_filter_staying:
                if(spu.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_STAYING",false)){
                    spu.saveSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_STAYING",false);
                } else{
                    spu.saveSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_STAYING",true);
                }
                loadFilteredList();
                if(recyclerViewTipsAdapter!=null && searchString!=null){
                    recyclerViewTipsAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.txt_tip_filter_explore:
                if(spu.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_EXPLORE",false)){
                    spu.saveSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_EXPLORE",false);
                } else{
                    spu.saveSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_EXPLORE",true);
                }
                loadFilteredList();
                if(recyclerViewTipsAdapter!=null && searchString!=null) {
                    recyclerViewTipsAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.txt_tip_filter_others:
                if(spu.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_OTHERS",false)){
                    spu.saveSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_OTHERS",false);
                } else{
                    spu.saveSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_OTHERS",true);
                }
                loadFilteredList();
                if(recyclerViewTipsAdapter!=null && searchString!=null) {
                    recyclerViewTipsAdapter.notifyDataSetChanged();
                }
                break;
        }
    }


    /**
     * gets bundle passed from the dashboard or placedetails activity and initializes the screen
     * 0- It gets the list of tips from the dashboard activity and displays all the tips irrespective of city
     * 1- It gets the list of tips based on the city passed from placedetails activity
     * 2- It shows the tips posted by the logged in user
     */
    private void viewTips() {

        // The following list is stored as a JSON array of objects, each holding one user ID under
        // the key "followingUIDList". IDs already in followingUIDList are skipped, and an empty
        // preference clears the list. updateFollowingList writes the same shape back.
        SharedPreferencesUtil sharedPreferencesUtil=new SharedPreferencesUtil();
        if(getContext() != null && !sharedPreferencesUtil.fetchSharedPreferences(getContext(), "PREF_USER_FOLLOWING_LIST","").equals("")){
            JSONArray followingUIDArr = null;
            try {
                followingUIDArr = new JSONArray(sharedPreferencesUtil.fetchSharedPreferences(getContext(),"PREF_USER_FOLLOWING_LIST",""));
                for (int j=0;j<followingUIDArr.length();j++){
                    if (!followingUIDList.contains(followingUIDArr.getJSONObject(j).getString("followingUIDList"))) {
                        followingUIDList.add(followingUIDArr.getJSONObject(j).getString("followingUIDList"));
                    }
                }
            } catch (JSONException e) {
                // A malformed preference is only printed, and any IDs parsed before the bad entry
                // stay in followingUIDList.
                e.printStackTrace();
            }
        } else {
            followingUIDList.clear();
        }

        // Without arguments the mode stays 0. A "selected_city" argument gives mode 1. Otherwise,
        // a true "PREF_PROFILE_TIPS" gives mode 2, which hides the add button; onDestroy resets
        // that preference to false.
        bundle = this.getArguments();
        whichScreen = 0;
        /* for screen number passed from placedetails activity*/
        if(bundle != null){
            if(bundle.getString("selected_city")!=null){
                whichScreen = 1;
            } else  if(getContext() != null && sharedPreferencesUtil.fetchSharedPreferencesBoolean (getContext(), "PREF_PROFILE_TIPS", false)){
                // In mode 2 the host context is cast to NomadDashboardActivity to show its
                // navigation, so mode 2 only works when the fragment sits in that activity.
                whichScreen = 2;
                ((NomadDashboardActivity)getContext()).showBottomNavViewAndActionBar();
                mFabAddTips.setVisibility(View.GONE);
            } else{
                whichScreen = 0;
            }
        }

        if(whichScreen==1) {
            if (bundle!= null) {
                // Both lists are cleared before the city filter refills them, so tips from an
                // earlier mode never mix with the city's tips.
                tipsList.clear();
                fragmentTipList.clear();
                selectedCity = bundle.getString("selected_city");
                progressBar.setVisibility(View.GONE);
                // Only the part before the first comma is matched. "Lisbon, Portugal" becomes
                // "Lisbon", which loadHomeTipData then looks for as a substring of each tip's
                // location and city name.
                if(selectedCity!=null && selectedCity.contains(",")){
                    selectedCity = selectedCity.split(",")[0];
                }

                // loadTipList makes sure dashboardTipList is set before the city filter runs. When
                // it has to start a Firebase read, the filter runs here over an empty list and
                // runs again in the read's callback.
                loadTipList();
                if(dashboardTipList!=null){
                    loadHomeTipData();
                }
            }
        }
        else if (whichScreen==0) {
            // Dashboard mode shows every tip. dashboardTipList stays null until setFragmentTipData
            // or loadTipList assigns it, and in that case both lists stay empty.
            fragmentTipList.clear();
            tipsList.clear();
            if (fragmentTipList != null && tipsList != null && dashboardTipList!=null) {
                fragmentTipList.addAll(dashboardTipList);
                tipsList.addAll(dashboardTipList);
            }
        }
        else if (whichScreen==2){
            fragmentTipList.clear();
            tipsList.clear();
            loadTipList();
        }
        // The spinner is hidden even when a Firebase read in loadTipList is still pending. In that
        // case the list stays empty until the callback fills it.
        progressBar.setVisibility(View.GONE);
        recyclerViewTipsAdapter.notifyDataSetChanged();
    }

    /**
     * load the tip list from firebase table "tips";
     */
    private void loadTipList()
    {
        // A source is picked in this order: this class's static list if it is non-empty, then
        // Feed.dashboardTipList if that is non-empty, and otherwise a one-time read of the whole
        // "tips" node.
        if((dashboardTipList==null || dashboardTipList.size()==0)) {
            if (Feed.dashboardTipList != null && Feed.dashboardTipList.size() > 0) {
                    dashboardTipList = Feed.dashboardTipList;
            } else {
                DatabaseReference dashTipRef = FirebaseDatabase.getInstance().getReference().child("tips");
                // An empty list is assigned before the read completes. The mode 1 and mode 2 code
                // at the end of this method therefore runs over no tips first, and the callback
                // repeats it once the data is in.
                dashboardTipList = new ArrayList<>();
                //  Attach a listener to read the data at the tips reference
                dashTipRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // When the fragment has lost its activity, the parse is skipped, but the
                        // rest of the callback still runs over the empty list.
                        if (dataSnapshot.hasChildren() && getActivity() != null) {
                            for (DataSnapshot datasnapshot : dataSnapshot.getChildren()) {
                                // Each child of "tips" is one tip. A field is copied only when it
                                // is present with the expected type, so missing or mistyped fields
                                // stay at the defaults of a new TipDetails. The one-entry map
                                // means the inner loop runs once per child.
                                tipDetails = new TipDetails();
                                HashMap<String, Object> dashboardMap = new HashMap<>();
                                dashboardMap.put(datasnapshot.getKey(), datasnapshot.getValue());
                                for (Object obj : dashboardMap.values()) {
                                    if (obj instanceof Map) {
                                        Map<String, Object> mapObj = (Map<String, Object>) obj;
                                        if (mapObj.containsKey("tipDate") && mapObj.get("tipDate") instanceof String) {
                                            tipDetails.setTipDate((String) mapObj.get("tipDate"));
                                        }

                                        if (mapObj.containsKey("tipId") && mapObj.get("tipId") instanceof String) {
                                            tipDetails.setTipId((String) mapObj.get("tipId"));
                                        }
                                        if (mapObj.containsKey("tipLocation") && mapObj.get("tipLocation") instanceof String) {
                                            tipDetails.setTipLocation((String) mapObj.get("tipLocation"));
                                        }
                                        if (mapObj.containsKey("tipFlag") && mapObj.get("tipFlag") instanceof Boolean) {
                                            tipDetails.setTipFlag((Boolean) mapObj.get("tipFlag"));
                                        }
                                        if (mapObj.containsKey("senderId") && mapObj.get("senderId") instanceof String) {
                                            tipDetails.setSenderId((String) mapObj.get("senderId"));
                                        }
                                        if (mapObj.containsKey("userName") && mapObj.get("userName") instanceof String) {
                                            tipDetails.setUserName((String) mapObj.get("userName"));
                                        }
                                        if (mapObj.containsKey("profileImg100") && mapObj.get("profileImg100") instanceof String) {
                                            tipDetails.setProfileImg100((String) mapObj.get("profileImg100"));
                                        }
                                        if (mapObj.containsKey("tipCategories") && mapObj.get("tipCategories") instanceof List) {
                                            tipDetails.setTipCategories((ArrayList) mapObj.get("tipCategories"));
                                        }
                                        if (mapObj.containsKey("tipDescription") && mapObj.get("tipDescription") instanceof String) {
                                            tipDetails.setTipDescription((String) mapObj.get("tipDescription"));
                                        }
                                        if (mapObj.containsKey("tipLatLong") && mapObj.get("tipLatLong") instanceof Map) {
                                            tipDetails.setTipLatLong((HashMap) mapObj.get("tipLatLong"));
                                        }
                                        if (mapObj.containsKey("upvotes") && mapObj.get("upvotes") instanceof Map) {
                                            tipDetails.setUpvotes((HashMap) mapObj.get("upvotes"));
                                        }
                                    }
                                }
                                dashboardTipList.add(tipDetails);
                            }
                        }
                        // Children arrive sorted by key, and reversing the list puts the last key
                        // first.
                        Collections.reverse(dashboardTipList);
                        if (dashboardTipList != null) {
                            // The loaded list is shared through Feed.dashboardTipList, which the
                            // next loadTipList call checks before reading Firebase again.
                            Feed.dashboardTipList = dashboardTipList;
                            // The upvote string is the number of keys in the tip's upvotes map,
                            // plus "YES" when the logged-in user's ID is one of those keys. For
                            // example, upvotes {A:YES, B:YES} seen by user B gives "2,YES", and a
                            // missing or empty map gives "0,NO".
                            for (int j = 0; j < dashboardTipList.size(); j++) {
                                String color = "NO";
                                if (dashboardTipList.get(j).getUpvotes() != null && dashboardTipList.get(j).getUpvotes().size() > 0) {
                                    for (Map.Entry<String, String> entry : dashboardTipList.get(j).getUpvotes().entrySet()) {
                                        if (entry.getKey() != null) {
                                            if (entry.getKey().equals(loggedInUserID)) {
                                                color = "YES";
                                            }
                                        }
                                    }
                                    dashboardTipList.get(j).setTipUpvoteCount(String.valueOf(dashboardTipList.get(j).getUpvotes().size()) + "," + color);
                                } else {
                                    dashboardTipList.get(j).setTipUpvoteCount("0" + "," + "NO");
                                }
                            }
                        }
                        // whichScreen is read when the data arrives, so the fill follows the mode
                        // in force at that time, not the mode in force when the read started.
                        if(whichScreen==1) {
                            loadHomeTipData();
                        }
                        if(whichScreen==2) {
                            try {
                                // Profile mode keeps only the tips whose senderId equals
                                // loggedInUserID. Any exception in the loop is printed, and the
                                // tips added before it stay in the lists.
                                for (int k = 0; k < dashboardTipList.size(); k++) {
                                    if (dashboardTipList.get(k).getSenderId().equals(loggedInUserID)) {
                                        fragmentTipList.add(dashboardTipList.get(k));
                                        tipsList.add(dashboardTipList.get(k));
                                    }
                                }
                                if (tipsList.size() > 0) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                recyclerViewTipsAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }
        }
        // When dashboardTipList was already available, these branches are the only fill for modes
        // 1 and 2. When a read was just started, they run over the new empty list and add nothing.
        if(whichScreen==1) {
            loadHomeTipData();
        }
        if(whichScreen==2) {
            try {
                for (int k = 0; k < dashboardTipList.size(); k++) {
                    if (dashboardTipList.get(k).getSenderId().equals(loggedInUserID)) {
                        fragmentTipList.add(dashboardTipList.get(k));
                        tipsList.add(dashboardTipList.get(k));
                    }
                }
                if (tipsList.size() > 0) {
                    progressBar.setVisibility(View.GONE);
                }
                recyclerViewTipsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps a tip when the diacritic-stripped tipLocation or tipLatLong "cityName" contains
     * selectedCity. The match is a case-sensitive substring test, and only tips that have a
     * tipLatLong map are tested at all. For example, a tip with location "Alfama, Lisbon" and a
     * latLong map matches "Lisbon".
     */
    private void loadHomeTipData() {
        // Both lists are rebuilt from scratch on each call, so running this twice (from viewTips
        // and from the loadTipList callback) does not add duplicates.
        tipsList.clear();
        fragmentTipList.clear();

        for(int k=0;k<dashboardTipList.size();k++){
            String cityDest=null, cityNameDest=null;
            if (dashboardTipList.get(k).getTipLocation() != null) {
                cityDest = removeDiacritic(dashboardTipList.get(k).getTipLocation());
            }
            if(dashboardTipList.get(k).getTipLatLong() != null){
                if(dashboardTipList.get(k).getTipLatLong().get("cityName") != null) {
                    String cityDestName = dashboardTipList.get(k).getTipLatLong().get("cityName");
                    if (cityDestName != null) {
                        cityNameDest = removeDiacritic(dashboardTipList.get(k).getTipLatLong().get("cityName"));
                    }
                }
                if((cityDest!= null &&cityDest.contains(selectedCity)) || (cityNameDest != null && cityNameDest.contains(selectedCity))){
                    tipsList.add(dashboardTipList.get(k));
                    fragmentTipList.add(dashboardTipList.get(k));
                }
            }

        }
        // Both lists were filled together in the same order with the same objects, so index j
        // refers to the same tip in each, and the paired setter calls write the same string twice.
        if(fragmentTipList!=null){
            for (int j=0;j<fragmentTipList.size();j++){
                String color = "NO";
                if(fragmentTipList.get(j).getUpvotes() != null && fragmentTipList.get(j).getUpvotes().size()>0) {
                    for (Map.Entry<String, String> entry : fragmentTipList.get(j).getUpvotes().entrySet()) {
                        if (entry.getKey() != null) {
                            if (entry.getKey().equals(loggedInUserID)) {
                                color = "YES";
                            }
                        }
                    }
                    fragmentTipList.get(j).setTipUpvoteCount(String.valueOf(fragmentTipList.get(j).getUpvotes().size())+","+color);
                    tipsList.get(j).setTipUpvoteCount(String.valueOf(fragmentTipList.get(j).getUpvotes().size())+","+color);
                } else{
                    fragmentTipList.get(j).setTipUpvoteCount("0"+","+"NO");
                    tipsList.get(j).setTipUpvoteCount("0"+","+"NO");
                }
            }
            if(tipsList.size()>0){
                progressBar.setVisibility(View.GONE);
            }
            recyclerViewTipsAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The host hands over the full tip list here. Before onCreateView the adapter is null, so only
     * the list is stored, and the viewTips call in onCreateView uses it later. After that, the
     * mode, filters and rows are rebuilt at once.
     */
    public void setFragmentTipData(ArrayList<TipDetails> tipList){
        this.dashboardTipList = tipList;
        if(recyclerViewTipsAdapter!=null){
            spu=new SharedPreferencesUtil();
            viewTips();
            if(getActivity()!=null && spu!=null){
                loadFilteredList();
            }
            recyclerViewTipsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * view the tip details and upvote section for a particular tip
     */
    @Override
    public void onItemViewClick(int pos)
    {
        // Every extra is read from the adapter's tip at pos. The details screen opens with request
        // code 101, and onActivityResult applies any follow or upvote change it returns.
        Intent intent = new Intent(getActivity(), NomadViewTipDetailsActivity.class);
        // Besides the "profileImg100" extra, the sender's picture is also saved under
        // "PREF_TIP_USER_PROFILE_PIC".
        spu.saveSharedPreferences(getActivity(),"PREF_TIP_USER_PROFILE_PIC", recyclerViewTipsAdapter.getTipDetails(pos).getProfileImg100());

        if (recyclerViewTipsAdapter.getTipDetails(pos).getSenderId() != null) {
            friendList.clear();
            friendsImgList.clear();
            friendNameList.clear();

            linkAccountKeyList.clear();
            linkAccountList.clear();
        }

        intent.putExtra("position", pos);
        intent.putExtra("userID", recyclerViewTipsAdapter.getTipDetails(pos).getSenderId());
        intent.putExtra("user_name", recyclerViewTipsAdapter.getTipDetails(pos).getUserName());
        intent.putExtra("profileImg100", recyclerViewTipsAdapter.getTipDetails(pos).getProfileImg100());
        intent.putExtra("tipID", recyclerViewTipsAdapter.getTipDetails(pos).getTipId());
        intent.putExtra("tip_date", recyclerViewTipsAdapter.getTipDetails(pos).getTipDate());
        intent.putExtra("tip_location", recyclerViewTipsAdapter.getTipDetails(pos).getTipLocation());
        // A tip read without "tipLatLong" is opened without coordinates.
        if (recyclerViewTipsAdapter.getTipDetails(pos).getTipLatLong() != null) {
            intent.putExtra("tip_latitude", recyclerViewTipsAdapter.getTipDetails(pos).getTipLatLong().get("tipLatitude"));
            intent.putExtra("tip_longitude", recyclerViewTipsAdapter.getTipDetails(pos).getTipLatLong().get("tipLongitude"));
        }
        intent.putExtra("tip_description", recyclerViewTipsAdapter.getTipDetails(pos).getTipDescription());
        intent.putStringArrayListExtra("tip_category_list", recyclerViewTipsAdapter.getTipDetails(pos).getTipCategories());
        intent.putExtra("tip_upvote_count", recyclerViewTipsAdapter.getTipDetails(pos).getTipUpvoteCount());
        // "current_user" is true only when the tip's upvotes map contains the logged-in user's ID.
        boolean ifCurrentUser =recyclerViewTipsAdapter.getTipDetails(pos).getUpvotes() != null && recyclerViewTipsAdapter.getTipDetails(pos).getUpvotes().size() > 0 && recyclerViewTipsAdapter.getTipDetails(pos).getUpvotes().containsKey(spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", ""));
        intent.putExtra("current_user",ifCurrentUser);
        // "following" is taken from followingUIDList, which viewTips rebuilt from preferences and
        // updateFollowingList keeps in sync with results from this screen.
        if(followingUIDList != null) {
            if (followingUIDList.contains(recyclerViewTipsAdapter.getTipDetails(pos).getSenderId())) {
                intent.putExtra("following", true);
            } else {
                intent.putExtra("following", false);
            }
        }
        startActivityForResult(intent, 101);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result from the details screen can carry a follow change ("followUID" with "follow")
        // and an upvote change ("upvotedTipID" with "upvote_array", where element 0 is the count
        // and element 1 is "YES" or "NO").
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getStringExtra("followUID") != null) {
                    updateFollowingList(data.getStringExtra("followUID"), data.getBooleanExtra("follow",false));
                }
                if (data.getStringExtra("upvotedTipID") != null){
                    String upvotedTipID = data.getStringExtra("upvotedTipID");
                    String[] upvotedCountColor = data.getStringArrayExtra("upvote_array");
                    // Outside dashboard mode, tipsList entries are patched first, and only tips
                    // that already have an upvotes map. The dashboard loop then patches
                    // dashboardTipList; the lists share objects, so the same tip can be updated
                    // twice with the same value.
                    if (whichScreen!=0){
                        for (int i=0; i<tipsList.size();i++){
                            if (tipsList.get(i).getTipId().equals(upvotedTipID) && tipsList.get(i).getUpvotes()!=null){
                                HashMap<String, String> localUpvoteMap=tipsList.get(i).getUpvotes();
                                if(localUpvoteMap == null){
                                    localUpvoteMap=new HashMap<>();
                                }
                                // For example, an upvote_array of {"3","YES"} sets "3,YES" and
                                // puts the user's ID into the map with value "YES".
                                tipsList.get(i).setTipUpvoteCount(upvotedCountColor[0]+","+upvotedCountColor[1]);
                                if(upvotedCountColor[1].equals("YES")){
                                    localUpvoteMap.put(loggedInUserID,"YES");
                                    tipsList.get(i).setUpvotes(localUpvoteMap);
                                } else if (tipsList.get(i).getUpvotes()!=null){
                                    tipsList.get(i).setUpvotes(localUpvoteMap);
                                }
                            }
                        }
                    }


                    try {
                        for (int j = 0; j < dashboardTipList.size(); j++) {
                            if (dashboardTipList.get(j).getTipId().equals(upvotedTipID)) {
                                HashMap<String, String> localUpvoteMap=dashboardTipList.get(j).getUpvotes();
                                if(localUpvoteMap == null){
                                    localUpvoteMap=new HashMap<>();
                                }
                                dashboardTipList.get(j).setTipUpvoteCount(upvotedCountColor[0]+","+upvotedCountColor[1]);
                                if(upvotedCountColor[1].equals("YES")){
                                    localUpvoteMap.put(loggedInUserID,"YES");
                                    dashboardTipList.get(j).setUpvotes(localUpvoteMap);
                                } else if(dashboardTipList.get(j).getUpvotes()!=null){
                                    // A "NO" result removes the user's key from the tip's map.
                                    // This keeps its map in line with the count string used by
                                    // later upvote taps.
                                    dashboardTipList.get(j).getUpvotes().remove(loggedInUserID);
                                }
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // The adapter is refreshed for every result with code 101, including a cancelled one.
            recyclerViewTipsAdapter.notifyDataSetChanged();
            // When the details screen reports current_user, the dashboard switches to the profile
            // fragment.
            if(resultCode!=Activity.RESULT_CANCELED && resultCode == Activity.RESULT_OK && data!=null && data.getBooleanExtra("current_user",false)){
                // The own profile is a dashboard tab; on a city's screen the details just close.
                if(getContext() instanceof NomadDashboardActivity){
                    ((NomadDashboardActivity)getContext()).loadProfileFragment();
                }
            }
        }
        // Results with code 100 come from AddTipsActivity, started either by the add button or by
        // editTip. The activity returns the operation name and the tip object, which modifyTip
        // applies to the lists.
        if (resultCode == Activity.RESULT_OK && requestCode==100){
            Log.e("fragmentTip", "100");
            if (data.getStringExtra("operation")!=null && data.getSerializableExtra("modifiedTipObj")!=null){
                modifyTip(data.getStringExtra("operation"), (TipDetails) data.getSerializableExtra("modifiedTipObj"));
            }
        }
        // After any result, tipsList is rebuilt from fragmentTipList with the current toggles and
        // search, so patched or added tips appear in their filtered positions.
        loadFilteredList();
        recyclerViewTipsAdapter.notifyDataSetChanged();

    }

    @Override
    public void onTipSettingsClick(int pos)
    {
        // The order of the two labels sets the index passed to onClick: 0 deletes and 1 edits.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setItems(new String[]{getActivity().getResources().getString(R.string.delete), getActivity().getResources().getString(R.string.edit)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                switch (i) {
                    case 0:
                       deleteTip(pos);
                        break;

                    case 1:
                       editTip(pos);
                        break;

                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }


    /**
     * Deletes the specific tip from the firebase "tips" table and also removes the tipID
     * attached with the userID from the "channels" table, then decrements the tip count
     * of the matching city in the "tipCount" table.
     */
    public void deleteTip(final int pos)
    {
        // Each step starts only from the success listener of the step before it: remove the tip,
        // then unlink it from the user's "tipIdList", then adjust the city count and the lists. A
        // failure at any step stops the chain, and the lists stay unchanged.
        final DatabaseReference fbDB = FirebaseDatabase.getInstance().getReference();
        fbDB.child("tips").child(recyclerViewTipsAdapter.getTipDetails(pos).getTipId())
                .removeValue()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                        // Delete the TIP from the USER also
                        fbDB.child("channels").child("users").child(loggedInUserID)
                                .child("tipIdList").child(recyclerViewTipsAdapter.getTipDetails(pos).getTipId())
                                .setValue(null)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {

                                        // The tip at pos is read again in each callback, so the
                                        // row held at that position when the callback runs is the
                                        // one used for the city match and for modifyTip.
                                        ArrayList<Places> places=new ArrayList<Places>();
                                        places.clear();
                                        // city names saved in shared preferences, compared with the tip location while deleting
                                        try {
                                                //Creating a json object from the string got from sharedpreferences
                                                JSONObject obj = new JSONObject(spu.fetchSharedPreferences(getActivity(), "PREF_CITY_DETAILS_LIST", ""));
                                                // The city list is saved as a JSON object whose
                                                // "place" object holds a "places" array of entries
                                                // with "id" and "name". If parsing fails, the list
                                                // stays empty, so no city count changes, but the tip
                                                // is still removed from the lists.
                                                JSONArray m_jArry = obj.getJSONObject("place").getJSONArray("places");
                                                Places p;
                                                for (int i = 0; i < m_jArry.length(); i++) {
                                                    JSONObject placeObj = m_jArry.getJSONObject(i);
                                                    p = new Places();
                                                    p.setId(placeObj.optString("id"));
                                                    p.setName(placeObj.optString("name"));
                                                    places.add(p);
                                                }
                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                        }

                                            // Taking the city name without the part after the comma
                                            if (places.size() >= 0) {
                                                // Finds the first saved city whose name, cut at its
                                                // first comma, appears in the tip's location or
                                                // latLong city name. Only that one "tipCount" node
                                                // is decremented. For example, the place "Bali,
                                                // Indonesia" gives "Bali", which matches the
                                                // location "Ubud, Bali".
                                                for (int i = 0; i < places.size(); i++) {
                                                    if (places.get(i).getName().contains(",")) {
                                                        String nameParts[] = places.get(i).getName().split(",");
                                                        cityName = nameParts[0];
                                                    } else {
                                                        cityName = places.get(i).getName();
                                                    }

                                                    if ((recyclerViewTipsAdapter.getTipDetails(pos).getTipLocation()!=null && recyclerViewTipsAdapter.getTipDetails(pos).getTipLocation().contains(cityName)) || (recyclerViewTipsAdapter.getTipDetails(pos).getTipLatLong()!=null && recyclerViewTipsAdapter.getTipDetails(pos).getTipLatLong().get("cityName")!=null && recyclerViewTipsAdapter.getTipDetails(pos).getTipLatLong().get("cityName").contains(cityName))) {
                                                        prevTipCount = 0;
                                                        tipCountTableRef = FirebaseDatabase.getInstance().getReference().child("tipCount").child(cityName);
                                                        //  Attach a listener to read the tip count of the city
                                                        tipCountTableRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                                // A missing count node starts no transaction. The
                                                                // count is stored as a string, so it is parsed here
                                                                // and written back as a string inside the
                                                                // transaction.
                                                                if (dataSnapshot.getValue() != null) {
                                                                    tipCount = Integer.parseInt(dataSnapshot.getValue().toString());
                                                                    tipCountTableRef.runTransaction(new Transaction.Handler() {
                                                                        @Override
                                                                        public Transaction.Result doTransaction(MutableData mutableData) {
                                                                            if (mutableData.getValue() == null) {
                                                                                return Transaction.success(mutableData);
                                                                            }
                                                                            // Firebase may call doTransaction more than once
                                                                            // when it retries or another delete changed the
                                                                            // count, so each call decrements the current stored
                                                                            // value, never below zero.
                                                                            tipCount = Integer.parseInt(mutableData.getValue().toString());
                                                                            // For example, a stored "5" becomes "4", and a
                                                                            // stored "0" stays "0" because of Math.max.
                                                                            tipCountString = String.valueOf(Math.max(0, tipCount - 1));

                                                                            mutableData.setValue(tipCountString);
                                                                            return Transaction.success(mutableData);
                                                                        }

                                                                        @Override
                                                                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                                                                            // Transaction completed
                                                                            Log.e("FragmentNomadTips", "postTransaction:onComplete:" + databaseError + committed);
                                                                        }
                                                                    });
                                                                }
                                                                // Removing the listener after it fires makes sure
                                                                // this callback runs only once for this delete.
                                                                tipCountTableRef.removeEventListener(this); // to avoid multiple counts
                                                            }

                                                            @Override
                                                            public void onCancelled(DatabaseError databaseError) {
                                                            }
                                                        });
                                                        break;
                                                    }
                                                }
                                            }

                                        // modifyTip also tells the host activity to update its tip
                                        // count, then removes the tip from all three lists and
                                        // re-applies the search filter.
                                        modifyTip("deleteTip", recyclerViewTipsAdapter.getTipDetails(pos));
                                        if (recyclerViewTipsAdapter != null) {
                                            recyclerViewTipsAdapter.notifyDataSetChanged();
                                            recyclerViewTipsAdapter.notifyItemRemoved(pos);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * starts AddTipActivity where the user can edit the contents of the tip and save it again
     */

    public void editTip(int pos){
        // The tip is copied field by field into a new object for the edit screen. The upvote count
        // string is not copied; modifyTip recomputes it from the upvotes map when "editTip" comes
        // back.
        Intent i = new Intent(getActivity(),AddTipsActivity.class);
        TipDetails tipDet = new TipDetails();
        tipDet.setSenderId(recyclerViewTipsAdapter.getTipDetails(pos).getSenderId());
        tipDet.setUserName(recyclerViewTipsAdapter.getTipDetails(pos).getUserName());
        tipDet.setTipId(recyclerViewTipsAdapter.getTipDetails(pos).getTipId());
        tipDet.setTipDate(recyclerViewTipsAdapter.getTipDetails(pos).getTipDate());
        tipDet.setTipCategories(recyclerViewTipsAdapter.getTipDetails(pos).getTipCategories());
        tipDet.setTipDescription(recyclerViewTipsAdapter.getTipDetails(pos).getTipDescription());
        tipDet.setTipLocation(recyclerViewTipsAdapter.getTipDetails(pos).getTipLocation());
        tipDet.setTipLatLong(recyclerViewTipsAdapter.getTipDetails(pos).getTipLatLong());
        tipDet.setUpvotes(recyclerViewTipsAdapter.getTipDetails(pos).getUpvotes());
        tipDet.setProfileImg100(recyclerViewTipsAdapter.getTipDetails(pos).getProfileImg100());
        // The edit flag is passed as the string "true", not as a boolean.
        i.putExtra("edit_tip", "true");
        i.putExtra("tipDetailsObj", tipDet);
        startActivityForResult(i, 100);
    }

    /**
     * Each character from U+00C0 to U+017F is swapped for the character of tab00c0 at its offset,
     * and every other character passes through unchanged, so the result always has the same length
     * as the input. A null text throws, so callers check for null first.
     */
    public static String removeDiacritic(String text) {
        char[] output = new char[text.length()];
        for(int i = 0; i < text.length(); i++){
            char c = text.charAt(i);
            if(c >= '\u00C0' && c <= '\u017F'){
                c = tab00c0.charAt(c - '\u00C0');
            }
            output[i] = c;
        }
        return new String(output);
    }

    /**
     * Each toggle that is on adds its category label and marks its chip as selected; a toggle that
     * is off restores the plain chip. A tip is kept only if its categories contain every active
     * label. With no toggle on, every tip in fragmentTipList is shown.
     */
    private void loadFilteredList() {
        SharedPreferencesUtil spu = new SharedPreferencesUtil();
        ArrayList<String> categoryFilterList= new ArrayList<>();
        tipsList.clear();
        if(spu.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_INTERNET",false)){
            categoryFilterList.add("Internet/Sim");
            mTxtFilterInternet.setBackgroundResource(R.drawable.capsule_selected);
        } else if(!spu.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_INTERNET",false)){
            mTxtFilterInternet.setBackgroundResource(R.drawable.capsule_places_visited);
        }

        if(spu.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_STAYING",false)){
            categoryFilterList.add("Staying");
            mTxtFilterStaying.setBackgroundResource(R.drawable.capsule_selected);
        } else if(!spu.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_STAYING",false)){
            mTxtFilterStaying.setBackgroundResource(R.drawable.capsule_places_visited);
        }

        if(spu.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_EXPLORE",false)){
            categoryFilterList.add("Explore");
            mTxtFilterExplore.setBackgroundResource(R.drawable.capsule_selected);
        } else if(!spu.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_EXPLORE",false)){
            mTxtFilterExplore.setBackgroundResource(R.drawable.capsule_places_visited);
        }

        if(spu.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_OTHERS",false)){
            categoryFilterList.add("Others");
            mTxtFilterOthers.setBackgroundResource(R.drawable.capsule_selected);
        } else if(!spu.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_OTHERS",false)){
            mTxtFilterOthers.setBackgroundResource(R.drawable.capsule_places_visited);
        }
        // Any exception while filtering is printed, and whatever tipsList holds by then is kept
        // and shown.
        try{

            if(categoryFilterList.size()>0 && fragmentTipList.size()>0){
                for (int i=0;i<fragmentTipList.size();i++){
                    if(fragmentTipList.get(i).getTipCategories().containsAll(categoryFilterList)) {
                        tipsList.add(fragmentTipList.get(i));
                    }
                }
            }
            if(categoryFilterList.size()==0){
                tipsList.addAll(fragmentTipList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The saved search is applied again on top of the rebuilt list. After onResume it is null.
        recyclerViewTipsAdapter.getFilter().filter(searchString);
        recyclerViewTipsAdapter.notifyDataSetChanged();
    }

    /*functions executes when the upvote button is clicked on the ui*/
    @Override
    public void onTipUpvoteButtonClick(final View mBtnUpvote, final int position) {
        // listPosition is set to the index in fragmentTipList of the tip with the same tipId as
        // the adapter's row. If no such tip is found, it keeps its earlier value.
        if (loggedInUserID != null) {
            for (int i = 0; i < fragmentTipList.size(); i++) {
                if (fragmentTipList.get(i).getTipId().equals(recyclerViewTipsAdapter.getTipDetails(position).getTipId())) {
                    listPosition = fragmentTipList.indexOf(fragmentTipList.get(i));
                    break;
                }
            }
            fragmentTipList.get(position).getTipId();
            // temp holds the row's count string split at the comma, for example {"4","NO"}. The
            // completion callbacks change it and write it back to both the adapter's tip and
            // fragmentTipList.
            final String[] temp = recyclerViewTipsAdapter.getTipDetails(position).getTipUpvoteCount().split(",");
            upvoteMap=recyclerViewTipsAdapter.getTipDetails(position).getUpvotes();
            final DatabaseReference upvoteTableRef = FirebaseDatabase.getInstance().getReference().child("tips");
            // If the user's ID is already a key in the tip's upvotes map, the vote is removed in
            // Firebase. Otherwise "YES" is written under that ID. The count changes locally only
            // after Firebase reports success.
            if (recyclerViewTipsAdapter.getTipDetails(position).getUpvotes()!=null && recyclerViewTipsAdapter.getTipDetails(position).getUpvotes().size()>0) {
                if (recyclerViewTipsAdapter.getTipDetails(position).getUpvotes().containsKey(spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", ""))) {
                    upvoteTableRef.child(recyclerViewTipsAdapter.getTipDetails(position).getTipId())
                            .child("upvotes")
                            .child(spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", ""))
                            .setValue(null)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // A failed write leaves the count and the map as they were.
                                    if (!task.isSuccessful()) return;
                                    // For example, "4,YES" becomes "3,NO" once the key has been
                                    // removed from Firebase.
                                    temp[0] = String.valueOf(Integer.parseInt(temp[0]) - 1);
                                    temp[1] = "NO";
                                    recyclerViewTipsAdapter.getTipDetails(position).setTipUpvoteCount(temp[0]+","+temp[1]);
                                    fragmentTipList.get(listPosition).setTipUpvoteCount(temp[0]+","+temp[1]);

                                    if (getActivity()!=null){
                                        recyclerViewTipsAdapter.getTipDetails(position).getUpvotes().remove(spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", ""));
                                    }
                                    if(recyclerViewTipsAdapter!=null){
                                        recyclerViewTipsAdapter.notifyDataSetChanged();
                                        recyclerViewTipsAdapter.notifyItemChanged(position);
                                    }
                                    mBtnUpvote.setBackgroundResource(R.drawable.capsule_places_visited);
                                }
                            });
                } else {
                    upvoteTableRef.child(recyclerViewTipsAdapter.getTipDetails(position).getTipId())
                            .child("upvotes")
                            .child(spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", ""))
                            .setValue("YES")
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if (!task.isSuccessful()) return;
                                    // For example, "4,NO" becomes "5,YES" once "YES" has been
                                    // stored under the user's ID.
                                    temp[0] = String.valueOf(Integer.parseInt(temp[0]) + 1);
                                    temp[1] = "YES";

                                    recyclerViewTipsAdapter.getTipDetails(position).setTipUpvoteCount(temp[0]+","+temp[1]);
                                    fragmentTipList.get(listPosition).setTipUpvoteCount(temp[0]+","+temp[1]);
                                    upvoteMap.put(spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", ""), "YES");
                                    recyclerViewTipsAdapter.getTipDetails(position).setUpvotes(upvoteMap);
                                    if(recyclerViewTipsAdapter!=null) {
                                        recyclerViewTipsAdapter.notifyDataSetChanged();
                                        recyclerViewTipsAdapter.notifyItemChanged(position);
                                    }

                                    mBtnUpvote.setBackgroundResource(R.drawable.capsule_selected);
                                }
                            });
                }
            }

            else {
                // The tip has no upvotes yet, so this is always an add. A new map is created in
                // the callback if the tip had none, so the user's key has somewhere to go.
                upvoteTableRef.child(recyclerViewTipsAdapter.getTipDetails(position).getTipId())
                        .child("upvotes")
                        .child(spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", ""))
                        .setValue("YES")
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (!task.isSuccessful()) return;
                                temp[0] = String.valueOf(Integer.parseInt(temp[0]) + 1);
                                temp[1] = "YES";

                                recyclerViewTipsAdapter.getTipDetails(position).setTipUpvoteCount(temp[0]+","+temp[1]);
                                fragmentTipList.get(listPosition).setTipUpvoteCount(temp[0]+","+temp[1]);
                                if(upvoteMap == null){
                                    upvoteMap = new HashMap<>();
                                }
                                upvoteMap.put(spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", ""),"YES");
                                recyclerViewTipsAdapter.getTipDetails(position).setUpvotes(upvoteMap);
                                recyclerViewTipsAdapter.getTipDetails(position).setUpvotes(upvoteMap);
                                if(recyclerViewTipsAdapter!=null) {
                                    recyclerViewTipsAdapter.notifyDataSetChanged();
                                    recyclerViewTipsAdapter.notifyItemChanged(position);
                                }

                                mBtnUpvote.setBackgroundResource(R.drawable.capsule_selected);
                            }
                        });
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the profile flag so that the next instance opened without a "selected_city"
        // argument starts in dashboard mode, not profile mode.
        spu.saveSharedPreferencesBoolean(getActivity(),"PREF_PROFILE_TIPS",false);
        Log.e("NomadTips","destroying Objects and class");
    }

    /**
     * For "addTip" and "deleteTip", the host's tip count is updated first. In mode 1 the host is
     * cast to PlaceDetailAct, and in other modes to NomadDashboardActivity. Edits leave the count
     * alone.
     */
    public void modifyTip(String operationTobePerformed, TipDetails tipObj){
        if (getContext()!=null && whichScreen!=1 && !operationTobePerformed.equals("editTip")){
            ((NomadDashboardActivity)getContext()).updateTipCount(operationTobePerformed, tipObj);
        }
        if (whichScreen==1 && !operationTobePerformed.equals("editTip")){
            ((PlaceDetailAct)getContext()).updateTipCount(operationTobePerformed, tipObj);
        }

        switch (operationTobePerformed){
            // A new tip starts at "0,NO" and is inserted at the front of the full list. It is
            // added only when senderId is set. viewTips then rebuilds fragmentTipList for the
            // current mode, and that rebuild clears tipsList.
            case "addTip":
                tipObj.setTipUpvoteCount("0"+","+"NO");
                if(tipObj.getSenderId()!=null) {
                    dashboardTipList.add(0,tipObj);
                    tipsList.add(0,tipObj);
                    viewTips();
                    recyclerViewTipsAdapter.notifyDataSetChanged();
                }
                break;
            case "editTip":
                // The count string is derived from the returned upvotes map. For example, a map
                // with keys {A, B} where B is the logged-in user gives "2,YES", and a null map
                // gives "0,NO".
                if (tipObj.getUpvotes() == null){
                    tipObj.setTipUpvoteCount("0"+","+"NO");
                } else if (tipObj.getUpvotes().containsKey(loggedInUserID)){
                    tipObj.setTipUpvoteCount(String.valueOf(tipObj.getUpvotes().size())+","+"YES");
                } else {
                    tipObj.setTipUpvoteCount(String.valueOf(tipObj.getUpvotes().size())+","+"NO");
                }
                // On the dashboard, tipsList is refilled from dashboardTipList, so the edit is
                // stored there. On other screens, it replaces the entry in the list the filters
                // rebuild tipsList from, and in the shared dashboard list (matched by tipId).
                if(whichScreen == 0) {
                    for (int i = 0; i < dashboardTipList.size(); i++) {
                        if (dashboardTipList.get(i).getTipId().equals(tipObj.getTipId())) {
                            dashboardTipList.set(i, tipObj);
                            recyclerViewTipsAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                else {
                    Collections.replaceAll(dashboardTipList, tipObj, tipObj);
                    for (int i = 0; i < fragmentTipList.size(); i++) {
                        if (fragmentTipList.get(i).getTipId().equals(tipObj.getTipId())) {
                            fragmentTipList.set(i, tipObj);
                            recyclerViewTipsAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            // The tip is removed from all three lists. The filter then runs again so the search
            // results drop the tip as well.
            case "deleteTip":
                dashboardTipList.remove(tipObj);
                tipsList.remove(tipObj);
                fragmentTipList.remove(tipObj);
                recyclerViewTipsAdapter.getFilter().filter(searchString);
                recyclerViewTipsAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void updateFollowingList(String userID, boolean follow) {
        // A null or empty ID is ignored. Adding an ID that is already present, or removing one
        // that is absent, changes nothing, but the list is still saved again.
        if(userID!=null && !userID.equals("") && followingUIDList!=null){
            if (follow && !followingUIDList.contains(userID)) {
                followingUIDList.add(userID);
            } else if (!follow && followingUIDList.contains(userID)) {
                followingUIDList.remove(userID);
            }
            // The whole list is saved back as a JSON array of {"followingUIDList": id} objects,
            // the same shape viewTips reads when it builds followingUIDList.
            JSONArray uidList = new JSONArray();
            for (String s : followingUIDList) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("followingUIDList", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                uidList.put(obj);
            }
            spu.saveSharedPreferences(getActivity(),"PREF_USER_FOLLOWING_LIST",uidList.toString());
        }
    }

    @Override
    public void onTipProfilePicClick(int pos) {
    }

    @Override
    public void onProCardTipClick() {
        // The host context is cast to NomadDashboardActivity to hide its navigation, so this tap
        // needs the fragment to be inside that activity.
        if(getContext()!=null){
            ((NomadDashboardActivity)getContext()).hideBottomNavViewAndActionBar();
        }
        FragmentNomadProPage fragmentNomadProPage = new FragmentNomadProPage();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // The pro page is added on top of the feed container rather than replacing it, so this
            // fragment stays in place, and the back-stack entry lets Back return to it.
            fm.beginTransaction().add(R.id.feed_container, fragmentNomadProPage, "fragmentNomadProPage").addToBackStack("moving_nomads").commit();
        }
    }

    public void searchCity(String changedString) {
        // The search text is stored so that later loadFilteredList and delete calls apply it
        // again; it is also applied to the adapter right away.
        searchString = changedString;
        if(recyclerViewTipsAdapter!=null) {
            recyclerViewTipsAdapter.getFilter().filter(changedString);
            recyclerViewTipsAdapter.notifyDataSetChanged();
        }
    }
}
