package com.gardera.nomadsTab.Fragments;

import android.Manifest;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.Utils.CommonCode;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.cityTab.Utils.GPSTracker;
import com.gardera.gardeRa.NomadDashboardActivity;
import com.gardera.nomadsTab.Activities.NomadProfileActivity;
import com.gardera.nomadsTab.Adapters.NomadAllPageAdapter;
import com.gardera.proTab.Fragments.FragmentNomadProPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows three nomad lists: search results, users within 500 km and followed users, with the near
 * and following rows capped at 15 each, plus a pro upgrade card.
 */
public class FragmentNomadAllPage extends Fragment implements NomadAllPageAdapter.OnNomadProfileClickListener{
    private static final String TAG="FragmentNomadAll";
    final String gpsLocationProvider = LocationManager.GPS_PROVIDER;
    final String networkLocationProvider = LocationManager.NETWORK_PROVIDER;
    protected LocationManager locationManager;

    private RecyclerView mRecyclerViewAllNomads, mRecyclerViewAllNomadsNear,mRecyclerViewAllNomadsFollowing;
    private LinearLayout mLinearNomad,mLinearNomadsNear,mLinearNomadFollowing;
    private ImageView mImgProCard;
    private NomadAllPageAdapter nomadAllPageAdapter;
    private NomadAllPageAdapter nomadAllPageNearAdapter;
    private NomadAllPageAdapter nomadAllPageFollowingAdapter;
    // Empty until setFragmentNomadUserData hands the users over; a page the system restores
    // creates its view without them.
    private ArrayList<UserDetails> fragmentUserList = new ArrayList<>();
    private ArrayList<UserDetails> usersNearList = new ArrayList<>();
    private ArrayList<UserDetails> usersFollowingList = new ArrayList<>();

    private GPSTracker gps;

    private String searchString;

    private SharedPreferencesUtil spu;
    private ArrayList<String> friendList, friendsImgList, friendNameList;
    private ArrayList<String> linkAccountKeyList, linkAccountList;
    private ArrayList<String> followingUIDList = new ArrayList<>();

    private String UID;

