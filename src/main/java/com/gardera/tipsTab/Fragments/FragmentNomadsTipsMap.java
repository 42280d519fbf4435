/*
 * Shows a list of tips as pins on a Google map, narrowed by four category filter chips whose
 * on/off state is kept in shared preferences. The host supplies the full tip list through
 * setFragmentTipData. loadFilteredList copies the matching tips into a second list, and
 * createMarker turns that list into markers tagged with their TipDetails. Both lists are static,
 * so modifyTip can add, edit or delete tips without an instance. Redrawing runs through
 * getCurrentLocation, which centers the camera on the last known fix and only then refilters and
 * redraws, so pins appear once the map is ready, location permission is held and some provider has
 * a cached fix. Tapping a pin's info window opens the tip detail screen, and its result updates
 * follows, upvotes and the tip list.
 */
package com.gardera.tipsTab.Fragments;

import android.Manifest;
import android.app.Activity;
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
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gardera.Models.TipDetails;
import com.gardera.R;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.cityTab.Utils.GPSTracker;
import com.gardera.gardeRa.NomadDashboardActivity;
import com.gardera.tipsTab.Activities.NomadViewTipDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the filter chips, the map-ready callback and the info window
 * click listener, so all three flows end in methods of this class.
 */
public class FragmentNomadsTipsMap extends Fragment implements View.OnClickListener, OnMapReadyCallback,GoogleMap.OnInfoWindowClickListener{

    /**
     * Null until onMapReady runs, which only happens after the delayed map fragment setup in
     * onViewCreated. Every use of it checks for null first.
     */
    private GoogleMap map;
    private String loggedInUserID;
    /**
     * Holds only the latitude and longitude copied from the last fix. setGoogleMap uses it to
     * center the camera before a newer fix is looked up.
     */
    private Location currentLocation;
    /**
     * Filtered subset of tipDetailsList that createMarker pins. It is rebuilt from scratch on
     * every loadFilteredList call and reset to a new empty list in onCreateView.
     */
    private static ArrayList<TipDetails> fragmentTipList;
    private SharedPreferencesUtil spu;
    private TextView mTxtFilterInternet,mTxtFilterStaying,mTxtFilterExplore,mTxtFilterOthers;
    private Context mContext;

    /**
     * Full tip list handed in by setFragmentTipData. It is static so the static modifyTip can
     * change it, and it must be set before loadFilteredList runs.
     */
    private static ArrayList<TipDetails> tipDetailsList;
    /**
     * followingUIDList holds the IDs of followed users. It is loaded from the
     * PREF_USER_FOLLOWING_LIST preference and written back by updateFollowingList.
     */
    private ArrayList<String> followingUIDList,friendList,friendsImgList,friendNameList,linkAccountKeyList,linkAccountList;

    //current location
    final String gpsLocationProvider = LocationManager.GPS_PROVIDER;
    final String networkLocationProvider = LocationManager.NETWORK_PROVIDER;
    protected LocationManager locationManager;
    private GPSTracker gps;

