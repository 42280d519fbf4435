/*
 * Shows a vertical list of places on the home screen, lets the user narrow it with toggle chips,
 * and opens a place detail screen or a pro-upgrade page. The host pushes data in through
 * setFragmentHomeData and the setSorted setters. placesMainList holds the full, possibly reordered
 * set, and GetPlacesFilterList copies it into placesList (the list the adapter shows), removes
 * entries for each active filter and reapplies the search text. Every chip state lives in
 * shared-preference booleans that GetPlacesFilterList rereads on each pass, so the flags, not the
 * chip views, decide what is shown. Upvotes are toggled on a Firebase node keyed by place id, and
 * results returned from the detail screen update upvote and tip counts in placesList.
 */
package com.gardera.cityTab.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.gardera.Models.Places;
import com.gardera.Models.TipDetails;
import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.Utils.CommonCode;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.Utils.SharedPreferencesUtils;
import com.gardera.cityTab.Activities.HelpActivity;
import com.gardera.cityTab.Activities.NomadHomeFilterActivity;
import com.gardera.cityTab.Activities.PlaceDetailAct;
import com.gardera.cityTab.Activities.SettingsActivity;
import com.gardera.cityTab.Adapters.HomeViewAdapter;
import com.gardera.cityTab.Utils.GPSTracker;
import com.gardera.gardeRa.NomadDashboardActivity;
import com.gardera.proTab.Fragments.FragmentNomadProPage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class FragmentNomadHome extends Fragment implements View.OnClickListener, HomeViewAdapter.OnItemViewClick,HomeViewAdapter.OnCityUpvoteClick,
        HomeViewAdapter.OnProHomeImgClick {
    /**
     * Displays placesList through homeViewAdapter with a vertical LinearLayoutManager set in
     * onCreateView.
     */
    public RecyclerView homeRecyclerView;
    private Context mContext;
    TextView mTxtNoCities, mTxtResetFilters;
    private SharedPreferencesUtil spu;
    /**
     * Unfiltered working copy of all places. The ordering chips (random, most upvoted, cold, warm,
     * cheap) replace or shuffle its contents, and every filter pass starts by copying it into
     * placesList.
     */
    public ArrayList<Places> placesMainList = new ArrayList<>();
    /**
     * Filtered list handed to the adapter at construction. Code only clears and refills this same
     * object, then notifies the adapter. addAll copies references, so a Places object edited here
     * is the same object held in placesMainList.
     */
    public ArrayList<Places> placesList = new ArrayList<>();
    /**
     * Set only by setFragmentHomeData; onItemViewClick loops over it, so it must be set before a
     * row can be clicked.
     */
    private ArrayList<UserDetails> userDetailsList;
    private HomeViewAdapter homeViewAdapter;
    private TextView mTxtFilterMostUpvoted, mTxtFilterRandom, mTxtFilterCold, mTxtFilterWarm
            , mTxtFilterCheap, mTxtFilterCleanAir, mTxtFilterNightlife, mTxtFilterCity
            , mTxtFilterScenic, mTxtFilterBeach, mTxtFilterMountains;
    /**
     * Current user's id, read from the PREF_USER_ID preference in onCreateView with an
     * empty-string default. It is static, so every instance of this fragment shares the value.
     * Upvote code compares it with the stored voter ids.
     */
    static String UID;
    /**
     * Two-element result from the detail screen: element 0 is joined with element 1 as
     * "count,flag" in upvoteCityFromInfoPage.
     */
    private String[] upvoteArr;
    private ProgressBar progressBar;
    /**
     * Keeps the last placeID returned by the detail screen; a later result without that extra
     * leaves the old value in place.
     */
    private String placeID;
    /**
     * Largest budget among places, taken from setFragmentHomeData or computed by MakeJsonRequest,
     * and forwarded to the detail screen.
     */
    private int maxBudget;
    /**
     * Starts as an empty map and is replaced by the clicked user's upvote map in onItemViewClick;
     * its keys are place ids.
     */
    private HashMap<String, Object> upvoteMap;
    private CommonCode commonCode;
    /**
     * Index in placesList of the last clicked or upvoted place. It is passed to the detail screen
     * and used by the upvote success callback to pick which entries to update.
     */
    private int listPosition;
    protected LocationManager locationManager;
    GPSTracker gps;
    String selectedCity;
    private SharedPreferencesUtils A_spu_Utils;
    /**
     * Collects every parsed budget; it is never cleared, so repeated MakeJsonRequest calls keep
     * adding to it and maxBudget covers all of them.
     */
    private ArrayList<Integer> budgetList = new ArrayList<>();
    /**
     * Pre-sorted orderings supplied by setSortedTempList, setSortedWarmTempList and
     * setSortedcheapList. Each is copied into placesMainList when its chip is switched on, and a
     * null one leaves placesMainList unchanged.
     */
    public ArrayList<Places> sortedTempList;
     public ArrayList<Places> sortedWarmTempList;
    public ArrayList<Places> sortedCheapList;
    private String searchString;
    /**
     * Provider whose last known fix getDistanceFromMe uses as the user's position.
     */
    final String networkLocationProvider = LocationManager.NETWORK_PROVIDER;
    /**
     * Tag names of the active tag chips, rebuilt by CheckForShortcutFilters; a place must carry
     * every one of them to stay in the list.
     */
    private ArrayList<String> codeFiltersList = new ArrayList<>();
    /**
     * Voter ids read from Firebase for the place being upvoted; recreated on each upvote click.
     */
    private ArrayList<String> upvotedUIDList;
    /**
     * Ordering supplied through setSortedList, copied in by the most-upvoted chip and compared
     * against placesMainList in onResume.
     */
    public ArrayList<Places> sortedPlacesList;
    /**
     * Whether the current user has upvoted the place in question. It is reused both for the
     * detail-screen extra and for the toggle direction in onCityUpvoteClick.
     */
    private boolean currentUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_nomad_view_city_details, container, false);
        ((NomadDashboardActivity) getContext()).showBottomNavViewAndActionBar();
        mContext = getActivity();
        spu = new SharedPreferencesUtil();
        A_spu_Utils = new SharedPreferencesUtils();
        commonCode = new CommonCode();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.home);
        upvoteMap = new HashMap<>();
        // With no stored id, UID is the empty string, and upvote comparisons then match only an
        // empty voter id.
        UID = spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", "");
        setHasOptionsMenu(true);
        homeRecyclerView = rootView.findViewById(R.id.list);
        mTxtFilterMostUpvoted = rootView.findViewById(R.id.txt_city_filter_most_upvoted);
        mTxtFilterRandom = rootView.findViewById(R.id.txt_city_filter_random);
        mTxtFilterCold = rootView.findViewById(R.id.txt_city_filter_cold);
        mTxtFilterWarm = rootView.findViewById(R.id.txt_city_filter_warm);
        mTxtFilterCheap = rootView.findViewById(R.id.txt_city_filter_cheap);
        mTxtFilterCleanAir = rootView.findViewById(R.id.txt_city_filter_clean_air);
        mTxtFilterNightlife = rootView.findViewById(R.id.txt_city_filter_nightlife);
        mTxtFilterScenic = rootView.findViewById(R.id.txt_city_filter_scenic);
        mTxtFilterCity = rootView.findViewById(R.id.txt_city_filter_city);
        mTxtFilterBeach = rootView.findViewById(R.id.txt_city_filter_beach);
        mTxtFilterMountains = rootView.findViewById(R.id.txt_city_filter_mountains);
        mTxtResetFilters = rootView.findViewById(R.id.txt_reset_filters);
        mTxtNoCities = rootView.findViewById(R.id.txt_no_cities);
        progressBar = rootView.findViewById(R.id.ProgressBar);
        // The null second argument and placesList are passed straight to the adapter; the
        // adapter's own getItem and filter decide which rows appear and in what positions.
        homeViewAdapter = new HomeViewAdapter(getActivity(), null, placesList, this);
        homeRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(
                getActivity(),
                LinearLayoutManager.VERTICAL,
                false);
        homeRecyclerView.setLayoutManager(layoutManager);
        homeRecyclerView.setAdapter(homeViewAdapter);
        // One typeface is loaded from the app's assets and applied to every chip and to both
        // status texts.
        Typeface font_type = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
        mTxtFilterRandom.setTypeface(font_type);
        mTxtFilterMostUpvoted.setTypeface(font_type);
        mTxtFilterCold.setTypeface(font_type);
        mTxtFilterWarm.setTypeface(font_type);
        mTxtFilterCheap.setTypeface(font_type);
        mTxtFilterCleanAir.setTypeface(font_type);
        mTxtFilterNightlife.setTypeface(font_type);
        mTxtFilterScenic.setTypeface(font_type);
        mTxtFilterCity.setTypeface(font_type);
        mTxtFilterBeach.setTypeface(font_type);
        mTxtFilterMountains.setTypeface(font_type);
        mTxtNoCities.setTypeface(font_type);
        mTxtResetFilters.setTypeface(font_type);
        // The spinner shows only while no places are present; GetPlacesFilterList and
        // setFragmentHomeData hide it once placesMainList has entries.
        if (placesList.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        homeViewAdapter.setOnCityUpvoteClick(this);
        homeViewAdapter.setOnProHomeImgClick(this);
        /*
        Show upgrade to pro plan dialog*/
        if (!spu.fetchSharedPreferencesBoolean(getActivity(), "PREF_USER_SUBSCRIPTION", false)) {
            if (Integer.parseInt(spu.fetchSharedPreferences(getActivity(), "PREF_APP_OPEN_COUNT", "1")) == 3) {
                showUpgradeToProDialog();
                spu.saveSharedPreferences(getActivity(), "PREF_APP_OPEN_COUNT", String.valueOf(0));
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((NomadDashboardActivity) getContext()).showBottomNavViewAndActionBar();
        mTxtFilterRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Random and most upvoted are exclusive: turning random on clears the most-upvoted
                // flag. A second click does not turn random off, and every click reshuffles
                // placesMainList before refiltering.
                if (!A_spu_Utils.fechSharedPreferenesBoolean(getActivity(), "random_btn_clicked", false)) {
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "random_btn_clicked", true);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "most_upvoted_btn_clicked", false);
                    mTxtFilterRandom.setBackgroundResource(R.drawable.capsule_selected);
                    mTxtFilterMostUpvoted.setBackgroundResource(R.drawable.capsule_places_visited);

                }
                Collections.shuffle(placesMainList);
                GetPlacesFilterList();
            }
        });
        // Switches to the supplied upvote ordering and scrolls to the top. If setSortedList was
        // never called, only the flags and chip backgrounds change and the list is not rebuilt.
        mTxtFilterMostUpvoted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!A_spu_Utils.fechSharedPreferenesBoolean(getActivity(), "most_upvoted_btn_clicked", false)) {
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "most_upvoted_btn_clicked", true);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "random_btn_clicked", false);
                    mTxtFilterMostUpvoted.setBackgroundResource(R.drawable.capsule_selected);
                    mTxtFilterRandom.setBackgroundResource(R.drawable.capsule_places_visited);

                }
                if (sortedPlacesList != null) {
                    placesMainList.clear();
                    placesMainList.addAll(sortedPlacesList);
                    homeRecyclerView.scrollToPosition(0);
                    GetPlacesFilterList();
                }

            }
        });
        // Cold excludes warm and the temperature-range flag. Turning cold on loads sortedTempList.
        // Turning it off only drops the cold filter: placesMainList keeps the cold ordering until
        // another ordering chip replaces it.
        mTxtFilterCold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!A_spu_Utils.fechSharedPreferenesBoolean(getActivity(), "cold_Btn_clicked", false)) {
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "cold_Btn_clicked", true);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "warm_Btn_clicked", false);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "TempRange_Btn_clicked", false);
                    mTxtFilterCold.setBackgroundResource(R.drawable.capsule_selected);
                    mTxtFilterWarm.setBackgroundResource(R.drawable.capsule_places_visited);
                    if (sortedTempList != null) {
                        placesMainList.clear();
                        placesMainList.addAll(sortedTempList);
                        homeRecyclerView.scrollToPosition(0);
                        GetPlacesFilterList();
                    }

                } else {
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "cold_Btn_clicked", false);
                    mTxtFilterCold.setBackgroundResource(R.drawable.capsule_places_visited);
                    GetPlacesFilterList();
                }
            }
        });
        // Mirrors the cold chip for warm.
        mTxtFilterWarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!A_spu_Utils.fechSharedPreferenesBoolean(getActivity(), "warm_Btn_clicked", false)) {
                    mTxtFilterWarm.setBackgroundResource(R.drawable.capsule_selected);
                    mTxtFilterCold.setBackgroundResource(R.drawable.capsule_places_visited);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "warm_Btn_clicked", true);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "cold_Btn_clicked", false);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "TempRange_Btn_clicked", false);
                    if (sortedWarmTempList != null) {
                        placesMainList.clear();
                        placesMainList.addAll(sortedWarmTempList);
                        homeRecyclerView.scrollToPosition(0);
                        GetPlacesFilterList();
                    }

                } else {
                    mTxtFilterWarm.setBackgroundResource(R.drawable.capsule_places_visited);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "warm_Btn_clicked", false);
                    GetPlacesFilterList();
                }
            }
        });
        // Tag chips are independent toggles. Their flags become entries in codeFiltersList, and
        // GetPlacesFilterList keeps only places having all selected tags, so two active tag chips
        // narrow the list further rather than widening it.
        mTxtFilterCleanAir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!A_spu_Utils.fechSharedPreferenesBoolean(getActivity(), "clean_air_Btn_clicked", false)) {
                    mTxtFilterCleanAir.setBackgroundResource(R.drawable.capsule_selected);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "clean_air_Btn_clicked", true);

                } else {
                    mTxtFilterCleanAir.setBackgroundResource(R.drawable.capsule_places_visited);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "clean_air_Btn_clicked", false);
                }

                GetPlacesFilterList();

            }
        });
        mTxtFilterBeach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!A_spu_Utils.fechSharedPreferenesBoolean(getActivity(), "beach_Btn_clicked", false)) {
                    mTxtFilterBeach.setBackgroundResource(R.drawable.capsule_selected);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "beach_Btn_clicked", true);

                } else {
                    mTxtFilterBeach.setBackgroundResource(R.drawable.capsule_places_visited);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "beach_Btn_clicked", false);
                }

                GetPlacesFilterList();

            }
        });
        mTxtFilterCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!A_spu_Utils.fechSharedPreferenesBoolean(getActivity(), "city_Btn_clicked", false)) {
                    mTxtFilterCity.setBackgroundResource(R.drawable.capsule_selected);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "city_Btn_clicked", true);

                } else {
                    mTxtFilterCity.setBackgroundResource(R.drawable.capsule_places_visited);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "city_Btn_clicked", false);
                }
                GetPlacesFilterList();

            }
        });
        mTxtFilterScenic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!A_spu_Utils.fechSharedPreferenesBoolean(getActivity(), "Scenic_Btn_clicked", false)) {
                    mTxtFilterScenic.setBackgroundResource(R.drawable.capsule_selected);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "Scenic_Btn_clicked", true);

                } else {
                    mTxtFilterScenic.setBackgroundResource(R.drawable.capsule_places_visited);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "Scenic_Btn_clicked", false);
                }
                GetPlacesFilterList();

            }
        });
        // Nightlife adds no tag to codeFiltersList; GetPlacesFilterList instead keeps only places
        // with a night score above 8.
        mTxtFilterNightlife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!A_spu_Utils.fechSharedPreferenesBoolean(getActivity(), "nightlife_Btn_clicked", false)) {
                    mTxtFilterNightlife.setBackgroundResource(R.drawable.capsule_selected);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "nightlife_Btn_clicked", true);

                } else {
                    mTxtFilterNightlife.setBackgroundResource(R.drawable.capsule_places_visited);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "nightlife_Btn_clicked", false);
                }
                GetPlacesFilterList();

            }
        });
        mTxtFilterMountains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!A_spu_Utils.fechSharedPreferenesBoolean(getActivity(), "mountains_Btn_clicked", false)) {
                    mTxtFilterMountains.setBackgroundResource(R.drawable.capsule_selected);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "mountains_Btn_clicked", true);

                } else {
                    mTxtFilterMountains.setBackgroundResource(R.drawable.capsule_places_visited);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "mountains_Btn_clicked", false);
                }

                GetPlacesFilterList();

            }
        });
        // Turning cheap on clears the luxury and price-range flags and loads sortedCheapList.
        mTxtFilterCheap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!A_spu_Utils.fechSharedPreferenesBoolean(getActivity(), "Budget_Btn_clicked", false)) {
                    mTxtFilterCheap.setBackgroundResource(R.drawable.capsule_selected);
                    homeViewAdapter.notifyDataSetChanged();
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "Budget_Btn_clicked", true);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "Luxry_Btn_clicked", false);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "prize_range_Btn_clicked", false);
                    if (sortedCheapList != null) {
                        placesMainList.clear();
                        placesMainList.addAll(sortedCheapList);
                        homeRecyclerView.scrollToPosition(0);
                        GetPlacesFilterList();
                    }

                } else {
                    mTxtFilterCheap.setBackgroundResource(R.drawable.capsule_places_visited);
                    A_spu_Utils.saveSharedPreferencesBoolean(getActivity(), "Budget_Btn_clicked", false);
                    GetPlacesFilterList();
                }
            }
        });
        // Sets every filter flag back to its default, then repaints the chips and rebuilds the list.
        mTxtResetFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonCode.ResetSpubtnsClicked(getActivity());
                GetPlacesFilterList();
            }
        });

    }
    /**
     * Sorts placesList in place with the comparator below, then points sortedWarmTempList at that
     * same list object, so it later reflects every change made to placesList.
     */
    private void getfilterwarm() {
        if (placesList != null) {
            // Sort the places by this month's temperature, warmest first

        Collections.sort(placesList, new Comparator<Places>() {
            @Override
            public int compare(Places places, Places t1) {
                // Both ranks default to 0, so a place whose temperature is null or non-numeric
                // sorts as if it were 0 degrees.
                Integer rank1 = 0;
                Integer rank2 = 0;
                if (commonCode.getMonthlyTemperature(mContext, places)!= null
                        && commonCode.getMonthlyTemperature(mContext, t1)!= null
                        ) {
                    String temperature = commonCode.getMonthlyTemperature(mContext, places);
                    String temperature1 = commonCode.getMonthlyTemperature(mContext, t1);

                    // If the first parse succeeds and the second throws, rank1 keeps its parsed
                    // value and rank2 stays 0, so the pair still compares.
                    try {
                        rank1 = Integer.parseInt(temperature);
                        rank2 = Integer.parseInt(temperature1);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();

                    }
                }

                // Reversed comparison gives descending order: for temperatures 25 and 30,
                // 30.compareTo(25) is positive, so the 30-degree place comes first.
                return rank2.compareTo(rank1);
            }

        });
            // Plain assignment, not a copy: clearing placesList later also empties
            // sortedWarmTempList.
            sortedWarmTempList = placesList;
        }

    }

    /**
     * Rebuilds both place lists from the cached JSON in PREF_CITY_DETAILS_LIST. The expected shape
     * is an object "place" holding an array "places", where each entry has scalar fields, a "tags"
     * object with a "code" array of {type}, and a "weather" object with a "code" array of {type,
     * id}. It sets maxBudget from all budgets collected so far.
     */
    private void MakeJsonRequest() {
        String jsStr = "";
        placesList.clear();
        placesMainList.clear();
        try {
            // With the empty default the JSONObject constructor throws JSONException, which is
            // caught, so both lists stay empty. Collections.max at the end then throws
            // NoSuchElementException if budgetList is also empty.
            jsStr = spu.fetchSharedPreferences(mContext, "PREF_CITY_DETAILS_LIST", "");

            JSONObject jobj_res = new JSONObject(jsStr);
            JSONObject jobj_place = jobj_res.getJSONObject("place");
            JSONArray jsonArray = jobj_place.getJSONArray("places");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Places places = new Places();
                places.setId(jsonObject.optString("id"));
                places.setName(jsonObject.optString("name"));
                places.setInternet(jsonObject.optString("internet"));
                places.setWorkplaces(jsonObject.optString("workplaces"));

                places.setBudget(jsonObject.optString("budget"));
                // optString yields "" for a missing budget, and parseInt then throws
                // NumberFormatException. The JSONException catch does not handle that, so it
                // leaves the method.
                budgetList.add(Integer.parseInt(jsonObject.optString("budget")));
                places.setNight(jsonObject.optString("night"));
                places.setEnglish(jsonObject.optString("english"));
                places.setSafe(jsonObject.optString("safe"));
                places.setLat(jsonObject.optString("lat"));
                places.setLongi(jsonObject.optString("long"));
                places.setCheapestHotelPrice(jsonObject.optString("Cheapest Hotel Price"));

                places.setAccCityId(jsonObject.optString("City ID"));
                places.setCountry(jsonObject.optString("Country"));
                places.setContinent(jsonObject.optString("Continent"));
                // getJSONObject and getJSONArray throw if "tags" or "code" is missing; that aborts
                // the whole loop, keeping only the places added before the broken entry.
                JSONArray tags_type_json_array = jsonObject.getJSONObject("tags").getJSONArray("code");
                ArrayList<String> stringArrayList = new ArrayList<>();
                for (int d = 0; d < tags_type_json_array.length(); d++) {
                    JSONObject jobj_tagType = tags_type_json_array.getJSONObject(d);
                    stringArrayList.add(jobj_tagType.optString("type"));
                    // The setter runs once per tag with the same list object, so a place with an
                    // empty tag array never has its tag list set.
                    places.setTags_type_arr(stringArrayList);
                }

                JSONArray weather_json_array = jsonObject.getJSONObject("weather").getJSONArray("code");

                ArrayList<String> weather_id_list = new ArrayList<>();
                ArrayList<String> weather_type_list = new ArrayList<>();
                // Weather types and ids are collected in parallel, so index n of one list matches
                // index n of the other.
                for (int d = 0; d < weather_json_array.length(); d++) {
                    JSONObject jsonObject_weather = weather_json_array.getJSONObject(d);
                    weather_type_list.add(jsonObject_weather.optString("type"));
                    weather_id_list.add(jsonObject_weather.optString("id"));
                    places.setWeather_id_arrs(weather_id_list);
                    places.setWeather_typr_arrs(weather_type_list);
                }
                placesList.add(places);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the catch, so any places parsed before a JSON error still reach
        // placesMainList.
        placesMainList.addAll(placesList);
        maxBudget = Collections.max(budgetList);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        inflater.inflate(R.menu.option_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings: {

                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            // Request code 100 is not acted on by onActivityResult, which handles only 1001; on
            // return, onResume rebuilds the list from the preference flags.
            case R.id.action_filter: {
                startActivityForResult(new Intent(getActivity(), NomadHomeFilterActivity.class), 100);
                return true;
            }
            case R.id.help: {
                startActivity(new Intent(getActivity(), HelpActivity.class));
                return true;
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
     /*
     * Show dialog offering the upgrade to the pro plan
*/
    private void showUpgradeToProDialog() {
        // The upgrade action adds the pro page through the child fragment manager, like
        // openProPage, which is the back stack onBackPressed pops.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getResources().getString(R.string.upgrade_to_pro));
        alertDialog.setMessage(getResources().getString(R.string.upgrade_to_pro_pop_up));
        alertDialog.setPositiveButton(getResources().getString(R.string.in_app_upgrade), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FragmentNomadProPage fragmentNomadProPage = new FragmentNomadProPage();
                // getFragmentManager is null when the fragment is not attached; the transaction is
                // then skipped but the dialog is still dismissed.
                if (getFragmentManager() != null) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.add(R.id.home_container, fragmentNomadProPage, "fragmentNomadProPage");
                    transaction.addToBackStack("moving_nomads");
                    transaction.commit();
                    if (getContext() != null)
                        ((NomadDashboardActivity) getContext()).hideBottomNavViewAndActionBar();
                }
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Explains why location is needed and, on OK, either asks for the permission or sends the user
     * to this app's system settings page.
     */
    public void showSettingsAlert() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(mContext.getResources().getString(R.string.location_permission_msg));
        builder.setNegativeButton(mContext.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                boolean isLocationFirstTime = spu.fetchSharedPreferencesBoolean(mContext, "PREF_FIRST_TIME_LOCATION", true);
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after a permanent denial. PREF_FIRST_TIME_LOCATION tells these apart: if the
                // request has been made before, the dialog cannot appear again, so the app details
                // screen is opened instead.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) && !isLocationFirstTime) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                    intent.setData(uri);
                    mContext.startActivity(intent);
                } else {
                    // Code 101 routes the answer to onRequestPermissionsResult, and the first-time
                    // flag is cleared so the next refusal leads to settings.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            101);
                    spu.saveSharedPreferencesBoolean(mContext, "PREF_FIRST_TIME_LOCATION", false);
                }
            }
        });

        builder.show();
    }

    @Override
    public void onItemViewClick(int position) {
        int placeIndex = -1;

        for (int i = 0; i < placesList.size(); i++) {
            if (placesList.get(i).getId() != null && placesList.get(i).getId().equals(homeViewAdapter.getItem(position).getId())) {
                placeIndex = placesList.indexOf(placesList.get(i));
                break;
            }
        }
        // The full lists are handed to PlaceDetailAct through its static setter before the intent
        // starts, alongside the individual extras.
        PlaceDetailAct.setFragmentHopList(placesList, userDetailsList, homeViewAdapter.getItem(position).getId(), maxBudget);
        Intent intent = new Intent(FacebookSdk.getApplicationContext(), PlaceDetailAct.class);

        if (homeViewAdapter != null) {
            selectedCity = placesList.get(placeIndex).getName();

            // Keeps only the text before the first comma, so "Lisbon, Portugal" becomes "Lisbon".
            if (selectedCity.contains(",")) {
                selectedCity = selectedCity.split(",")[0];
            }

            intent.putExtra("cityID", homeViewAdapter.getItem(position).getId());
            intent.putExtra("cityname", homeViewAdapter.getItem(position).getName());
            intent.putExtra("budget", homeViewAdapter.getItem(position).getBudget());
            intent.putExtra("internet", homeViewAdapter.getItem(position).getInternet());
            intent.putExtra("workplaces", homeViewAdapter.getItem(position).getWorkplaces());
            intent.putExtra("nights", homeViewAdapter.getItem(position).getNight());
            intent.putExtra("eng", homeViewAdapter.getItem(position).getEnglish());
            intent.putExtra("safe", homeViewAdapter.getItem(position).getSafe());
            intent.putExtra("lat", homeViewAdapter.getItem(position).getLat());
            intent.putExtra("long", homeViewAdapter.getItem(position).getLongi());
            intent.putExtra("tags", homeViewAdapter.getItem(position).getTag_type());
            intent.putExtra("cheapest_hotel_price", homeViewAdapter.getItem(position).getCheapestHotelPrice());
            intent.putExtra("acc_city_ID", homeViewAdapter.getItem(position).getAccCityId());
            intent.putStringArrayListExtra("tagsarr", homeViewAdapter.getItem(position).getTags_type_arr());
            intent.putStringArrayListExtra("weathertype", homeViewAdapter.getItem(position).getWeather_typr_arrs());
            intent.putStringArrayListExtra("weatherid", homeViewAdapter.getItem(position).getWeather_id_arrs());
            intent.putExtra("max_budget", maxBudget);
            intent.putExtra("city_upvote", homeViewAdapter.getItem(position).getUpvoteCount());
            intent.putExtra("city_tip_count",homeViewAdapter.getItem(position).getTipCount());
            intent.putExtra("home","true");
            intent.putExtra("selected_city",selectedCity);

            // userDetailsList must already be set by setFragmentHomeData, or this loop throws
            // NullPointerException. If the current user has no entry, upvoteMap keeps whatever it
            // held before, which is the empty map or the map from an earlier click.
            for (int i = 0; i < userDetailsList.size(); i++) {
                if (userDetailsList.get(i).getSenderId() != null && userDetailsList.get(i).getSenderId().equals(UID)) {
                    upvoteMap = userDetailsList.get(i).getUpvote();
                    break;
                }
            }
            if (upvoteMap != null) {
                // The current user counts as having upvoted when the place id is a key in that
                // user's upvote map.
                currentUser = upvoteMap.containsKey(homeViewAdapter.getItem(position).getId());
            } else
                currentUser = false;

            intent.putExtra("currentUser", currentUser);

            // Unlike the first search, this loop has no break, so with duplicate ids the last
            // match becomes listPosition.
            for (int i = 0; i < placesList.size(); i++) {
                if (placesList.get(i).getId() != null && placesList.get(i).getId().equals(homeViewAdapter.getItem(position).getId())) {
                    listPosition = placesList.indexOf(placesList.get(i));
                }
            }
            intent.putExtra("listPosition", listPosition);

            // Code 1001 is the only request onActivityResult acts on, applying the returned upvote
            // and tip changes.
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the upvote update and the tip update run only for an OK result from the detail
        // screen; data is assumed non-null there.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            upvoteCityFromInfoPage(data);
            String tipOperation = data.getStringExtra("operation");
            TipDetails modifiedTipObj = (TipDetails) data.getSerializableExtra("modifiedTipObj");
            updateTipCount(tipOperation,modifiedTipObj);
        }
    }

    /**
     * Writes the detail screen's upvote state back into placesList as "count,flag", the same
     * format the upvote callback uses. For example, {"12","YES"} becomes "12,YES". This loop calls
     * getId without a null check, unlike the other lookups.
     */
    private void upvoteCityFromInfoPage(Intent data) {
        if (data.getStringExtra("placeID") != null) {
            placeID = data.getStringExtra("placeID");
        }
        if (data.getStringArrayExtra("upvoteArr") != null) {
            upvoteArr = data.getStringArrayExtra("upvoteArr");
        }
        if (placeID != null && upvoteArr != null) {
            for (int i = 0; i < placesList.size(); i++) {
                if (placesList.get(i).getId().equals(placeID)) {
                    placesList.get(i).setUpvoteCount(upvoteArr[0] + "," + upvoteArr[1]);
                }
            }
            // Notifies only when both values are known; otherwise the list is left as it was.
            homeViewAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Repaints every chip from its preference flag and rebuilds codeFiltersList from the tag
     * chips. GetPlacesFilterList calls it before the tag filter, because that filter reads the
     * list built here. The tag strings must match the tag types stored on each place exactly,
     * including case.
     */
    private void CheckForShortcutFilters() {
        codeFiltersList.clear();
        if (A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "random_btn_clicked", false)) {
            mTxtFilterRandom.setBackgroundResource(R.drawable.capsule_selected);

        } else {
            mTxtFilterRandom.setBackgroundResource(R.drawable.capsule_places_visited);

        }
        if (A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "most_upvoted_btn_clicked", false)) {
            mTxtFilterMostUpvoted.setBackgroundResource(R.drawable.capsule_selected);

        } else {
            mTxtFilterMostUpvoted.setBackgroundResource(R.drawable.capsule_places_visited);

        }
        if (A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "Budget_Btn_clicked", false)) {
            mTxtFilterCheap.setBackgroundResource(R.drawable.capsule_selected);

        } else {
            mTxtFilterCheap.setBackgroundResource(R.drawable.capsule_places_visited);

        }
        if (A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "cold_Btn_clicked", false)) {
            mTxtFilterCold.setBackgroundResource(R.drawable.capsule_selected);

        } else {
            mTxtFilterCold.setBackgroundResource(R.drawable.capsule_places_visited);

        }
        if (A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "warm_Btn_clicked", false)) {
            mTxtFilterWarm.setBackgroundResource(R.drawable.capsule_selected);

        } else {
            mTxtFilterWarm.setBackgroundResource(R.drawable.capsule_places_visited);

        }
        if (A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "clean_air_Btn_clicked", false)) {
            mTxtFilterCleanAir.setBackgroundResource(R.drawable.capsule_selected);
            codeFiltersList.add("Clean Air");
        } else {
            mTxtFilterCleanAir.setBackgroundResource(R.drawable.capsule_places_visited);

        }
        if (A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "beach_Btn_clicked", false)) {
            mTxtFilterBeach.setBackgroundResource(R.drawable.capsule_selected);
            codeFiltersList.add("beach");
        } else {
            mTxtFilterBeach.setBackgroundResource(R.drawable.capsule_places_visited);

        }
        if (A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "Scenic_Btn_clicked", false)) {
            mTxtFilterScenic.setBackgroundResource(R.drawable.capsule_selected);
            codeFiltersList.add("Scenic");
        } else {
            mTxtFilterScenic.setBackgroundResource(R.drawable.capsule_places_visited);

        }
        if (A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "mountains_Btn_clicked", false)) {
            mTxtFilterMountains.setBackgroundResource(R.drawable.capsule_selected);
            codeFiltersList.add("mountain");
        } else {
            mTxtFilterMountains.setBackgroundResource(R.drawable.capsule_places_visited);

        }
        if (A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "city_Btn_clicked", false)) {
            mTxtFilterCity.setBackgroundResource(R.drawable.capsule_selected);
            codeFiltersList.add("City");
        } else {
            mTxtFilterCity.setBackgroundResource(R.drawable.capsule_places_visited);

        }
        if (A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "nightlife_Btn_clicked", false)) {
            mTxtFilterNightlife.setBackgroundResource(R.drawable.capsule_selected);

        } else {
            mTxtFilterNightlife.setBackgroundResource(R.drawable.capsule_places_visited);

        }


    }

    /**
     * Remembers the query so that GetPlacesFilterList reapplies it after each rebuild; otherwise a
     * chip click would lose the search.
     */
    public void searchCity(String query) {
        this.searchString = query;
        if (homeViewAdapter != null) {
            homeViewAdapter.getFilter().filter(query);       // Filter the adapter's items by the search query
            homeViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Central rebuild: copy placesMainList into placesList, then remove places for each active
     * filter in a fixed order (cold/warm, distance, price range, budget, luxury, temperature
     * range, tags, internet, nightlife). An exception from any parse is caught once, so the
     * remaining filters are skipped and the list stays partly filtered, but the search filter and
     * notify below still run.
     */
    private void GetPlacesFilterList() {
        try {
            if (homeViewAdapter != null) {
                homeViewAdapter.notifyDataSetChanged();
            }
            placesList.clear();
            placesList.addAll(placesMainList);
            CheckForShortcutFilters();
            boolean isDistanceSelected = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "Seek_BAR_Temp_btn_Clicked", false);
            boolean isPriceSelected = A_spu_Utils.fechSharedPreferenesBoolean(mContext, "prize_range_Btn_clicked", false);
            boolean isBtnCold = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "cold_Btn_clicked", false);
            boolean isBtnWarm = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "warm_Btn_clicked", false);
            boolean isBtnBudget = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "Budget_Btn_clicked", false);
            boolean isBtnLux = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "Luxry_Btn_clicked", false);
            boolean isBtnCleanAir = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "clean_air_Btn_clicked", false);
            boolean isBtnBeach = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "beach_Btn_clicked", false);
            boolean isBtnCity = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "city_Btn_clicked", false);
            boolean isBtnScenic = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "Scenic_Btn_clicked", false);
            boolean isBtnNightlife = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "nightlife_Btn_clicked", false);
            boolean isBtnMountains = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "mountains_Btn_clicked", false);
            boolean isBtnTempRange = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "TempRange_Btn_clicked", false);
            boolean isBtnInternet = A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "Seek_BAR_internet_btn_Clicked", false);
            // Cold keeps places at 18 or below and warm keeps 20 or above, so a 19-degree place is
            // dropped by either. If both flags are set, the cold rule applies. Each removal loop
            // runs backwards so that removing an entry never shifts an index still to be visited.
            if (isBtnCold || isBtnWarm) {

                for (int i = placesList.size() - 1; i >= 0; i--) {
                    // A null or non-numeric monthly temperature throws here, which ends all
                    // remaining filters through the outer catch.
                    int temp = Integer.parseInt(commonCode.getMonthlyTemperature(mContext, placesList.get(i)));

                    if (isBtnCold) {
                        if (temp > 18) {
                            if (placesList.contains(placesList.get(i))) {

                                placesList.remove(placesList.get(i));
                            }
                        }
                    } else {
                        if (temp < 20) {
                            if (placesList.contains(placesList.get(i))) {

                                placesList.remove(placesList.get(i));
                            }
                        }
                    }
                }
            }


            // The flag named Seek_BAR_Temp_btn_Clicked turns on the distance filter, with the
            // radius in kilometres read from PREF_DISTANCE_FORM_ME.
            if (isDistanceSelected) {
                String savedDistanceBtn = A_spu_Utils.fechSharedPreferenes(FacebookSdk.getApplicationContext(), "PREF_DISTANCE_FORM_ME", "");

                getDistanceFromMe(savedDistanceBtn);
            }
            // Both bounds are inclusive. An empty saved bound makes parseLong throw, which skips
            // every later filter.
            if (isPriceSelected) {
                String min_price = A_spu_Utils.fechSharedPreferenes(mContext, "Seek_saveText_prize_Min", "");

                String max_price = A_spu_Utils.fechSharedPreferenes(mContext, "Seek_saveText_prize_Max", "");

                getPriceRangeList(Long.parseLong(min_price), Long.parseLong(max_price));
            }
            // Budget keeps places at or below 400 and luxury keeps places at or above 400, so with
            // both on only a budget of exactly 400 survives.
            if (isBtnBudget) {
                for (int i = placesList.size() - 1; i >= 0; i--) {
                    int price = Integer.parseInt(placesList.get(i).getBudget());
                    if (price > 400) {
                        placesList.remove(i);
                    }
                }
            }
            if (isBtnLux) {
                for (int i = placesList.size() - 1; i >= 0; i--) {
                    int pri = Integer.parseInt(placesList.get(i).getBudget());
                    if (pri < 400) {
                        placesList.remove(i);
                    }
                }
            }

            // Bounds come from the temperature-range preferences; getTemperatureRangeList removes
            // places outside them for the month chosen by getMonth.
            if (isBtnTempRange) {
                String min_temp = A_spu_Utils.fechSharedPreferenes(FacebookSdk.getApplicationContext(), "Seek_saveText_temp_range_Min", "");
                String max_temp = A_spu_Utils.fechSharedPreferenes(FacebookSdk.getApplicationContext(), "Seek_saveText_temp_range_Max", "");
                getTemperatureRangeList(Long.parseLong(min_temp), Long.parseLong(max_temp));
            }
            // A place must carry every selected tag. With codeFiltersList ["beach", "City"], a
            // place tagged only "beach" is removed. If only nightlife is active, this block does
            // not run.
            if (isBtnCleanAir || isBtnScenic || isBtnCity || isBtnBeach || isBtnMountains) {
                for (int i = placesList.size() - 1; i >= 0; i--) {
                    if (!(placesList.get(i).getTags_type_arr().containsAll(codeFiltersList))) {
                        placesList.remove(i);
                    }
                }
            }
            // Removes places whose internet value is above the saved number, so with a saved "20"
            // a place with "25" is dropped and one with "20" stays.
            if (isBtnInternet) {
                String savedInternetSpeed = A_spu_Utils.fechSharedPreferenes(FacebookSdk.getApplicationContext(), "Seek_internet_btn_Clicked", "");

                for (int i = placesList.size() - 1; i >= 0; i--) {
                    int internetSpeed = Integer.parseInt(placesList.get(i).getInternet());

                    if (internetSpeed > Integer.parseInt(savedInternetSpeed)) {
                        placesList.remove(i);
                    }
                }
            }
            if (isBtnNightlife) {
                for (int i = placesList.size() - 1; i >= 0; i--) {
                    // Keeps only night scores above 8: 9 stays, 8 is removed.
                    int nightlife = Integer.parseInt(placesList.get(i).getNight());
                    if (nightlife <= 8) {
                        placesList.remove(i);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Always runs, even after an exception, so the adapter shows the current search applied to
        // whatever the filters left.
        homeViewAdapter.getFilter().filter(searchString);
        homeViewAdapter.notifyDataSetChanged();
        if (placesMainList.size() > 0)
            progressBar.setVisibility(View.GONE);

    }

    /**
     * Returns the saved month when one exists, otherwise Calendar's current month, which counts
     * from 0 for January. A single space marks "no month saved". The result is used as an index
     * into each place's weather list, so a saved value must be a valid index.
     */
    private int getMonth() {
        String monthSavedPref = A_spu_Utils.fechSharedPreferenes(mContext, "MONTH_SELECTED", " ");
        if (monthSavedPref.equals(" ")) {
            Calendar now = Calendar.getInstance();
            return now.get(Calendar.MONTH);
        } else {
            return Integer.parseInt(monthSavedPref);
        }
    }

    /**
     * Removes places farther than the given radius in kilometres from the device's last known
     * network fix. It does nothing when GPSTracker reports no location or the fine-location
     * permission is missing.
     */
    private void getDistanceFromMe(String distance) {
        gps = new GPSTracker(FacebookSdk.getApplicationContext());
        if (gps.canGetLocation()) {
            locationManager = (LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // getLastKnownLocation can return null; the getLatitude call then throws inside the
            // try, so no place is removed.
            Location locationNetwork = locationManager.getLastKnownLocation(networkLocationProvider);


            double userLat = 0;
            try {
                userLat = locationNetwork.getLatitude();
                double userLong = locationNetwork.getLongitude();
                ArrayList<Location> locationList = new ArrayList<>();
                Location loc = new Location("");
                loc.setLatitude(userLat);
                loc.setLongitude(userLong);
                for (int i = placesList.size() - 1; i >= 0; i--) {
                    String placesLat = placesList.get(i).getLat();
                    String placesLong = placesList.get(i).getLongi();

                    Location loc2 = new Location("");
                    loc2.setLatitude(Double.parseDouble(placesLat));
                    loc2.setLongitude(Double.parseDouble(placesLong));

                    float distanceInMeters = loc.distanceTo(loc2);
                    // Converts metres to kilometres before comparing: 250,000 m becomes 250 km,
                    // which is removed when the radius is "200".
                    float distanceInKm = distanceInMeters / 1000;
                    // The radius string is parsed on every iteration; if it is empty, the first
                    // parse throws, nothing is removed, and the exception is only logged.
                    if (distanceInKm > Long.parseLong(distance)) {

                        placesList.remove(placesList.get(i));
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Removes places whose budget falls outside the inclusive range [min_price, max_price]. With
     * 300 to 800, a budget of 250 is dropped and 800 stays. A non-numeric budget stops the loop
     * but keeps the removals already made.
     */
    private void getPriceRangeList(Long min_price, Long max_price) {
        try {
            for (int i = placesList.size() - 1; i >= 0; i--) {
                long budget = Long.parseLong(placesList.get(i).getBudget());
                if (budget<min_price || budget>max_price)
                    placesList.remove(placesList.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the entry at getMonth()'s index in each place's weather type list as a number and
     * removes places outside the inclusive [min_temp, max_temp] range. A short list or a
     * non-numeric entry stops the loop and keeps the removals already made.
     */
    private void getTemperatureRangeList(Long min_temp, Long max_temp) {
        try {
            int month = getMonth();
            for (int i = placesList.size() - 1; i >= 0; i--) {
                long temp = Integer.parseInt(placesList.get(i).getWeather_typr_arrs().get(month));
                if (temp<min_temp || temp>max_temp)
                    placesList.remove(placesList.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Applies a tip added or deleted on the detail screen to every place whose name appears in the
     * tip's description or in its "cityName" entry. A tip text naming two places changes both
     * counts. A tip without a location map is matched by its description alone; operations other
     * than the two cases are ignored, and the adapter is notified either way.
     */
    public void updateTipCount(String tipOperation ,TipDetails modifiedTipObj){
        if (tipOperation != null && modifiedTipObj != null) {
            for (int i = 0; i < placesList.size(); i++) {
                if(modifiedTipObj.getTipDescription().contains(placesList.get(i).getName())
                || (modifiedTipObj.getTipLatLong()!=null && modifiedTipObj.getTipLatLong().get("cityName")!=null && modifiedTipObj.getTipLatLong().get("cityName").contains(placesList.get(i).getName()))){
                    switch (tipOperation) {

                        case "addTip":
                            Log.e("fragmentHome", "addTip");

                            // Adding parses the current count, so a null or non-numeric count
                            // throws here.
                            placesList.get(i).setTipCount(String.valueOf(Integer.parseInt(placesList.get(i).getTipCount()) + 1));
                            break;

                        case "deleteTip":
                            // Deleting never goes below zero: "3" becomes "2", while "0" or a null
                            // count is set to "0".
                            if(placesList.get(i).getTipCount() != null && !placesList.get(i).getTipCount().equals("0")){
                                placesList.get(i).setTipCount(String.valueOf(Integer.parseInt(placesList.get(i).getTipCount()) - 1));
                            }else placesList.get(i).setTipCount("0");

                            break;
                    }
                }
            }
        }
        homeViewAdapter.notifyDataSetChanged();


    }
    /**
     * Called by the host, possibly before onCreateView, which is why progressBar and the adapter
     * are null-checked. It replaces placesMainList. In random mode with an attached activity, it
     * shuffles that list and appends it to placesList without clearing placesList first; otherwise
     * placesList is untouched until the next GetPlacesFilterList.
     */
    public void setFragmentHomeData(ArrayList<Places> homePlacelist, ArrayList<UserDetails> userDetailsArrayList, Integer max_budget) {
        userDetailsList = userDetailsArrayList;
        maxBudget = max_budget;
        placesMainList.clear();
        placesMainList.addAll(homePlacelist);

        if (getActivity() != null) {
            if (placesMainList.size() > 0 && A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "random_btn_clicked", false)) {
                Collections.shuffle(placesMainList);
                placesList.addAll(placesMainList);
            }
        }
        if (placesMainList.size() > 0)
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        if (homeViewAdapter != null)
            homeViewAdapter.notifyDataSetChanged();

    }

    /**
     * Stores the list reference as given; the most-upvoted chip copies from it and onResume
     * compares placesMainList against it.
     */
    public void setSortedList(ArrayList<Places> sortPlacelist) {
        sortedPlacesList = sortPlacelist;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Toggles the current user's vote on NewUpvotes/<placeId>. It reads the stored voter ids once,
     * adds or removes UID, writes the whole list back, and on success updates the button and both
     * lists' "count,YES/NO" values.
     */
    @Override
    public void onCityUpvoteClick(View view, int position) {
        // Reset so that the toggle direction comes only from the voter list read below.
        currentUser = false;
        // Finds the clicked place's index in placesList, with the last match winning; if none
        // matches, listPosition keeps its previous value.
        for (int i = 0; i < placesList.size(); i++) {
            if (placesList.get(i).getId() != null && placesList.get(i).getId().equals(homeViewAdapter.getItem(position).getId())) {
                listPosition = placesList.indexOf(placesList.get(i));
            }
        }
        // The clicked place is kept, as a chip may rebuild placesList before the reply arrives.
        final Places place = placesList.get(listPosition);
        DatabaseReference upvotesRef = FirebaseDatabase.getInstance().getReference().child("NewUpvotes").child(homeViewAdapter.getItem(position).getId());
        final ArrayList<String> upvotedUIDList = new ArrayList<>();

        upvotesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            // This click's own flag, so a later click cannot change it before the callbacks run.
            private boolean currentUser = false;

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // Each child's value is taken by its string form, so the stored children are
                    // expected to be voter ids.
                    for (DataSnapshot upvoteSnapshot : dataSnapshot.getChildren()) {
                        if (upvoteSnapshot.getValue() != null) {
                            upvotedUIDList.add(upvoteSnapshot.getValue().toString());
                        }
                    }
                }

                    if (upvotedUIDList != null) {
                        // Present means remove and absent means add. For example, voters [a, b]
                        // with UID b become [a], and the button then shows 1.
                        if(upvotedUIDList.contains(UID)) {
                            currentUser = true;
                        }
                        // When the id was present, currentUser is true at this point and the vote
                        // is removed; otherwise UID is added. A null UID changes nothing but the
                        // list is still written.
                        if(currentUser) {
                            if (UID != null && upvotedUIDList.contains(UID)) {
                                upvotedUIDList.remove(UID);
                            }
                        }else{
                                if (UID != null && !upvotedUIDList.contains(UID)) {
                                    upvotedUIDList.add(UID);
                                }
                            }

                            // Writes the full voter list over the node. The UI changes only after
                            // the write succeeds, so a failed write leaves the button as it was.
                            upvotesRef.setValue(upvotedUIDList).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // The clicked view must be a Button, or this cast throws.
                            Button cityUpvote = (Button) view;
                            cityUpvote.setText(String.valueOf(upvotedUIDList.size()));
                            // true here means the vote was just removed, so the count is marked
                            // "NO" and the flag flips to false; the other branch marks "YES". The
                            // flip leaves currentUser matching the new state.
                            if (currentUser) {
                                currentUser = false;
                                place.setUpvoteCount(upvotedUIDList.size() + ",NO");
                                placesMainList.get(placesMainList.indexOf(place)).setUpvoteCount(upvotedUIDList.size() + ",NO");
                                view.setBackgroundResource(R.drawable.capsule_places_visited);
                                cityUpvote.setTextColor(view.getResources().getColor(R.color.colorAccent));
                            } else {
                                currentUser = true;
                                place.setUpvoteCount(upvotedUIDList.size() + ",YES");
                                placesMainList.get(placesMainList.indexOf(place)).setUpvoteCount(upvotedUIDList.size() + ",YES");
                                homeViewAdapter.notifyDataSetChanged();
                                view.setBackgroundResource(R.drawable.capsule_selected);
                                cityUpvote.setTextColor(view.getResources().getColor(R.color.colorPrimary));
                            }

                            homeViewAdapter.notifyDataSetChanged();
                        }
                    });
                }
                upvotesRef.removeEventListener(this);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (A_spu_Utils.fechSharedPreferenesBoolean(FacebookSdk.getApplicationContext(), "Seek_BAR_Temp_btn_Clicked", false)) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                if (FacebookSdk.getApplicationContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    showSettingsAlert();
                } else {
                    LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                    // This checks the GPS provider, while getDistanceFromMe reads the network
                    // provider's last fix.
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {      // check if location is turned on or off
                        showGPSDialog();
                    }
                }
            }
        }

        // List.equals compares element by element, so this shuffles only when placesMainList is
        // still in the upvote ordering while random mode is on.
        if (mContext != null && A_spu_Utils.fechSharedPreferenesBoolean(mContext, "random_btn_clicked", false)) {
            if (placesMainList != null && sortedPlacesList != null) {
                if (placesMainList.equals(sortedPlacesList))
                    Collections.shuffle(placesMainList);
            }
        }
        GetPlacesFilterList();
        homeViewAdapter.notifyDataSetChanged();

    }

    /**
     * Offers to open the system location-source settings; cancelling just closes the dialog.
     */
    private void showGPSDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(mContext.getResources().getString(R.string.GPS_is_settings));
        alertDialog.setMessage(mContext.getResources().getString(R.string.GPS_is_not_enabled));
        alertDialog.setPositiveButton(mContext.getResources().getString(R.string.action_settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mContext.startActivity(intent);
                    }
                });

        alertDialog.setNegativeButton(mContext.getResources().getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // The map is seeded with GRANTED, so an interrupted request that returns empty
                // arrays is treated as granted. A reported denial overwrites the seed and nothing
                // more happens.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for ACCESS_FINE_LOCATION
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // With permission granted, the list is rebuilt only if GPS is on; otherwise
                    // the GPS settings dialog is shown.
                    LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {      // check if location is turned on or off
                        showGPSDialog();
                    } else {
                        GetPlacesFilterList();
                    }
                }
            }
            // Ends case 101, so other request codes go only to the superclass.
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public void onClick(View v) {
        // Reacts only to the in-app upgrade card; clicks from other views are ignored.
        if (v.getId() == R.id.btn_card_inapp) {
            openProPage();
        }
    }
    @Override
    public void onProHomeImgClick(View view, int position) {
        openProPage();
    }
    /**
     * Hides the navigation first, then adds the pro page to R.id.home_container on the child
     * fragment manager under the back-stack name "moving_nomads", which onBackPressed pops.
     */
    private void openProPage() {
        if (getContext() != null)
            ((NomadDashboardActivity) getContext()).hideBottomNavViewAndActionBar();
        FragmentNomadProPage fragmentNomadProPage = new FragmentNomadProPage();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.home_container, fragmentNomadProPage, "fragmentNomadProPage");
        transaction.addToBackStack("moving_nomads");
        transaction.commit();
    }
    /**
     * Fragment has no such callback, so this runs only when the host calls it. Non-subscribers get
     * the navigation back and pop the child pro page if one is stacked, otherwise the activity
     * finishes. Subscribers always finish the activity.
     */
    public void onBackPressed() {
        if(getActivity()!=null) {
            if (!spu.fetchSharedPreferencesBoolean(getActivity(), "PREF_USER_SUBSCRIPTION", false)) {
                if (getContext() != null)
                    ((NomadDashboardActivity) getContext()).showBottomNavViewAndActionBar();
                if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                    getChildFragmentManager().popBackStack();
                } else
                    getActivity().finish();
            } else
                getActivity().finish();
        }
    }
    /**
     * Stores the reference as given; it is copied into placesMainList when the cold chip is
     * switched on.
     */
    public void setSortedTempList(ArrayList<Places> sortPlacelist) {
        sortedTempList=sortPlacelist;
    }

    /**
     * Stores the reference as given; getfilterwarm also overwrites it with placesList.
     */
    public void setSortedWarmTempList(ArrayList<Places> sortPlacessList) {
        sortedWarmTempList=sortPlacessList;
    }

    /**
     * Stores the reference as given; it is copied into placesMainList when the cheap chip is
     * switched on.
     */
    public void setSortedcheapList(ArrayList<Places> sortPlacelist) {
        sortedCheapList=sortPlacelist;
    }

}
