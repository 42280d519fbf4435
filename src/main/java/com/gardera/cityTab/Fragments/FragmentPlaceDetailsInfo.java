/*
 * Shows one city's detail panel. onCreateView fills the ratings, budget, weather, tips and upvote
 * button from the fragment arguments. The click handler opens the weather screen, an accommodation
 * search or a flight referral page, or toggles the user's upvote in Firebase. Flight data comes
 * from LongOperationDestination, which chains three Volley requests: an autosuggest lookup for the
 * shown city, one for the user's geocoded city, and a quotes query whose lowest MinPrice fills the
 * flight cost. The two lookups store place ids under the "Redirect_User_Destination" and
 * "Redirect_User_Source" preference keys, which redirectToSkyScanner later reads and onDestroy
 * clears. getLastKnownLocation always runs just before the lookup starts, and the lookup starts
 * only once location permission and GPS are both available, or unconditionally before Android M.
 */
package com.gardera.cityTab.Fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.gardera.R;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.Utils.SharedPreferencesUtils;
import com.gardera.cityTab.Activities.NomadWeatherDetailActivity;
import com.gardera.cityTab.Activities.PlaceDetailAct;
import com.gardera.cityTab.Utils.GPSTracker;
import com.gardera.databinding.FragmentPlaceDetailsInfoBinding;
import com.gardera.gardeRa.MyApplication;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the upvote button, the three arrow images and the flight
 * referral link, telling them apart by view id in onClick.
 */
public class FragmentPlaceDetailsInfo extends Fragment implements View.OnClickListener {

    /**
     * Path of the flight referral link on the flight server (R.string.flight_server_url);
     * redirectToSkyScanner appends the source id, the destination id, the same date twice and
     * Redirect_API_Key, separated by slashes.
     */
    private static final String Redirect_URL = "/apiservices/referral/v1.0/US/USD" +
            "/en-US/";
    private static final String Redirect_API_Key = "?apiKey=YOUR_API_KEY";
    /**
     * Static, so it is shared by every instance and rebuilt on each redirect.
     */
    private static String Redirect_Final_URL;
    /**
     * Autosuggest path ending in "?query=", so a place name is appended straight after it and
     * API_KEY after the name; the flight server's address goes before it.
     */
    private static final String API_URL = "/apiservices/autosuggest/v1.0/IN/INR" +
            "/en-US/?query=";
    private static final String API_KEY = "&YOUR_API_KEY";
    /**
     * The base with an empty query. LongOperationDestination builds the URLs of its two
     * autosuggest requests in locals of the same name, as two lookups may overlap.
     */
    private static String MAIN_URL = API_URL + API_KEY;
    /**
     * Static scratch fields holding the fields of the Places entry parsed most recently; every
     * loop iteration overwrites them.
     */
    private static String Json_placeid;
    private static String Json_placename;
    private static String Json_countryname;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private FragmentPlaceDetailsInfoBinding fragmentPlaceDetailsInfoBinding;
    /**
     * name is the shown city and is matched against autosuggest results. last_known_loc starts
     * from the "destinationCity" argument and is replaced by the geocoded locality when one is
     * found. acc_ID feeds the accommodation search, and minCachedFlightPrice is the lowest quote
     * shown.
     */
    private String name, last_known_loc, cityId, dateFormat, acc_ID, ACCOMMODATION_URL, minCachedFlightPrice;
    /**
     * The rating fields are percentages: a score on a 0 to 10 scale is multiplied by ten, and a
     * missing or unparsable score leaves the field at 0.
     */
    private int safetyProgress, coWorkingProgress, nightLifeProgress, englishProgress, listPosition;
    private GPSTracker gps;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private SharedPreferencesUtils spu;
    private AlertDialog.Builder builder;
    /**
     * Holds two entries from the "city_upvote" argument: index 0 is the count shown on the button
     * and index 1 is "YES" or "NO" for whether this user has upvoted. It stays null when that
     * argument is missing, until the first upvote.
     */
    private String[] upvoteArr;
    /**
     * UIDs currently stored under this city's upvote node, rebuilt from Firebase on every upvote
     * tap.
     */
    private ArrayList<String> 
            upvotedUIDList;
    /**
     * Per-month values indexed by Calendar.MONTH, so January reads index 0; onCreateView replaces
     * the list with the "weatherType" argument.
     */
    private ArrayList<String> weatherTypeList = new ArrayList<>();
    /**
     * source_country_ID is the CountryId of the user's matched city and becomes the market segment
     * of the quotes URL. Destinationplace_ID holds the place id matched for the shown city.
     */
    private String source_country_ID,Destinationplace_ID;
    /**
     * Holds the MinPrice strings of the latest quotes response; it is cleared for each response.
     */
    ArrayList<String> minPriceList = new ArrayList<>();
    private String URLConvertSource, URLConvertDestination;
    /** Scheme, host and port of the flight search server, R.string.flight_server_url. */
    private String flightServer;
    /**
     * Place id matched for last_known_loc; it becomes the origin segment of the quotes URL.
     */
    private String Source_placeid;
    /**
     * currentUser is reset at the start of each upvote and set when the stored list already
     * contains this user's UID.
     */
    private boolean currentUser = false, upvoted = false;
    private Bundle bundle;