    //Map Details
    private TextView mTxtMarkerLocation,mTxtMarkerCategory;
    private Typeface typeface_book;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("Profile","onCreate");
        try {
            // The map fragment is attached half a second after the view exists, on the thread that
            // created the Handler. The getActivity check skips the work if the fragment was
            // detached during that delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        FragmentManager fmanager = getChildFragmentManager();
                        // Looking the map fragment up by tag first means a recreated view reuses
                        // an existing child fragment instead of stacking a second map in the
                        // container.
                        SupportMapFragment fragment = (SupportMapFragment) fmanager.findFragmentByTag("mapTipFragment");
                        if (fragment == null) {
                            fragment = new SupportMapFragment();
                            FragmentTransaction fragmentTransaction = fmanager.beginTransaction();
                            fragmentTransaction.add(R.id.map_tip_container, fragment, "mapTipFragment");
                            fragmentTransaction.commit();
                            // Running the pending transaction right away attaches the new
                            // SupportMapFragment before getMapAsync is called on it.
                            fmanager.executePendingTransactions();
                        }
                        // getMapAsync hands the finished map to onMapReady on this fragment.
                        fragment.getMapAsync(FragmentNomadsTipsMap.this);
                    }
                }
            }, 500);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public FragmentNomadsTipsMap() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nomad_tips_map,container, false);
        mContext = getActivity();
        spu = new SharedPreferencesUtil();
        // Resetting fragmentTipList here drops pins left from any earlier view of this fragment.
        // tipDetailsList is left alone because it comes from the host.
        fragmentTipList = new ArrayList<TipDetails>();
        followingUIDList = new ArrayList<>();
        friendList = new ArrayList<String>();
        friendNameList = new ArrayList<String>();
        friendsImgList = new ArrayList<String>();
        linkAccountKeyList = new ArrayList<>();
        linkAccountList = new ArrayList<>();
        locationManager = (LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        loggedInUserID = spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", "");

        // The stored following list is a JSON array of objects, each holding one user ID under the
        // key followingUIDList, the same shape updateFollowingList writes. An empty string means
        // there is no list. Duplicate IDs are kept once, and a parse error keeps whatever IDs were
        // read before it.
        if(!spu.fetchSharedPreferences(getContext(),"PREF_USER_FOLLOWING_LIST","").equals("")){
            try {
                JSONArray jsFollowingArray = new JSONArray(spu.fetchSharedPreferences(getContext(),"PREF_USER_FOLLOWING_LIST",""));
                for(int i=0;i<jsFollowingArray.length();i++){
                    if(!followingUIDList.contains(jsFollowingArray.getJSONObject(i).getString("followingUIDList"))){
                        followingUIDList.add(jsFollowingArray.getJSONObject(i).getString("followingUIDList"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mTxtFilterInternet = (TextView)rootView.findViewById(R.id.txt_tip_filter_internet);
        mTxtFilterStaying = (TextView)rootView.findViewById(R.id.txt_tip_filter_staying);
        mTxtFilterExplore = (TextView)rootView.findViewById(R.id.txt_tip_filter_explore);
        mTxtFilterOthers = (TextView)rootView.findViewById(R.id.txt_tip_filter_others);

        // The custom font is applied only while the fragment is attached; otherwise the chips keep
        // their default font.
        if (getActivity() != null) {
            typeface_book = Typeface.createFromAsset(getActivity().getAssets(),
                    "fonts/GothamRoundedBook_21018-4.ttf");
            mTxtFilterInternet.setTypeface(typeface_book);
            mTxtFilterStaying.setTypeface(typeface_book);
            mTxtFilterExplore.setTypeface(typeface_book);
            mTxtFilterOthers.setTypeface(typeface_book);
        }

        // All four chips route to onClick, which toggles the matching preference.
        mTxtFilterInternet.setOnClickListener(this);
        mTxtFilterStaying.setOnClickListener(this);
        mTxtFilterExplore.setOnClickListener(this);
        mTxtFilterOthers.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opting into the options menu is what makes onPrepareOptionsMenu run, where the search
        // action is hidden while this map is shown.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the map already exists, returning to the fragment wipes its markers and rebuilds
        // them through setGoogleMap, which ends in getCurrentLocation.
        if(map!=null){
            map.clear();
            setGoogleMap();
        }
        locationManager = (LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // The location check only runs on API 23 and later with fine location granted. A disabled
        // GPS provider gets the settings dialog; otherwise a fix is read. With a ready map and GPS
        // on, getCurrentLocation therefore runs twice on resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FacebookSdk.getApplicationContext().checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED  ) {
            if (!locationManager.isProviderEnabled(gpsLocationProvider)) {
                showGPSDialog();
            }else {
                getCurrentLocation();
            }
        }
    }

    /**
     * Reads the newest cached fix without requesting a new one, so it returns at once. With no
     * cached fix on either provider nothing changes, not even the markers.
     */
    private void getCurrentLocation() {
        Location pnt = null;
        gps = new GPSTracker(FacebookSdk.getApplicationContext());
        locationManager = (LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Proceeds when either GPSTracker reports it can locate or the GPS provider is on;
        // otherwise the method does nothing.
        if (gps.canGetLocation() || locationManager.isProviderEnabled(gpsLocationProvider)) {
            locationManager = (LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            // Returns early only when both fine and coarse permission are missing; holding either
            // one is enough to read the cached fixes.
            if (ActivityCompat.checkSelfPermission(FacebookSdk.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(FacebookSdk.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            pnt = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // A network fix is taken when there is one; otherwise the GPS fix stays.
            Location networkPnt = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            pnt = networkPnt != null ? networkPnt : pnt;
            if (pnt != null) {
                try{
                    double currentLatitude = pnt.getLatitude();
                    double currentLongitude = pnt.getLongitude();
                    // A fresh Location with an empty provider name keeps only the two coordinates
                    // of the chosen fix.
                    currentLocation = new Location("");
                    currentLocation.setLatitude(currentLatitude);
                    currentLocation.setLongitude(currentLongitude);
                    if (currentLocation != null && map != null) {
                        LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        // Zoom level 10 is applied by animation after the instant move, so the
                        // camera jumps to the fix and then eases to that zoom.
                        map.animateCamera(CameraUpdateFactory.zoomTo(10.0f));
                    }
                    // Refiltering and redrawing happen only here, after a fix is found. For
                    // example, when neither provider has a cached fix, a filter chip tap changes
                    // the chip colors but leaves the old pins. Any exception from these steps,
                    // including a bad coordinate string in createMarker, is printed and dropped.
                    loadFilteredList();
                    createMarker();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // map must be stored before setGoogleMap is called, since that method and createMarker
        // both skip their work while map is null.
        map = googleMap;
        setGoogleMap();
        map.setOnInfoWindowClickListener(this);
    }

    public void setGoogleMap() {

        // Centers on the previous fix right away, if there is one, then asks getCurrentLocation
        // for a newer fix, which also redraws the pins.
        if (currentLocation != null && map != null) {
            LatLng latLng = new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
            map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            map.animateCamera(CameraUpdateFactory.zoomTo(10.0f));
        }
        getCurrentLocation();
    }

    protected GoogleMap createMarker() {

        // create marker
        if (map != null) {
            // Clearing first makes each call a full redraw, so switching a filter off removes pins
            // rather than leaving them in place.
            map.clear();
            // The adapter is reinstalled on each redraw and builds each info window from the
            // marker's tag.
            map.setInfoWindowAdapter(new CustomInfoWindowAdapter());
            for (int i=0; i<fragmentTipList.size();i++) {

                // Coordinates are stored as strings in the tip's lat/long map under "tipLatitude"
                // and "tipLongitude". A tip without that map has no place to pin; a missing or
                // non-numeric value throws here.
                if (fragmentTipList.get(i).getTipLatLong() == null) continue;
                // The pin image is anchored at its center (0.5, 0.5), not its bottom edge. The tag
                // carries the TipDetails that the info window adapter and onInfoWindowClick read
                // back.
                Marker marker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(fragmentTipList.get(i).getTipLatLong().get("tipLatitude")), Double.parseDouble(fragmentTipList.get(i).getTipLatLong().get("tipLongitude"))))
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_pin_drop_48px)));
                marker.setTag(fragmentTipList.get(i));
            }
        }
        return map;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 101 is the tip detail screen launched from onInfoWindowClick. Its result
        // can carry a follow change, an upvote change and a flag to open the profile.
        if(requestCode == 101){

            if(resultCode == Activity.RESULT_OK){
                //update the following list
                if(data.getStringExtra("followUID") != null){
                    // Passes the followed user's ID and whether they are now followed; a missing
                    // flag counts as unfollow.
                    updateFollowingList(data.getStringExtra("followUID"),data.getBooleanExtra("follow",false));
                }

                //Update and set tip upvote data
                if(data.getStringExtra("upvotedTipID") != null){

                    String upvoteTipID = data.getStringExtra("upvotedTipID");
                    // upvote_array holds the new count at index 0 and YES or another value at
                    // index 1. They are stored joined by a comma, so ["5","YES"] becomes "5,YES",
                    // and YES also records the logged-in user in the tip's upvotes map.
                    String[] upvoteArray = data.getStringArrayExtra("upvote_array");

                    // This pass changes only matching tips whose upvotes map already exists.
                    for(int i=0;i<tipDetailsList.size();i++) {
                        if (tipDetailsList.get(i).getTipId().equals(upvoteTipID)) {
                            if(tipDetailsList.get(i).getUpvotes()!=null) {
                                HashMap<String, String> upvote_Map = tipDetailsList.get(i).getUpvotes();
                                if (upvote_Map == null) {
                                    upvote_Map = new HashMap<>();
                                }
                                tipDetailsList.get(i).setTipUpvoteCount(upvoteArray[0] + "," + upvoteArray[1]);
                                if(upvoteArray[1].equals("YES")){
                                    upvote_Map.put(loggedInUserID,"YES");
                                    tipDetailsList.get(i).setUpvotes(upvote_Map);
                                }else {
                                    if(tipDetailsList.get(i).getUpvotes()!=null) {
                                        tipDetailsList.get(i).setUpvotes(upvote_Map);
                                    }
                                }
                            }
                        }
                    }

                    // This pass covers every tip with the upvoted ID and creates the upvotes map
                    // when it is missing. On a value other than YES, it removes the logged-in
                    // user's key from the existing map.
                    for(int i=0;i<tipDetailsList.size();i++) {
                        if (tipDetailsList.get(i).getTipId().equals(upvoteTipID)) {

                            HashMap<String, String> upvote_Map = tipDetailsList.get(i).getUpvotes();
                            if (upvote_Map == null) {
                                upvote_Map = new HashMap<>();
                            }

                            tipDetailsList.get(i).setTipUpvoteCount(upvoteArray[0] + "," + upvoteArray[1]);
                            if (upvoteArray[1].equals("YES")) {
                                upvote_Map.put(loggedInUserID, "YES");
                                tipDetailsList.get(i).setUpvotes(upvote_Map);
                            } else {
                                if (tipDetailsList.get(i).getUpvotes() != null) {
                                    tipDetailsList.get(i).getUpvotes().remove(loggedInUserID);
                                }
                            }
                        }
                    }
                }
            }


            if(resultCode == Activity.RESULT_OK && data != null) {
                if (data.getBooleanExtra("current_user", false)) {

                    // Casts the host to NomadDashboardActivity. When the result sets current_user,
                    // the dashboard switches to the profile screen.
                    NomadDashboardActivity dashboardActivity = (NomadDashboardActivity)getContext();

                    if(dashboardActivity!=null){
                        dashboardActivity.loadProfileFragment();
                    }
                }
            }
        }

        // Request code 100 carries an add, edit or delete of a tip, which modifyTip applies to the
        // full list.
        if(resultCode == Activity.RESULT_OK && requestCode == 100){
            Log.e("fragmentTip","100");


                if (data.getStringExtra("operation") != null && data.getSerializableExtra("modifiedTipObj")!=null) {
                    modifyTip(data.getStringExtra("operation"), (TipDetails) data.getSerializableExtra("modifiedTipObj"));
                }

        }
        // Runs after every result, so the filtered list reflects the changes above. It does not
        // redraw the pins itself; that waits for the next createMarker call.
        loadFilteredList();

    }

    /**
     * Rebuilds fragmentTipList from tipDetailsList using the four category preferences and paints
     * each chip as selected or not. A tip must carry every selected category to be kept: with
     * Internet/Sim and Staying on, a tip tagged only Staying is dropped, while one tagged
     * Internet/Sim, Staying and Explore stays. With no chip on, every tip is kept; with chips on
     * and an empty full list, the result is empty.
     */
    private void loadFilteredList(){
        SharedPreferencesUtil util = new SharedPreferencesUtil();
        ArrayList<String> filteredParam = new ArrayList<>();
        // Cleared in place rather than replaced, because createMarker reads this same list object.
        fragmentTipList.clear();

        if(util.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_INTERNET_MAP",false)){
            filteredParam.add("Internet/Sim");
            mTxtFilterInternet.setBackgroundResource(R.drawable.capsule_selected);
        }else if(!util.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_INTERNET_MAP",false)){
            mTxtFilterInternet.setBackgroundResource(R.drawable.capsule_places_visited);
        }

        if(util.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_STAYING_MAP",false)){
            filteredParam.add("Staying");
            mTxtFilterStaying.setBackgroundResource(R.drawable.capsule_selected);
        }else if(!util.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_STAYING_MAP",false)){
            mTxtFilterStaying.setBackgroundResource(R.drawable.capsule_places_visited);
        }

        if(util.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_EXPLORE_MAP",false)){
            filteredParam.add("Explore");
            mTxtFilterExplore.setBackgroundResource(R.drawable.capsule_selected);
        }else if(!util.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_EXPLORE_MAP",false)){
            mTxtFilterExplore.setBackgroundResource(R.drawable.capsule_places_visited);
        }

        if(util.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_OTHERS_MAP",false)){
            filteredParam.add("Others");
            mTxtFilterOthers.setBackgroundResource(R.drawable.capsule_selected);
        }else if(!util.fetchSharedPreferencesBoolean(getActivity(),"PREF_CATEGORY_OTHERS_MAP",false)){
            mTxtFilterOthers.setBackgroundResource(R.drawable.capsule_places_visited);
        }

        if(filteredParam.size() > 0 && tipDetailsList.size() > 0){
            for (int i= 0; i<tipDetailsList.size();i++){

                if (tipDetailsList.get(i).getTipCategories().containsAll(filteredParam)){
                    fragmentTipList.add(tipDetailsList.get(i));
                }
            }
        }

        if(filteredParam.size() == 0){
            fragmentTipList.addAll(tipDetailsList);
        }

    }

    /**
     * Stores the caller's list object in the shared static field, so later modifyTip calls and
     * upvote updates change that same list.
     */
    public void setFragmentTipData(ArrayList<TipDetails> tipList){
        this.tipDetailsList = tipList;
    }

    @Override
    public void onClick(View view) {
        // Each chip flips its own preference, then refilters and asks for a fix; the pins only
        // change if getCurrentLocation finds one. The preference persists, so the chip state
        // survives leaving the screen.
        switch (view.getId()) {
            case R.id.txt_tip_filter_internet:

                if (spu.fetchSharedPreferencesBoolean(getActivity(), "PREF_CATEGORY_INTERNET_MAP", false)) {
                    spu.saveSharedPreferencesBoolean(getActivity(), "PREF_CATEGORY_INTERNET_MAP", false);
                } else {
                    spu.saveSharedPreferencesBoolean(getActivity(), "PREF_CATEGORY_INTERNET_MAP", true);
                }
                loadFilteredList();
                getCurrentLocation();

                break;

            case R.id.txt_tip_filter_staying:

                if (spu.fetchSharedPreferencesBoolean(getActivity(), "PREF_CATEGORY_STAYING_MAP", false)) {
                    spu.saveSharedPreferencesBoolean(getActivity(), "PREF_CATEGORY_STAYING_MAP", false);
                } else {
                    spu.saveSharedPreferencesBoolean(getActivity(), "PREF_CATEGORY_STAYING_MAP", true);
                }
                loadFilteredList();
                getCurrentLocation();

                break;

            case R.id.txt_tip_filter_explore:

                if (spu.fetchSharedPreferencesBoolean(getActivity(), "PREF_CATEGORY_EXPLORE_MAP", false)) {
                    spu.saveSharedPreferencesBoolean(getActivity(), "PREF_CATEGORY_EXPLORE_MAP", false);
                } else {
                    spu.saveSharedPreferencesBoolean(getActivity(), "PREF_CATEGORY_EXPLORE_MAP", true);
                }
                loadFilteredList();
                getCurrentLocation();

                break;

            case R.id.txt_tip_filter_others:

                if (spu.fetchSharedPreferencesBoolean(getActivity(), "PREF_CATEGORY_OTHERS_MAP", false)) {
                    spu.saveSharedPreferencesBoolean(getActivity(), "PREF_CATEGORY_OTHERS_MAP", false);
                } else {
                    spu.saveSharedPreferencesBoolean(getActivity(), "PREF_CATEGORY_OTHERS_MAP", true);
                }
                loadFilteredList();
                getCurrentLocation();

                break;
        }
    }
    //get current location
    public void getLastKnownLocation() {
        // On API 23 and later, missing fine permission brings up the permission alert. With
        // permission, a disabled GPS provider gets the settings dialog and an enabled one leads to
        // getCurrentLocation. Below API 23 it does nothing.
        locationManager = (LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasFineLocationPermission = false;
            if (FacebookSdk.getApplicationContext().checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED  ) {
                if (!locationManager.isProviderEnabled(gpsLocationProvider)) {
                    showGPSDialog();
                }
                hasFineLocationPermission = true;
            }else {
                showSettingsAlert();
            }
            if (hasFineLocationPermission && locationManager.isProviderEnabled(gpsLocationProvider)) {
                getCurrentLocation();
            }
        }
    }

    /**
     * Explains why location is needed. OK either requests the permission or, when the system will
     * no longer show the request and this is not the first request, opens the app's settings page.
     */
    public void showSettingsAlert() {
        if (getActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            alertDialog.setMessage(FacebookSdk.getApplicationContext().getResources().getString(R.string.location_permission_msg));
            alertDialog.setNegativeButton(FacebookSdk.getApplicationContext().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            alertDialog.setPositiveButton(FacebookSdk.getApplicationContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // shouldShowRequestPermissionRationale is false both before the first request
                    // and after the user denied with no further prompts, so the stored first-time
                    // flag tells the two apart. The first tap requests and clears the flag; a
                    // later tap with no rationale goes to settings.
                    boolean isLocationFirstTime = spu.fetchSharedPreferencesBoolean(getActivity(), "PREF_FIRST_TIME_LOCATION", true);
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) && !isLocationFirstTime) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", FacebookSdk.getApplicationContext().getPackageName(), null);
                        intent.setData(uri);

                        getActivity().startActivity(intent);

                    } else {

                        // Request code 101 routes the answer to the 101 case of
                        // onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                        spu.saveSharedPreferencesBoolean(getActivity(), "PREF_FIRST_TIME_LOCATION", false);
                    }
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Uses the context stored in onCreateView, so nothing is shown before the view has been
     * created. Settings opens the system location source screen; no result is read back, and the
     * GPS state is checked again on the next onResume.
     */
    private void showGPSDialog() {
        if (mContext != null) {
            //show dialog to move user to settings
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(mContext);
            alertDialog.setTitle(mContext.getResources().getString(R.string.GPS_is_settings));
            alertDialog
                    .setMessage(mContext.getResources().getString(R.string.GPS_is_not_enabled));
            alertDialog.setPositiveButton(mContext.getResources().getString(R.string.action_settings),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            mContext.startActivity(intent);
                        }
                    });
            alertDialog.setNegativeButton(mContext.getResources().getString(R.string.btn_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            alertDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // The map is seeded with fine location as granted, then each returned permission
                // overwrites its entry with the real result.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check for ACCESS_FINE_LOCATION
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // With permission granted, a disabled GPS provider gets the settings dialog;
                    // otherwise a fix is read and the pins are redrawn.
                    if (!((LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(gpsLocationProvider)) {
                        showGPSDialog();
                    } else {
                        getCurrentLocation();
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

        // Opens the detail screen only for markers that carry a TipDetails tag. The intent copies
        // the tip's fields so the screen needs no lookup, and request code 101 sends its result to
        // onActivityResult.
        Intent i=new Intent(getActivity(),NomadViewTipDetailsActivity.class);
        if(marker.getTag()!=null){

            TipDetails tipDetails = (TipDetails) marker.getTag();

            if(tipDetails.getSenderId()!=null){

                friendList.clear();
                friendsImgList.clear();
                friendNameList.clear();
                linkAccountKeyList.clear();
                linkAccountList.clear();
                tipDetails.getSenderId().equals(loggedInUserID);

            }

            i.putExtra("userID",tipDetails.getSenderId());
            i.putExtra("user_name",tipDetails.getUserName());
            i.putExtra("profileImg100",tipDetails.getProfileImg100());
            i.putExtra("tipID",tipDetails.getTipId());
            i.putExtra("tip_date",tipDetails.getTipDate());
            i.putExtra("tip_location",tipDetails.getTipLocation());
            // Coordinates are passed as the same strings stored in the tip's lat/long map.
            i.putExtra("tip_latitude",tipDetails.getTipLatLong().get("tipLatitude"));
            i.putExtra("tip_longitude",tipDetails.getTipLatLong().get("tipLongitude"));
            i.putExtra("tip_description",tipDetails.getTipDescription());

            i.putStringArrayListExtra("tip_category_list",tipDetails.getTipCategories());
            i.putExtra("tip_upvote_count",tipDetails.getTipUpvoteCount());



            //set current user upvote
            boolean currentUser = false;

            // current_user tells the detail screen whether the logged-in user's ID is a key in the
            // tip's upvotes map; a null or empty map counts as not upvoted.
            if(tipDetails.getUpvotes()!=null && tipDetails.getUpvotes().size() > 0){
                currentUser = tipDetails.getUpvotes().containsKey(spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", ""));
            }else {
                currentUser = false;
            }
            if(currentUser){
                i.putExtra("current_user",true);
            }else {
                i.putExtra("current_user",false);
            }

            //set following
            if(followingUIDList!=null){
                // following reflects the in-memory following list, which updateFollowingList keeps
                // in step with the stored preference.
                if(followingUIDList.contains(tipDetails.getSenderId())){
                    i.putExtra("following",true);

                }else {
                    i.putExtra("following",false);
                }
            }

            startActivityForResult(i, 101);
        }

    }

    /**
     * Being static, it can be called without an instance; it works on the shared tipDetailsList,
     * which must already be set. Add resets the count to "0,NO" and puts the tip first, but only
     * when it has a sender ID. Edit resets the count and replaces the first tip with the same ID;
     * if none matches, the list is unchanged. Delete removes the first element equal to the given
     * tip by TipDetails.equals. Null arguments or any other operation do nothing.
     */
    public static void modifyTip(String operation,TipDetails tipDetails){

        if(operation!=null && tipDetails!=null){
            switch (operation){
                case "add":
                    tipDetails.setTipUpvoteCount("0,NO");
                    if(tipDetails.getSenderId()!=null){
                        tipDetailsList.add(0,tipDetails);
                    }
                    break;
                case "edit":
                    tipDetails.setTipUpvoteCount("0,NO");
                    for(int i=0;i<tipDetailsList.size();i++){
                        if(tipDetailsList.get(i).getTipId().equals(tipDetails.getTipId())){
                            tipDetailsList.set(i,tipDetails);
                            break;
                        }
                    }
                    break;
                case "delete":
                    tipDetailsList.remove(tipDetails);
                    break;
            }
        }
    }

    /**
     * Adds or removes the ID only when that changes the list, so repeated follows keep one entry,
     * then rewrites the whole preference. For example, with a stored list holding a, following b
     * saves [{"followingUIDList":"a"},{"followingUIDList":"b"}], the shape onCreateView reads
     * back.
     */
    private void updateFollowingList(String followingUID, boolean follow) {
        if(followingUID!=null && followingUIDList!=null) {
            if (follow && !followingUIDList.contains(followingUID)) {
                followingUIDList.add(followingUID);
            } else if (!follow && followingUIDList.contains(followingUID)) {
                followingUIDList.remove(followingUID);
            }
            JSONArray jsFollowingArray = new JSONArray();
            for (String s : followingUIDList) {
                JSONObject jsObj = new JSONObject();
                try {
                    jsObj.put("followingUIDList", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsFollowingArray.put(jsObj);
            }
            spu.saveSharedPreferences(getActivity(), "PREF_USER_FOLLOWING_LIST", jsFollowingArray.toString());
        }
    }

    /**
     * Builds the contents of each marker's info window from the TipDetails in its tag. Returning
     * null from getInfoWindow keeps the map's default window frame and makes the map call
     * getInfoContents for the inside.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {

            // A new view is inflated each time the map asks, and the font is loaded from assets
            // again on every call.
            View view = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
            mTxtMarkerLocation = (TextView)view.findViewById(R.id.txt_map_tip_location);
            mTxtMarkerCategory= (TextView)view.findViewById(R.id.txt_map_tip_category);

            Typeface typeface_book = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/GothamRoundedBook_21018-4.ttf");
            mTxtMarkerLocation.setTypeface(typeface_book);
            mTxtMarkerCategory.setTypeface(typeface_book);

            if(marker.getTag()!=null) {
                TipDetails tipDetails = (TipDetails) marker.getTag();
                String tip_location = tipDetails.getTipLocation();

                // Locations longer than 22 characters are cut to 21 plus an ellipsis, so a
                // 30-character name shows as 24 characters; one of exactly 22 is kept whole.
                if (tip_location.length() > 22) {
                    tip_location = tip_location.substring(0, 21) + "...";
                }

                mTxtMarkerLocation.setText(tip_location);

                // The first category is the default label. The checks below override it with the
                // localized label of each active filter the tip has, and the last match in the
                // order Internet/Sim, Staying, Explore, Others wins: with Internet/Sim and Explore
                // on and a tip in both, the explore label shows.
                if(tipDetails.getTipCategories().size() > 0) {
                    mTxtMarkerCategory.setText(tipDetails.getTipCategories().get(0));
                }

                if (spu.fetchSharedPreferencesBoolean(FacebookSdk.getApplicationContext(), "PREF_CATEGORY_INTERNET_MAP", false) && tipDetails.getTipCategories().contains("Internet/Sim")){
                    mTxtMarkerCategory.setText(getResources().getString(R.string.internet_sim));
                }
                if(spu.fetchSharedPreferencesBoolean(FacebookSdk.getApplicationContext(),"PREF_CATEGORY_STAYING_MAP",false) && tipDetails.getTipCategories().contains("Staying")){
                    mTxtMarkerCategory.setText(getResources().getString(R.string.staying));
                }
                if(spu.fetchSharedPreferencesBoolean(FacebookSdk.getApplicationContext(),"PREF_CATEGORY_EXPLORE_MAP",false) && tipDetails.getTipCategories().contains("Explore")){
                    mTxtMarkerCategory.setText(getResources().getString(R.string.explore));
                }
                if(spu.fetchSharedPreferencesBoolean(FacebookSdk.getApplicationContext(),"PREF_CATEGORY_OTHERS_MAP",false) && tipDetails.getTipCategories().contains("Others")){
                    mTxtMarkerCategory.setText(getResources().getString(R.string.others));
                }


            }
            return view;
        }
    }
}