    public FragmentNomadAllPage() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_nomad_all_page_new, container, false);

        //set up views
        mRecyclerViewAllNomads = view.findViewById(R.id.rv_all);
        mRecyclerViewAllNomadsNear = view.findViewById(R.id.rv_near);
        mRecyclerViewAllNomadsFollowing = view.findViewById(R.id.rv_following);
        mLinearNomad = view.findViewById(R.id.ll_search);
        mLinearNomadsNear = view.findViewById(R.id.ll_search_near);
        mLinearNomadFollowing = view.findViewById(R.id.ll_search_following);
        mImgProCard = view.findViewById(R.id.img_pro_nomad);

        //initialize options menu
        setHasOptionsMenu(true);


        //implement fonts
        Typeface tf = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(),"fonts/GothamRoundedBook_21018-4.ttf");

        //shared prefs
        spu = new SharedPreferencesUtil();

        //get the User ID
        UID = spu.fetchSharedPreferences(getActivity(),"PREF_USER_ID", "");

        //init lists
        friendList = new ArrayList<>();
        friendNameList = new ArrayList<>();
        friendsImgList = new ArrayList<>();
        linkAccountKeyList = new ArrayList<>();
        linkAccountList = new ArrayList<>();

        //init the nomad adapter
        nomadAllPageAdapter = new NomadAllPageAdapter(getContext(),fragmentUserList,this,"All","search");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewAllNomads.setLayoutManager(linearLayoutManager);
        mRecyclerViewAllNomads.setAdapter(nomadAllPageAdapter);

        //init the adapter for nomads near
        nomadAllPageNearAdapter = new NomadAllPageAdapter(getContext(),usersNearList,this,"All","near");
        LinearLayoutManager llM = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewAllNomadsNear.setLayoutManager(llM);
        mRecyclerViewAllNomadsNear.setAdapter(nomadAllPageNearAdapter);

        //init the adapter for nomads whom the current user follows
        nomadAllPageFollowingAdapter = new NomadAllPageAdapter(getContext(),usersFollowingList,this,"All","following");
        LinearLayoutManager llFollowing = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewAllNomadsFollowing.setLayoutManager(llFollowing);
        mRecyclerViewAllNomadsFollowing.setAdapter(nomadAllPageFollowingAdapter);

        //nomad pro card upgrade prompt
        mImgProCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new FragmentNomadProPage();
                // The pro page is added over the nomad container and put on the back stack so Back
                // returns here.
                if(getFragmentManager()!=null) {
                    FragmentTransaction tFragment = getFragmentManager().beginTransaction();
                    tFragment.add(R.id.nomad_container, fragment, "fragmentNomadProPage");
                    tFragment.addToBackStack("moving_nomads");
                    tFragment.commit();
                    if (getContext() != null) {
                        ((NomadDashboardActivity) getContext()).hideBottomNavViewAndActionBar();
                    }
                }
            }
        });

        //get the location of the user
        getLastKnownLocation();

        //if the users near me is empty or null then hide the linear layout
        if(usersNearList==null || usersNearList.size()==0){
            mLinearNomadsNear.setVisibility(View.GONE);
        }


        //fetch following users
        fetchFollowingUIDListFromSPU();

        //load the users whom the current user follows
        loadUsersFollowing();



        //update the ui for the current search string
        updateSearchUI();

        //if the current user is not subscribed to NomadPro, show the pro card ad for nomad pro fragment
        if(!spu.fetchSharedPreferencesBoolean(getActivity(),"PREF_USER_SUBSCRIPTION",false)){
            mImgProCard.setVisibility(View.VISIBLE);
        } else {
            mImgProCard.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public void getLastKnownLocation() {

        if(getActivity()!=null){
            locationManager = (LocationManager)FacebookSdk.getApplicationContext().getSystemService(getContext().LOCATION_SERVICE);
            boolean canGetLocation=true;
            //ask for user's permission to get location on android M and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (FacebookSdk.getApplicationContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED)
                {
                    canGetLocation=false;
                    showSettingsAlert();
                } else {
                    //check if gps is enabled
                    if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                        // notify user
                        showGPSDialog();
                    }
                }

                //if user gives user permission to obtain the gps location, process the locations
                if(canGetLocation && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    getUsersNearMe();
                    if(nomadAllPageNearAdapter!=null){
                        nomadAllPageNearAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                //below android M no runtime permission is needed, load nomads near you
                getUsersNearMe();
                if(nomadAllPageNearAdapter!=null){
                    nomadAllPageNearAdapter.notifyDataSetChanged();
                }

            }

        }
    }

    /**
     * Drops the signed-in user from userList in place and keeps a copy as the data for the search
     * list.
     */
    public void setFragmentNomadUserData(ArrayList<UserDetails> userList, ArrayList<String> followingUIDList){
        if(userList!=null){


            //fetch the user's gps location
            getLastKnownLocation();

            //loop through the list to remove the current user from being in the list
            for(int i=userList.size()-1;i>=0;i--) {
                    if (userList.get(i).getSenderId() != null && userList.get(i).getSenderId().equals(UID)) {
                        userList.remove(i);
                    }

            }

            // New lists are made on every call, so adapters built earlier do not see them.
            fragmentUserList = new ArrayList<>();
            usersNearList = new ArrayList<>();
            usersFollowingList = new ArrayList<>();
            fragmentUserList.addAll(userList);

            //store the followingUIDList
            this.followingUIDList = followingUIDList;
        }

    }

        @Override
        public void onNomadProfileClick ( int position, String tab){

            UserDetails userDetails = new UserDetails();

            // A null or unknown tab leaves an empty UserDetails, and the profile screen opens with
            // its empty fields.
            if (tab != null) {
                switch (tab) {
                    case "search":
                        userDetails = nomadAllPageAdapter.getUserDetails(position);
                        break;

                    case "near":
                        userDetails = nomadAllPageNearAdapter.getUserDetails(position);
                        break;

                    case "following":
                        userDetails = nomadAllPageFollowingAdapter.getUserDetails(position);
                        break;
                }
            }

            //pass it to the spu to be passed to the nomad profile page
            spu.saveSharedPreferences(getActivity(), "PREF_TIP_USER_PROFILE_PIC", userDetails.getProfileImg350());

            //get the follower IDs
            friendList.clear();
            friendsImgList.clear();
            friendNameList.clear();
            linkAccountKeyList.clear();
            linkAccountList.clear();

            if (userDetails.getFollowers() != null) {
                Iterator entries = userDetails.getFollowers().entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry thisEntry = (Map.Entry) entries.next();
                    // Only followers whose value is "YES" are counted, and each key is added once.
                    if (((String) thisEntry.getValue()).equals("YES") && !friendList.contains(thisEntry.getKey())) {
                        friendList.add((String) thisEntry.getKey());
                    }
                }
            }

            //search for the getUserFullName based on the sender id
            for (int i = 0; i < friendList.size(); i++) {
                // Names and images are taken only for followers found in fragmentUserList, so the
                // two lists can be shorter than friendList.
                for (UserDetails ud : fragmentUserList) {
                    if (friendList.get(i).equals(ud.getSenderId())) {
                        friendsImgList.add(ud.getProfileImg100());
                        friendNameList.add(ud.getUserFullName());
                    }
                }
            }

            // Keys and values are added in the same step, so index i of linkAccountKeyList matches
            // index i of linkAccountList.
            if (userDetails.getLinkAccounts() != null) {

                Iterator entries = userDetails.getLinkAccounts().entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry thisEntry = (Map.Entry) entries.next();
                    linkAccountKeyList.add((String) thisEntry.getKey());
                    linkAccountList.add((String) thisEntry.getValue());
                }
            }

                Intent intent = new Intent(getActivity(), NomadProfileActivity.class);
                intent.putExtra("senderId", userDetails.getSenderId());
                intent.putExtra("userFullName", userDetails.getUserFullName());
                intent.putExtra("currentLocation", userDetails.getCity());

                //latitude and longitude
                if (userDetails.getLatitude() != null && userDetails.getLongitude() != null) {
                    intent.putExtra("latitude", Double.valueOf(userDetails.getLatitude()));
                    intent.putExtra("longitude", Double.valueOf(userDetails.getLongitude()));
                }

                intent.putExtra("placesToVisitList", userDetails.getPlacesGoingTo());
                intent.putExtra("placesVisitedList", userDetails.getPlacesVisited());

                startActivity(intent);
            }



        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        public void setSearchString (String search){
            if (search != null) {
                //strip the whitespace before and after the search and store it on the global search var
                this.searchString = search.trim();

                //get the filter results from the adapter - call this everytime when text has changed on searchBox
                if(nomadAllPageAdapter!=null) {
                    updateSearchUI();
                }
            }
        }

    private void updateSearchUI() {

        // A non-empty search shows only the search results and hides the near, following and pro
        // sections.
        if (searchString != null && !searchString.equals("")) {
            //if there is a filtered search
            mLinearNomad.setVisibility(View.VISIBLE);
            mRecyclerViewAllNomads.setVisibility(View.VISIBLE);
            mLinearNomadsNear.setVisibility(View.GONE);
            mLinearNomadFollowing.setVisibility(View.GONE);
            mImgProCard.setVisibility(View.GONE);
            nomadAllPageAdapter.getFilter().filter(searchString);
        } else {
            //if there is no filtered search
            mLinearNomad.setVisibility(View.GONE);
            mRecyclerViewAllNomads.setVisibility(View.GONE);

            //if the nomadsNearMe list is empty or zero then keep the linear layout hidden
            if(usersNearList.size()==0){
                mLinearNomadsNear.setVisibility(View.GONE);
            }else {
                mLinearNomadsNear.setVisibility(View.VISIBLE);
            }


            //if the list of users in the following tab is zero, then hide the ui
            if(usersFollowingList.size()==0 ){
                mLinearNomadFollowing.setVisibility(View.GONE);
            }else {
                mLinearNomadFollowing.setVisibility(View.VISIBLE);
            }

            //if the current user is not subscribed to NomadPro, show the pro card ad for nomad pro fragment
            if(!spu.fetchSharedPreferencesBoolean(getActivity(),"PREF_USER_SUBSCRIPTION",false)){
                mImgProCard.setVisibility(View.VISIBLE);
            } else {
                mImgProCard.setVisibility(View.GONE);
            }
        }
        nomadAllPageAdapter.notifyDataSetChanged();
    }

    /*
   * FOLLOWER METHODS
   * =================
   * The following below handles the tasks from following users and the display of the users the current user follows.
   *
   */

    public void fetchFollowingUIDListFromSPU() {
        //init the shared preferences util class
        spu = new SharedPreferencesUtil();

        //if the prefs for the following list exist
        if (getContext()!=null && !spu.fetchSharedPreferences(getContext(), "PREF_USER_FOLLOWING_LIST", "").equals("")) {

            //clear the arraylist
            followingUIDList.clear();

            // A malformed stored value is only logged; UIDs parsed before the bad entry stay in
            // the list.
            try {
                //parse the stored following list as a JSON array
                JSONArray thisList = new JSONArray(spu.fetchSharedPreferences(getContext(), "PREF_USER_FOLLOWING_LIST", ""));

                //add each followed UID once
                for (int i = 0; i < thisList.length(); i++) {

                    // Each stored entry is an object whose "followingUIDList" field holds one UID;
                    // a UID seen twice is added once.
                    if(!followingUIDList.contains(thisList.getJSONObject(i).getString("followingUIDList"))){
                        followingUIDList.add(thisList.getJSONObject(i).getString("followingUIDList"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else{
            //if this list is empty don't show this linear layout
            mLinearNomadFollowing.setVisibility(View.GONE);
        }
    }

    public void loadUsersFollowing() {

        // Cleared rather than replaced so the following adapter keeps the same list instance it
        // was built with.
        if (usersFollowingList != null) {
            usersFollowingList.clear();
        }

        //load up to 15 users from follow list
        if(followingUIDList!=null && followingUIDList.size()>0) {
            for (int i = 0; i < fragmentUserList.size(); i++) {
                // A user is added only if their sender id is in the following list, they are not
                // already listed, and fewer than 15 are held; the cap keeps the horizontal row
                // short.
                if (fragmentUserList.get(i).getSenderId() != null && followingUIDList.contains(fragmentUserList.get(i).getSenderId()) && !usersFollowingList.contains(fragmentUserList.get(i)) && usersFollowingList.size() < 15) {
                    usersFollowingList.add(fragmentUserList.get(i));
                }
            }
        }


        //load the first pick of random followed nomads
        if(followingUIDList!=null && followingUIDList.size()>0 && fragmentUserList!=null) {
            for (int i = 0; i < fragmentUserList.size(); i++) {
                if (followingUIDList.contains(fragmentUserList.get(i).getSenderId()) && usersFollowingList.size() < 15 && !usersFollowingList.contains(fragmentUserList.get(i))) {
                    usersFollowingList.add(fragmentUserList.get(i));

                }
            }
        }else {
            //if this list is empty don't show this linear layout
            mLinearNomadFollowing.setVisibility(View.GONE);
        }

        if(nomadAllPageFollowingAdapter!=null) {
            nomadAllPageFollowingAdapter.notifyDataSetChanged();
        }
    }

    /*
     * GPS METHODS
     * =====================
     * The following handles the get location method and returning set of location coordinates of the user currently online.
     *
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissionsAll, @NonNull int[] grantResults) {

        switch (requestCode) {
            // 101 is the request code passed to requestPermissions in showSettingsAlert.
            case 101:

                // The map starts with fine location marked granted, so if the result arrays are
                // empty the permission is treated as granted.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);


                // Fill with results
                for (int i = 0; i < permissionsAll.length; i++) {
                    // Results are paired with permissions by index; both arrays come from the same
                    // request and have the same length.
                    perms.put(permissionsAll[i], grantResults[i]);
                }


                // Check for ACCESS_FINE_LOCATION
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    //get the locations of the current user to find friends near them
                    LocationManager locationManager = (LocationManager)FacebookSdk.getApplicationContext().getSystemService(getContext().LOCATION_SERVICE);
                    if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                        // notify user
                        showGPSDialog();
                    } else {
                        getUsersNearMe();
                        if(nomadAllPageNearAdapter!=null) {
                            nomadAllPageNearAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissionsAll, grantResults);
        }
    }

    public void showSettingsAlert(){

        if (getActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            alertDialog.setMessage(FacebookSdk.getApplicationContext().getResources().getString(R.string.location_permission_msg));

            //on cancel button
            alertDialog.setNegativeButton(FacebookSdk.getApplicationContext().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            // On pressing Settings button
            alertDialog.setPositiveButton(FacebookSdk.getApplicationContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //check if this is the first time the user has requested to allow the location permissions
                    boolean isFirstLocationCheck = spu.fetchSharedPreferencesBoolean(getActivity(), "PREF_FIRST_TIME_LOCATION", true);

                    //ask the user for his consent to obtain his location untill the second time he checks.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) || isFirstLocationCheck) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION}, 101);

                        //flag that the user has checked then this is the second time block
                        spu.saveSharedPreferencesBoolean(getActivity(), "PREF_FIRST_TIME_LOCATION", false);
                    } else {

                        //second time user checks for permissions instructs the user to change in settings
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", FacebookSdk.getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        getActivity().startActivity(intent);
                    }
                }
            });

            // Showing Alert Message
            alertDialog.show();
        }

    }


    private void getUsersNearMe() {

        //check permissions for Android 6.0 and up
        if (ActivityCompat.checkSelfPermission(FacebookSdk.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        gps = new GPSTracker(FacebookSdk.getApplicationContext());
        locationManager = (LocationManager)FacebookSdk.getApplicationContext().getSystemService(getContext().LOCATION_SERVICE);

        // Either the tracker or an enabled GPS provider is enough to try reading a cached
        // location.
        if(gps.canGetLocation() || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            double latitude;
            double longitude;
            Location newLatLng;


            locationManager = (LocationManager)FacebookSdk.getApplicationContext().getSystemService(getContext().LOCATION_SERVICE);

            Location location = locationManager.getLastKnownLocation(gpsLocationProvider);
            // The network provider's last fix is the one used when it has one; otherwise the GPS
            // fix on the line above is kept.
            if (locationManager.getLastKnownLocation(networkLocationProvider) != null) {
                location = locationManager.getLastKnownLocation(networkLocationProvider);
            }
            // getLastKnownLocation can return null when the provider has no cached fix, in which
            // case the near list is left as it was.
            if (location != null) {

                try {
                    usersNearList.clear();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();

                    //create new location
                    newLatLng = new Location("");
                    newLatLng.setLatitude(latitude);
                    newLatLng.setLongitude(longitude);

                    CommonCode cc = new CommonCode();
                    ArrayList<String> cityList = new ArrayList<String>();
                    //get city name from latitude and longitude
                    cityList.addAll(cc.getCityNameByCoordinates(FacebookSdk.getApplicationContext(),latitude, longitude));

                    //loop through the users of the app and find the ones near me
                    for (int i = 0; i < fragmentUserList.size(); i++) {
                        double latitudeArea;
                        double longitudeArea;

                        Location to = new Location("");

                        // Only users with both coordinates set get a position; a user missing
                        // either one keeps the default coordinates of a fresh Location, and the
                        // distance is measured to that point.
                        if (fragmentUserList.get(i).getLatitude() != null && fragmentUserList.get(i).getLongitude() != null) {
                            // parseDouble throws on text that is not a number; the surrounding
                            // catch then ends the whole loop, so the users after that entry are
                            // not checked.
                            latitudeArea = Double.parseDouble(fragmentUserList.get(i).getLatitude());
                            longitudeArea = Double.parseDouble(fragmentUserList.get(i).getLongitude());

                            to.setLatitude(latitudeArea);
                            to.setLongitude(longitudeArea);
                        }

                        //distance is in meter and convert to KM
                        float distance = newLatLng.distanceTo(to) / 1000;

                        // Only the first 15 users within 500 km are kept, in the order they appear
                        // in fragmentUserList; the list is rebuilt on each call, and a user
                        // already in it is skipped.
                        if (distance <= 500 && !usersNearList.contains(fragmentUserList.get(i)) && usersNearList.size()<15) {
                            usersNearList.add(fragmentUserList.get(i));
                        }

                    }

                    if(nomadAllPageNearAdapter!=null) {
                        nomadAllPageNearAdapter.notifyDataSetChanged();
                    }

                    if(usersNearList.size()>0){
                        mLinearNomadsNear.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            }


    }

    private void showGPSDialog() {
        // Requires an attached activity; getActivity is used without a null check.
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
        // set title
        alertDialogBuilder.setTitle(getActivity().getResources().getString(R.string.GPS_is_settings));

        // set dialog message
        alertDialogBuilder
                .setMessage(getActivity().getResources().getString(R.string.GPS_is_not_enabled))
                .setPositiveButton(getActivity().getResources().getString(R.string.action_settings),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //prompt settings activity
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                getActivity().startActivity(intent);
                            }
                        });
        alertDialogBuilder.setNegativeButton(getActivity().getResources().getString(R.string.btn_cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // create alert dialog
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


}