    /**
     * Provider names passed to locationManager.getLastKnownLocation.
     */
    final String gpsLocationProvider = LocationManager.GPS_PROVIDER;
    final String networkLocationProvider = LocationManager.NETWORK_PROVIDER;
    protected LocationManager locationManager;

    /**
     * Inflates the data-bound layout, copies the city data out of the arguments, applies fonts and
     * fills every view, then wires the click listeners. The arguments must be present and must
     * hold a numeric "cityID" and a "weatherType" list long enough for the current month, or this
     * method throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        fragmentPlaceDetailsInfoBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_place_details_info,
                container, false);
        View view = fragmentPlaceDetailsInfoBinding.getRoot();

        // Two preference helpers are used. sharedPreferencesUtil reads the user id and reads and
        // writes the first-time flag; spu reads and writes the redirect place ids.
        sharedPreferencesUtil = new SharedPreferencesUtil();
        spu = new SharedPreferencesUtils();
        // getArguments must be non-null, since every following read goes through it.
        bundle = getArguments();
        name = bundle.getString("cityName");
        last_known_loc = bundle.getString("destinationCity");
        cityId = bundle.getString("cityID");
        String internet = bundle.getString("internet");
        String budget = bundle.getString("budget");
        String workplaces = bundle.getString("workplaces");
        String nights = bundle.getString("nights");
        String english = bundle.getString("english");
        String safety = bundle.getString("safety");
        bundle.getString("lat");
        bundle.getString("long");
        bundle.getString("tags");
        bundle.getInt("max_budget");
        String cheapest_hotel_price = bundle.getString("cheapest_hotel_price");
        acc_ID = bundle.getString("acc_city_ID");
        flightServer = getString(R.string.flight_server_url);

        // For example "12,YES" splits into {"12", "YES"}; later code reads both indexes, so the
        // value needs at least one comma.
        if (bundle.getString("city_upvote") != null) {
            String upvoteData = bundle.getString("city_upvote");
            upvoteArr = upvoteData.split(",");
        }

        weatherTypeList = getArguments().getStringArrayList("weatherType");
        String cityTipCount = getArguments().getString("city_tip_count");
        currentUser = bundle.getBoolean("currentUser");
        listPosition = bundle.getInt("listPosition");

        // Three weights of one font family: Bold goes to headings and the city name, Regular to
        // values, and Light to the header sub-lines.
        Typeface GothamRoundedRegular = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(),
                "fonts/GothamRoundedBook_21018-4.ttf");
        Typeface GothamRoundedBold = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(),
                "fonts/GothamRoundedMedium_21022.ttf");
        Typeface GothamRoundedLight = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(),
                "fonts/GothamRoundedLight_21020.ttf");

        fragmentPlaceDetailsInfoBinding.txtInfoCityName.setTypeface(GothamRoundedBold);
        fragmentPlaceDetailsInfoBinding.txtInfoCityBudget.setTypeface(GothamRoundedLight);
        fragmentPlaceDetailsInfoBinding.txtInfoCurrentTemperature.setTypeface(GothamRoundedLight);
        fragmentPlaceDetailsInfoBinding.txtInfoCityTemperature.setTypeface(GothamRoundedLight);
        fragmentPlaceDetailsInfoBinding.txtInfoCityNumberOfTips.setTypeface(GothamRoundedLight);
        fragmentPlaceDetailsInfoBinding.btnInfoCityUpvote.setTypeface(GothamRoundedRegular);

        fragmentPlaceDetailsInfoBinding.txtInfoBasics.setTypeface(GothamRoundedBold);
        fragmentPlaceDetailsInfoBinding.txtInfoGettingThere.setTypeface(GothamRoundedBold);
        fragmentPlaceDetailsInfoBinding.txtFlightCostsFrom.setTypeface(GothamRoundedRegular);
        fragmentPlaceDetailsInfoBinding.txtFlightCost.setTypeface(GothamRoundedRegular);
        fragmentPlaceDetailsInfoBinding.txtViaSkyscanner.setTypeface(GothamRoundedRegular);
        fragmentPlaceDetailsInfoBinding.txtSkyscanner.setTypeface(GothamRoundedRegular);

        fragmentPlaceDetailsInfoBinding.txtInfoWeather.setTypeface(GothamRoundedBold);
        fragmentPlaceDetailsInfoBinding.txtInfoCurrentTemperature.setTypeface(GothamRoundedRegular);
        fragmentPlaceDetailsInfoBinding.txtInfoTemperatureValue.setTypeface(GothamRoundedRegular);

        fragmentPlaceDetailsInfoBinding.txtInfoAccommodation.setTypeface(GothamRoundedBold);
        fragmentPlaceDetailsInfoBinding.txtCostPerDay.setTypeface(GothamRoundedRegular);
        fragmentPlaceDetailsInfoBinding.txtAccommodationCost.setTypeface(GothamRoundedRegular);
        fragmentPlaceDetailsInfoBinding.txtViaAirbnb.setTypeface(GothamRoundedRegular);

        fragmentPlaceDetailsInfoBinding.txtInfoNetSpeed.setTypeface(GothamRoundedBold);
        fragmentPlaceDetailsInfoBinding.txtInfoAvgSpeed.setTypeface(GothamRoundedRegular);
        fragmentPlaceDetailsInfoBinding.txtAvgSpeedValue.setTypeface(GothamRoundedRegular);
        fragmentPlaceDetailsInfoBinding.txtInfoStatistics.setTypeface(GothamRoundedBold);
        fragmentPlaceDetailsInfoBinding.txtInfoSafety.setTypeface(GothamRoundedBold);
        fragmentPlaceDetailsInfoBinding.txtInfoCoWorkingSpace.setTypeface(GothamRoundedBold);
        fragmentPlaceDetailsInfoBinding.txtInfoNightlife.setTypeface(GothamRoundedBold);
        fragmentPlaceDetailsInfoBinding.txtInfoEnglish.setTypeface(GothamRoundedBold);
        fragmentPlaceDetailsInfoBinding.txtInfoBudget.setTypeface(GothamRoundedBold);

        fragmentPlaceDetailsInfoBinding.txtInfoSafetyProgress.setTypeface(GothamRoundedRegular);
        fragmentPlaceDetailsInfoBinding.txtInfoCoWorkingSpaceProgress.setTypeface(GothamRoundedRegular);
        fragmentPlaceDetailsInfoBinding.txtInfoNightlifeProgress.setTypeface(GothamRoundedRegular);
        fragmentPlaceDetailsInfoBinding.txtInfoEnglishProgress.setTypeface(GothamRoundedRegular);
        fragmentPlaceDetailsInfoBinding.txtInfoBudgetProgress.setTypeface(GothamRoundedRegular);

        // Each score becomes a percentage, e.g. "7" gives 7 * 100 / 10 = 70. All four share one
        // try, so an unparsable value also skips the conversions after it and leaves those at 0.
        try {
            if (safety != null)
                safetyProgress = (Integer.parseInt(safety) * 100) / 10;
            if (workplaces != null)
                coWorkingProgress = (Integer.parseInt(workplaces) * 100) / 10;
            if (english != null)
                englishProgress = (Integer.parseInt(english) * 100) / 10;
            if (nights != null)
                nightLifeProgress = (Integer.parseInt(nights) * 100) / 10;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Budget uses a divisor of 1640 with integer division, e.g. "820" gives 82000 / 1640 = 50,
        // and anything below "17" gives 0. Unlike the scores it is parsed outside a try, so a
        // non-numeric budget throws.
        int budgetProgress = 0;
        if (budget != null)
            budgetProgress = (Integer.parseInt(budget) * 100) / 1640;

        // Only ids up to 300 look for a bundled image, named "b" followed by the id; for example
        // cityId "42" looks up drawable b42. Larger ids keep the layout's default image.
        if (Integer.parseInt(cityId) <= 300) {
            int resID = 0;
            if (getActivity() != null) {
                resID = getActivity().getResources().getIdentifier("b" + cityId, "drawable", getActivity()
                        .getPackageName());
                fragmentPlaceDetailsInfoBinding.imgInfoCity.setImageResource(resID);
            }
        }

        fragmentPlaceDetailsInfoBinding.txtInfoCityName.setText(name);
        fragmentPlaceDetailsInfoBinding.txtInfoCityBudget.setText("$" + budget + "/w");
        // Both temperature labels show the weatherTypeList entry for the current month followed by
        // a degree Celsius sign.
        fragmentPlaceDetailsInfoBinding.txtInfoCityTemperature.setText(getMonthlyTemperature() + "\u00B0C");
        fragmentPlaceDetailsInfoBinding.txtInfoTemperatureValue.setText(getMonthlyTemperature() + "\u00B0C");

        // Without a tip count, the label falls back to the zero string resource followed by "
        // tips".
        if (cityTipCount != null)
            fragmentPlaceDetailsInfoBinding.txtInfoCityNumberOfTips.setText(cityTipCount + " tips");
        else
            fragmentPlaceDetailsInfoBinding.txtInfoCityNumberOfTips.setText(getActivity().getResources().getString
                    (R.string.zero) + " tips");

        fragmentPlaceDetailsInfoBinding.txtAvgSpeedValue.setText(internet + " mbps");
        fragmentPlaceDetailsInfoBinding.txtAccommodationCost.setText("$" + cheapest_hotel_price);

        // Each bar gets its percentage, then setProgressBarColor picks its drawable and its
        // bad/ok/good label from the same value.
        fragmentPlaceDetailsInfoBinding.progressSafety.setProgress(safetyProgress);
        setProgressBarColor(safetyProgress, fragmentPlaceDetailsInfoBinding.progressSafety, fragmentPlaceDetailsInfoBinding.txtInfoSafetyProgress);

        fragmentPlaceDetailsInfoBinding.progressCoWorkingSpace.setProgress(coWorkingProgress);
        setProgressBarColor(coWorkingProgress, fragmentPlaceDetailsInfoBinding.progressCoWorkingSpace, fragmentPlaceDetailsInfoBinding.txtInfoCoWorkingSpaceProgress);

        fragmentPlaceDetailsInfoBinding.progressNightlife.setProgress(nightLifeProgress);
        setProgressBarColor(nightLifeProgress, fragmentPlaceDetailsInfoBinding.progressNightlife, fragmentPlaceDetailsInfoBinding.txtInfoNightlifeProgress);

        fragmentPlaceDetailsInfoBinding.progressEnglish.setProgress(englishProgress);
        setProgressBarColor(englishProgress, fragmentPlaceDetailsInfoBinding.progressEnglish, fragmentPlaceDetailsInfoBinding.txtInfoEnglishProgress);

        // The budget bar is inverted so a cheaper city scores higher: a budget of "328" gives 20,
        // which is shown as 80 and labelled good. A budget that rounds to 0 leaves the bar and its
        // label untouched.
        if (budgetProgress != 0) {
            fragmentPlaceDetailsInfoBinding.progressBudget.setProgress(100 - budgetProgress);
            setProgressBarColor(100 - budgetProgress, fragmentPlaceDetailsInfoBinding.progressBudget, fragmentPlaceDetailsInfoBinding.txtInfoBudgetProgress);
        }

        // The count always comes from the argument, but the highlighted style is applied only for
        // "YES", so "NO" keeps the layout's default look.
        if (upvoteArr != null) {
            fragmentPlaceDetailsInfoBinding.btnInfoCityUpvote.setText(upvoteArr[0]);

            if (upvoteArr[1].equals("YES")) {
                fragmentPlaceDetailsInfoBinding.btnInfoCityUpvote.setBackgroundResource(R.drawable.capsule_selected);
                fragmentPlaceDetailsInfoBinding.btnInfoCityUpvote.setTextColor(getResources().getColor(R.color
                        .colorPrimary));
                fragmentPlaceDetailsInfoBinding.btnInfoCityUpvote.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                        .up_triangle, 0, 0, 0);
            }
        }

        // Kept for getLastKnownLocation, which runs from onResume, the click handler and the
        // permission result, all later than this point.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        fragmentPlaceDetailsInfoBinding.btnInfoCityUpvote.setOnClickListener(this);
        fragmentPlaceDetailsInfoBinding.imgInfoNext1.setOnClickListener(this);
        fragmentPlaceDetailsInfoBinding.imgInfoNext2.setOnClickListener(this);
        fragmentPlaceDetailsInfoBinding.imgInfoNext3.setOnClickListener(this);
        fragmentPlaceDetailsInfoBinding.txtViaSkyscanner.setOnClickListener(this);

        return view;
    }

    /**
     * Runs on every resume, so coming back from the permission or location settings screens
     * retries the lookup. On Android M and up it needs fine location granted and GPS enabled, and
     * shows the settings alert or the GPS dialog otherwise. Older versions grant location at
     * install time and go straight to the lookup.
     */
    @Override
    public void onResume() {
        super.onResume();

            LocationManager lm = (LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context
                    .LOCATION_SERVICE);
            boolean isPermissionGranted = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (FacebookSdk.getApplicationContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    showSettingsAlert();
                } else {
                    isPermissionGranted = true;
                    if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showGPSDialog();
                    }
                }

                // The lookup runs only when both checks pass. getLastKnownLocation must come first
                // so the second autosuggest request uses the fresh locality.
                if (isPermissionGranted && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    getLastKnownLocation();
                    new LongOperationDestination().execute();

                }
            } else {
                getLastKnownLocation();
                new LongOperationDestination().execute();
            }
        }

    /**
     * Dispatches by view id. Only the flight case checks location, because its referral link needs
     * the place ids the lookup stores.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_info_next2:
                // The weather screen receives only the city id.
                Intent intent = new Intent(getActivity(), NomadWeatherDetailActivity.class);
                intent.putExtra("cityID", cityId);
                startActivity(intent);
                break;
            case R.id.img_info_next3:
                // Accommodation search URL built from the "acc_city_ID" argument, for one room and
                // one adult.
                ACCOMMODATION_URL = "https://www.booking.com/searchresults.html?" + "city="
                            + acc_ID
                            + "&aid=YOUR_AFFILIATE_ID&no_rooms=1&group_adults=1";
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    builder.setShowTitle(true);
                    builder.addDefaultShareMenuItem();
                    CustomTabsIntent customTabsIntent = builder.build();
                    // Pins the custom tab to the Chrome package.
                    customTabsIntent.intent.setPackage("com.android.chrome");
                
                    customTabsIntent.launchUrl(getActivity(), Uri.parse(ACCOMMODATION_URL));
                break;
            case R.id.btn_info_city_upvote:
                // upvoteCity toggles rather than adds, so a second tap removes the vote again.
                upvoted = true;
                upvoteCity();
                break;
            // The first arrow opens the same flight flow as the Skyscanner link
            case R.id.img_info_next1:
            case R.id.txt_via_skyscanner:
                // On M and up the redirect opens as soon as permission and GPS are present. It
                // reads the ids stored by an earlier lookup, because the lookup started below
                // completes asynchronously and only refreshes them for later taps.
                boolean isPermissionGranted = false;
                LocationManager lm = (LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context
                        .LOCATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (FacebookSdk.getApplicationContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        showSettingsAlert();
                    }  else if (lm != null && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showGPSDialog();
                    } else {
                        isPermissionGranted = true;
                        redirectToSkyScanner();
                    }

                    if (lm != null && isPermissionGranted) {
                        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            getLastKnownLocation();
                            new LongOperationDestination().execute();
                        }
                    }
                } else {
                    // Before M, both the GPS and the network providers must be enabled; otherwise
                    // a toast asks the user to enable location.
                    if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && lm.isProviderEnabled
                            (LocationManager.NETWORK_PROVIDER)) {
                        getLastKnownLocation();
                        new LongOperationDestination().execute();
                        redirectToSkyScanner();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.enable_location), Toast
                                .LENGTH_SHORT).show();
                    }
                }
        }
    }

    /**
     * Builds the referral link from the stored source and destination place ids and tomorrow's
     * date, which is used for both outbound and return, then opens it in a Chrome custom tab.
     * Missing ids read as empty strings and leave empty path segments.
     */
    private void redirectToSkyScanner() {
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so the last day of a month becomes the
        // first of the next.
        calendar.add(Calendar.DATE, 1);
        dateFormat = dateFormat1.format(calendar.getTime());

        String source = spu.fechSharedPreferenes(MyApplication.mContext, "Redirect_User_Source", "");
        String destination = spu.fechSharedPreferenes(MyApplication.mContext, "Redirect_User_Destination", "");
        Redirect_Final_URL = flightServer + Redirect_URL + source + "/" + destination + "/" + dateFormat + "/" + dateFormat + "/" + Redirect_API_Key;

        Log.e("source", source);
        Log.e("destination", destination);
        Log.e("url", Redirect_Final_URL);

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

        builder.setShowTitle(true);
        builder.addDefaultShareMenuItem();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.setPackage("com.android.chrome");
        // When no activity can handle the tab's intent, the ActivityNotFoundException is caught,
        // its stack trace is printed and nothing opens.
        try {
            customTabsIntent.launchUrl(getActivity(), Uri.parse(Redirect_Final_URL));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the UIDs stored under NewUpvotes/<cityId>, adds or removes this user's UID, updates
     * the button and count locally, then writes the whole list back. Without a "city_upvote"
     * argument (a place with no upvotes yet), upvoteArr starts empty here.
     */
    private void upvoteCity() {
        currentUser = false;
        if (upvoteArr == null) upvoteArr = new String[2];
        // A missing user id reads as an empty string, which is then toggled like any other UID.
        final String UID = sharedPreferencesUtil.fetchSharedPreferences(getActivity(), "PREF_USER_ID", "");
        final DatabaseReference mfDatabase = FirebaseDatabase.getInstance().getReference().child("NewUpvotes")
                .child(cityId);

        upvotedUIDList = new ArrayList<>();

        // A single-value read, so the callback fires once with the current list.
        mfDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // Each child's value is a UID. A list written with setValue comes back as
                    // children keyed 0, 1, 2 and so on.
                    for (DataSnapshot items : dataSnapshot.getChildren()) {
                        if (items.getValue() != null) {
                            upvotedUIDList.add(items.getValue().toString());
                        }
                    }
                }

                if (upvotedUIDList != null) {
                    if (upvotedUIDList.contains(UID)) {
                        currentUser = true;
                    }

                    // Example: with stored [a, b], UID a is removed, index 1 becomes "NO" and the
                    // count shows 1; UID c is added, index 1 becomes "YES" and the count shows 3.
                    if (currentUser) {
                        if (UID != null && upvotedUIDList.contains(UID)) {
                            upvotedUIDList.remove(UID);
                            upvoteArr[1] = "NO";

                            fragmentPlaceDetailsInfoBinding.btnInfoCityUpvote.setBackgroundResource(R.drawable
                            .capsule_places_visited);
                            fragmentPlaceDetailsInfoBinding.btnInfoCityUpvote.setTextColor(fragmentPlaceDetailsInfoBinding.btnInfoCityUpvote.getResources()
                            .getColor(R.color
                                    .colorAccent));
                            fragmentPlaceDetailsInfoBinding.btnInfoCityUpvote.setCompoundDrawablesWithIntrinsicBounds
                                    (R.drawable
                                    .img_city_downvote, 0, 0, 0);
                        }
                    } else {
                        if (UID != null && !upvotedUIDList.contains(UID)) {
                            upvotedUIDList.add(UID);
                            upvoteArr[1] = "YES";

                            fragmentPlaceDetailsInfoBinding.btnInfoCityUpvote.setBackgroundResource(R.drawable
                                    .capsule_selected);
                            fragmentPlaceDetailsInfoBinding.btnInfoCityUpvote.setTextColor(fragmentPlaceDetailsInfoBinding.btnInfoCityUpvote.getResources()
                                    .getColor(R.color
                                            .colorPrimary));
                            fragmentPlaceDetailsInfoBinding.btnInfoCityUpvote.setCompoundDrawablesWithIntrinsicBounds
                                    (R.drawable
                                    .up_triangle, 0, 0, 0);
                        }
                    }

                    upvoteArr[0] = String.valueOf(upvotedUIDList.size());
                    fragmentPlaceDetailsInfoBinding.btnInfoCityUpvote.setText(upvoteArr[0]);

                    // setValue replaces the whole node with the updated list. The host activity is
                    // told only after the write succeeds, and it receives the same array now shown
                    // on the button.
                    mfDatabase.setValue(upvotedUIDList).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // The fragment may be detached by the time the write completes, so
                            // getActivity is checked; the host is cast to PlaceDetailAct.
                            if (getActivity() != null) {
                                ((PlaceDetailAct) getActivity()).setDataAfterUpvote(cityId, upvoteArr);
                            }
                        }
                    });
                }
                mfDatabase.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Replaces last_known_loc with the locality reverse-geocoded from the network provider's last
     * known location. It returns without change when neither fine nor coarse permission is held.
     * Any failure inside the try, such as no cached location or an empty address list, leaves the
     * previous value.
     */
    private void getLastKnownLocation() {
        gps = new GPSTracker(getActivity());

        if (gps.canGetLocation()) {

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission
                    .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                    .checkSelfPermission(getActivity(), Manifest.permission
                            .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationManager.getLastKnownLocation(gpsLocationProvider);

            // Only this network location is passed to the geocoder.
            Location location = locationManager.getLastKnownLocation(networkLocationProvider);

            Geocoder gcd;
            try {
                gcd = new Geocoder(getActivity(), Locale.getDefault());
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // Asks for at most one address and takes its locality.
                List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
                last_known_loc = addresses.get(0).getLocality();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Explains why location is needed. OK either shows the system permission prompt or opens the
     * app's settings page.
     */
    public void showSettingsAlert() {
        builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        builder.setMessage(getActivity().getResources().getString(R.string.location_permission_msg));
        builder.setNegativeButton(getActivity().getString(R.string.btn_cancel), new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                boolean isFirstTime = sharedPreferencesUtil.fetchSharedPreferencesBoolean(getActivity(), "PREF_FIRST_TIME_LOCATION", true);

                // The prompt is requested on first use or when Android reports that a rationale
                // should be shown. Otherwise the prompt may not appear, so the user is sent to the
                // app details settings instead. The first-time flag is cleared after the first
                // request.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) || isFirstTime) {
                    // Request code 101 is the one onRequestPermissionsResult handles.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                            .ACCESS_FINE_LOCATION}, 101);
                    sharedPreferencesUtil.saveSharedPreferencesBoolean(getActivity(), "PREF_FIRST_TIME_LOCATION", false);
                } else {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    getActivity().startActivity(intent);
                }
            }
        });
        builder.show();
    }

    /**
     * Chains three network calls to find the cheapest cached flight price. doInBackground only
     * builds the first URL and queues the request. Volley delivers each response on the main
     * thread, and each listener queues the next request, so the steps always run in order.
     */
    private class LongOperationDestination extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            // The city part of the name is URL-encoded as the query value, e.g. "Mexico City,
            // Mexico" becomes "Mexico%20City".
            String MAIN_URL;
            if (name.contains(" ")) {
                URLConvertDestination = Uri.encode(name.split(",")[0]);
                MAIN_URL = flightServer + API_URL + URLConvertDestination + API_KEY;
            } else {
                MAIN_URL = flightServer + API_URL + name + API_KEY;
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MAIN_URL, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {

                        // Every entry is scanned and later matches overwrite earlier ones, so the
                        // last case-insensitive match of the city name (its part before the comma,
                        // as in "Lisbon, Portugal") wins; its id is saved as the redirect
                        // destination.
                        JSONArray array = response.getJSONArray("Places");

                        for (int i = 0; i < array.length(); i++) {

                            final JSONObject obj = array.getJSONObject(i);


                            Json_placeid = obj.getString("PlaceId");
                            Json_placename = obj.getString("PlaceName");
                            Json_countryname = obj.getString("CountryName");

                            if (name.split(",")[0].equalsIgnoreCase(Json_placename)) {
                                Destinationplace_ID = Json_placeid;
                                spu.saveSharedPreferences(MyApplication.mContext, "Redirect_User_Destination", "" + Destinationplace_ID);
                            }
                            if (name.equalsIgnoreCase(Json_placename + "International")) {
                                Destinationplace_ID = Json_placeid;
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(MyApplication.mContext, "Parse Error: .. ", Toast.LENGTH_LONG).show();
                    }

                    Log.e("FragmentPlaceDetails", "Destinationplace_ID " + Destinationplace_ID + " null " + Json_placeid);
                    // Second lookup, with the same encoding, for the user's own city. It is
                    // queued from inside the first response, so it starts only after that response
                    // has been parsed.
                    String MAIN_URL = null;
                    try {
                        if (last_known_loc != null && last_known_loc.contains(" ")) {
                            URLConvertSource = Uri.encode(last_known_loc);
                            MAIN_URL = flightServer + API_URL + URLConvertSource + API_KEY;
                        } else {
                            MAIN_URL = flightServer + API_URL + last_known_loc + API_KEY;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MAIN_URL, null,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {

                                    try {

                                        // An entry whose name matches last_known_loc supplies two
                                        // values: the origin place id, saved as the redirect
                                        // source, and the country id used as the quotes market.
                                        JSONArray array = response.getJSONArray("Places");

                                        for (int i = 0; i < array.length(); i++) {

                                            final JSONObject obj = array.getJSONObject(i);


                                            Json_placeid = obj.getString("PlaceId");
                                            Json_placename = obj.getString("PlaceName");
                                            Json_countryname = obj.getString("CountryName");

                                            if (last_known_loc != null && last_known_loc.equalsIgnoreCase(Json_placename)) {
                                                Source_placeid = Json_placeid;
                                                spu.saveSharedPreferences(MyApplication.mContext, "Redirect_User_Source", "" + Source_placeid);
                                                source_country_ID = obj.getString("CountryId");
                                                Log.e("FragmentPlaceDetails", source_country_ID + " null");
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(MyApplication.mContext, getResources().getString(R.string
                                                .parse_error), Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }


                                    // Outbound date for the quotes query is day 1 of the month two
                                    // months ahead; any day in January gives the first of March.
                                    // Setting the day before adding keeps the result on the first
                                    // of the month.
                                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                                    calendar.add(Calendar.MONTH, 2);
                                    dateFormat = dateFormat1.format(calendar.getTime());

                                    // Path segments in order: market country, origin place,
                                    // destination place, outbound date.
                                    String min_Url = flightServer + "/apiservices/browsequotes" +
                                            "/v1.0/" + source_country_ID + "/USD/en-US/" + Source_placeid + "/" + Destinationplace_ID + "/" + dateFormat +
                                            "?apikey=YOUR_API_KEY";

                                    JsonObjectRequest rq = new JsonObjectRequest(Request.Method.GET, min_Url, null, new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            try {

                                                // Every quote's MinPrice is appended to
                                                // minPriceList, and Collections.min picks the
                                                // smallest of those prices, compared as numbers,
                                                // for display with a dollar sign.
                                                JSONArray array = response.getJSONArray("Quotes");
                                                minPriceList.clear();
                                                for (int i = 0; i < array.length(); i++) {

                                                    final JSONObject quotesObj = array.getJSONObject(i);
                                                    String minPrice = quotesObj.getString("MinPrice");
                                                    minPriceList.add(minPrice);
                                                }


                                                // When the list is empty, the flight cost label
                                                // keeps its current text.
                                                if (minPriceList.size() > 0) {
                                                    minCachedFlightPrice = Collections.min(minPriceList, (a, b) -> Double.compare(Double.parseDouble(a), Double.parseDouble(b)));
                                                } else {
                                                    minCachedFlightPrice = null;
                                                }

                                                if (minCachedFlightPrice != null) {
                                                    fragmentPlaceDetailsInfoBinding.txtFlightCost.setText("$" + minCachedFlightPrice);
                                                }


                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(MyApplication.mContext, getResources().getString(R.string.parse_error), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                        }
                                    });
                                    MyApplication.getInstance().addToRequestQueue(rq);
                                }


                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    });
                    MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    private class MyTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(final String... params) {

            try {
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con = (HttpURLConnection) new URL(params[0]).openConnection();
                con.setRequestMethod("HEAD");

                System.out.println(con.getResponseCode());

                return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
            }
        }
    }

    /**
     * Returns the weatherTypeList entry for the current month, using the zero-based Calendar.MONTH
     * as the index, so March reads index 2. The list therefore needs at least month-plus-one
     * entries.
     */
    private String getMonthlyTemperature() {
        Calendar calendar = Calendar.getInstance();
        int index = calendar.get(Calendar.MONTH);
        return weatherTypeList.get(index);
    }

    /**
     * Handles request code 101 from showSettingsAlert; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 101:
                // The map starts with fine location marked granted and is then overwritten by the
                // real results. If the arrays come back empty, the pre-filled value stands and the
                // branch runs as if permission were granted.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // When granted, this runs the same GPS check as onResume, then locates the user
                // and starts the lookup.
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LocationManager lm = (LocationManager) FacebookSdk.getApplicationContext().getSystemService
                            (Context.LOCATION_SERVICE);
                    if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showGPSDialog();
                    } else {
                        getLastKnownLocation();
                        new LongOperationDestination().execute();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Offers to open the system location settings; onResume runs again when the user comes back,
     * which retries the lookup.
     */
    private void showGPSDialog() {

        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
        dialog.setTitle(getResources().getString(R.string.GPS_is_settings));
        dialog.setMessage(getResources().getString(R.string.GPS_is_not_enabled));
        dialog.setPositiveButton(getResources().getString(R.string.action_settings), new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Maps a percentage to a bar drawable and a label: below 50 is bad, 50 to 70 inclusive is ok,
     * and above 70 is good, so 70 gives ok and 71 gives good. The ranges don't overlap, so exactly
     * one branch runs.
     */
    private void setProgressBarColor(int progress, ProgressBar progressBar, TextView textView) {
        if (progress < 50) {
            progressBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_progreebar_red));
            textView.setText(getResources().getString(R.string.bad));
        }
        if (progress >= 50 && progress <= 70) {
            progressBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_progressbar_yellow));
            textView.setText(getResources().getString(R.string.ok));
        }

        if (progress > 70) {
            progressBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizotal_progressbar));
            textView.setText(getResources().getString(R.string.good));
        }
    }

    /**
     * Clears both redirect place ids so a later screen doesn't reuse this city's. Until a new
     * lookup stores fresh ids, redirectToSkyScanner reads empty strings.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        spu.saveSharedPreferences(getActivity(), "Redirect_User_Source", "");
        spu.saveSharedPreferences(getActivity(), "Redirect_User_Destination", "");
    }

}
