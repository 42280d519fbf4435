/*
 * Shows the nomads within 500 km of the device and opens a profile screen for the one tapped. The
 * host passes in the full user list and following list through setFragmentNomadUserData.
 * getLastKnownLocation, onResume and the permission callback check the location permission and the
 * GPS provider. When both pass, they call getUsersNearMe, which appends nearby users to the list
 * the adapter was built with and then notifies the adapter. setSearchString filters that adapter,
 * and a tap gathers the user's friends and linked accounts into extras for NomadProfileActivity.
 */
package com.gardera.nomadsTab.Fragments;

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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.Utils.CommonCode;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.cityTab.Utils.GPSTracker;
import com.gardera.nomadsTab.Activities.NomadProfileActivity;
import com.gardera.nomadsTab.Adapters.NomadAllPageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists nomads within 500 km of the device's last network-based fix (the GPS fix when the network
 * has none). It reuses the shared list adapter and opens a nomad's profile when one is tapped.
 */
public class FragmentNomadNearPage extends Fragment implements NomadAllPageAdapter.OnNomadProfileClickListener {
    private static final String TAG = "FragmentNomadAll";
    private CommonCode commonCode;
    /**
     * Copy of the full user list supplied by the host. Distances and friend names are resolved
     * against it, so it must be set through setFragmentNomadUserData before a location lookup or a
     * profile click; until then it is empty.
     */
    private ArrayList<UserDetails> fragmentUserList = new ArrayList<>();
    /**
     * UIDs the current user follows, taken from the host along with the user list;
     * onNomadProfileClick reads it, so it must be set before any tap.
     */
    private ArrayList<String> followingUIDList;
    /**
     * Current user's id from preferences, or "" when none is stored; used only to drop that user
     * from fragmentUserList.
     */
    private String UID;
    private SharedPreferencesUtil spu;
    private NomadAllPageAdapter nomadAllPageAdapter;
    private RecyclerView mRecyclerViewAllNomads;
    /**
     * Users shown by the list, handed to the adapter at creation; getUsersNearMe only ever appends
     * to it.
     */
    private ArrayList<UserDetails> userDetailsList;
    /**
     * Pending search text; kept so that text set before the view exists can be applied in
     * onCreateView.
     */
    private String searchString;
    /**
     * Scratch lists rebuilt on every profile tap and passed as intent extras; cleared first so one
     * tap's entries never leak into the next.
     */
    private ArrayList<String> friendList;
    private ArrayList<String> friendNameList;
    private ArrayList<String> friendsImgList;
    private ArrayList<String> linkAccountKeyList;
    private ArrayList<String> linkAccountList;
    /**
     * Whether the tapped user is in followingUIDList, recomputed on each tap.
     */
    private boolean following = false;
    private LinearLayout mLinearCurrLocation;
    private TextView mTxtCurrLocation;

    private Context mContext;
    protected LocationManager locationManager;
    private GPSTracker gps;
    /**
     * Both provider names are read in getUsersNearMe, which prefers the network fix over the GPS
     * one.
     */
    final String gpsLocationProvider = LocationManager.GPS_PROVIDER;
    final String networkLocationProvider = LocationManager.NETWORK_PROVIDER;
    private boolean gpsDialog = false;
    /* Permission code */
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View nearPageView = inflater.inflate(R.layout.fragment_nomad_all_page, container, false);

        // Views, commonCode, userDetailsList and the adapter are created here, so getUsersNearMe
        // and showGPSDialog depend on this method having run first.
        mRecyclerViewAllNomads = (RecyclerView) nearPageView.findViewById(R.id.rv_all_nomads);
        mLinearCurrLocation = nearPageView.findViewById(R.id.ll_curr_location);
        mTxtCurrLocation = nearPageView.findViewById(R.id.txt_curr_location);
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/GothamRoundedMedium_21022.ttf");
        mTxtCurrLocation.setTypeface(typeface);
        commonCode = new CommonCode();
        spu = new SharedPreferencesUtil();

        gps = new GPSTracker(FacebookSdk.getApplicationContext());
        locationManager = (LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        userDetailsList = new ArrayList<>();
        friendList = new ArrayList<>();
        friendNameList = new ArrayList<>();
        friendsImgList = new ArrayList<>();
        linkAccountKeyList = new ArrayList<>();
        linkAccountList = new ArrayList<>();

        // The stored id defaults to "", so with no saved user no sender id matches unless it is
        // itself empty.
        UID = spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", "");

        nomadAllPageAdapter = new NomadAllPageAdapter(getContext(), userDetailsList, this,"","");
        mRecyclerViewAllNomads.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
        mRecyclerViewAllNomads.setLayoutManager(layoutManager);
        mRecyclerViewAllNomads.setAdapter(nomadAllPageAdapter);


        //Remove current user from arraylist
        for (int i = 0; i < fragmentUserList.size(); i++) {
            if (fragmentUserList.get(i).getSenderId().equals(UID)) {
                fragmentUserList.remove(i);
            }
        }

        // Applies search text that arrived through setSearchString before the adapter existed.
        if (searchString != null) {
            Log.e("SearchStringNear", searchString);
            nomadAllPageAdapter.getFilter().filter(searchString);
        }

        nomadAllPageAdapter.notifyDataSetChanged();

        return nearPageView;
    }

    /**
     * Copies the caller's list, so later changes to it do not reach this fragment; a null userList
     * leaves both the stored list and followingUIDList unchanged.
     */
    public void setFragmentNomadUserData(ArrayList<UserDetails> userList, ArrayList<String> followingList) {
        if (userList != null) {
            fragmentUserList = new ArrayList<>();
            fragmentUserList.addAll(userList);
            followingUIDList = followingList;
        }
    }


    /**
     * On API 23 and up, a missing permission shows the explanation dialog and loads nothing. A
     * granted permission with GPS off shows the GPS dialog and also loads nothing. Below API 23
     * the permission is granted at install time, so the lookup runs directly, and getUsersNearMe
     * still guards it with its own check.
     */
    public void getLastKnownLocation() {
        boolean isPermissionsGranted = false;
        locationManager = (LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            if (FacebookSdk.getApplicationContext().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                isPermissionsGranted = false;
                showSettingsAlert();
            } else {
                isPermissionsGranted = true;
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showGPSDialog();
                }
            }

            if (isPermissionsGranted) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    getUsersNearMe();
                    if (nomadAllPageAdapter != null) {
                        nomadAllPageAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            getUsersNearMe();
            if (nomadAllPageAdapter != null) {
                nomadAllPageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        locationManager = (LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            if (FacebookSdk.getApplicationContext().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showGPSDialog();
                } else {
                    getUsersNearMe();
                    if (nomadAllPageAdapter != null) {
                        nomadAllPageAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code used by showSettingsAlert.
            case 101:
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++) {
                    // Each result overwrites the entry for its permission name, so when a name
                    // appears twice the last result wins.
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (!((LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE))
                            .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showGPSDialog();
                    } else {
                        getUsersNearMe();
                        if (nomadAllPageAdapter != null) {
                            nomadAllPageAdapter.notifyDataSetChanged();
                        }
                    }

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Skipped entirely when the fragment is detached, since the dialog needs an Activity.
     */
    public void showSettingsAlert() {

        if (getActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

            alertDialog.setMessage(FacebookSdk.getApplicationContext().getResources().getString(R.string.location_permission_msg));

            alertDialog.setNegativeButton(FacebookSdk.getApplicationContext().getString(R.string.btn_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            alertDialog.setPositiveButton(FacebookSdk.getApplicationContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Before the first request the system reports no rationale either, so this
                    // flag lets that first request through; it is cleared right after the request
                    // is made.
                    boolean isFirstTime = spu.fetchSharedPreferencesBoolean(getActivity(),
                            "PREF_FIRST_TIME_LOCATION", true);

                    // Once the user has denied with no rationale offered, a new request would not
                    // show the system prompt, so the app details settings screen is opened
                    // instead.
                    if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION) || isFirstTime) {
                        requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                        spu.saveSharedPreferencesBoolean(getActivity(), "PREF_FIRST_TIME_LOCATION", false);
                    } else {
                        // Go to Settings to turn on Location Permission if you have denied
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", FacebookSdk.getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        getActivity().startActivity(intent);
                    }
                }
            });
            alertDialog.show();
        }

    }

    private void getUsersNearMe() {
        // Returns silently without permission, leaving the list as it was.
        if (ActivityCompat.checkSelfPermission(FacebookSdk.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        gps = new GPSTracker(FacebookSdk.getApplicationContext());
        locationManager = (LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Either the tracker reports it can locate or the GPS provider is on; otherwise nothing is
        // loaded.
        if (gps.canGetLocation() || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager = (LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            Location loc = locationManager.getLastKnownLocation(gpsLocationProvider);
            Location netLoc = locationManager.getLastKnownLocation(networkLocationProvider);
            // The network provider's fix is used, or the GPS fix when the network has none. When
            // both are null, nothing is added and the location bar stays hidden.
            if (netLoc == null) {
                netLoc = loc;
            }
            if (netLoc != null) {
                try {
                    double xNet = netLoc.getLatitude();
                    double yNet = netLoc.getLongitude();
                    // Built from the chosen fix's coordinates only, as the origin for every
                    // distance below.
                    Location currloc = new Location("");
                    currloc.setLatitude(xNet);
                    currloc.setLongitude(yNet);
                    ArrayList<String> citiDetails = new ArrayList<>();
                    // The first two entries of the returned list make the label, so entries A and
                    // B show as "A, B"; fewer than two entries throws into the catch after the bar
                    // is already visible, and no users are added.
                    citiDetails.addAll(commonCode.getCityNameByCoordinates(FacebookSdk.getApplicationContext(), xNet, yNet));

                    mLinearCurrLocation.setVisibility(View.VISIBLE);
                    mTxtCurrLocation.setText(citiDetails.get(0) + ", " + citiDetails.get(1));

                    // Compares every user in the host's list against the current position; a
                    // non-numeric latitude or longitude throws into the catch and stops the loop,
                    // keeping the users added so far.
                    for (int i = 0; i < fragmentUserList.size(); i++) {
                        Location node = new Location("");
                        // When either coordinate is null the node keeps the new Location's default
                        // coordinates, and its distance is measured to that point.
                        if (fragmentUserList.get(i).getLatitude() != null && fragmentUserList.get(i).getLongitude() != null) {
                            double xNearMe = Double.parseDouble(fragmentUserList.get(i).getLatitude());
                            double yNearMe = Double.parseDouble(fragmentUserList.get(i).getLongitude());
                            node.setLatitude(xNearMe);
                            node.setLongitude(yNearMe);
                        }
                        // distanceTo returns metres, so dividing by 1000 gives kilometres: 320000
                        // m becomes 320 km and is kept, while 500 km exactly is still kept.
                        double distance = (currloc.distanceTo(node)) / 1000;

                        // The contains check keeps repeated calls, such as one per resume, from
                        // adding the same entry twice.
                        if (distance <= 500 && !userDetailsList.contains(fragmentUserList.get(i))) {
                            userDetailsList.add(fragmentUserList.get(i));

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the platform dialog with the context stored in onCreateView, so it must not be called
     * before the view is created; it is shown again on each call.
     */
    private void showGPSDialog() {
        gpsDialog = true;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);

        builder.setTitle(mContext.getResources().getString(R.string.GPS_is_settings));
        builder.setMessage(mContext.getResources().getString(R.string.GPS_is_not_enabled));
        builder.setPositiveButton(mContext.getResources().getString(R.string.action_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system location settings; returning from there triggers onResume,
                // which checks GPS again.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    @Override
    public void onNomadProfileClick(int clickedItemIndex, final String res) {
        spu.saveSharedPreferences(getActivity(), "PREF_TIP_USER_PROFILE_PIC", nomadAllPageAdapter.getUserDetails(clickedItemIndex).getProfileImg350());
        friendList.clear();
        friendsImgList.clear();
        friendNameList.clear();
        linkAccountKeyList.clear();
        linkAccountList.clear();
        // Throws if the host never supplied a following list.
        following = followingUIDList.contains(nomadAllPageAdapter.getUserDetails(clickedItemIndex).getSenderId());
        if (nomadAllPageAdapter.getUserDetails(clickedItemIndex).getFollowers() != null) {
            for (Map.Entry<String, String> entry : nomadAllPageAdapter.getUserDetails(clickedItemIndex).getFollowers().entrySet()) {
                // Only followers marked "YES" count as friends, and each key is added once.
                if (entry.getKey() != null && entry.getValue().equals("YES") && !friendList.contains(entry.getKey())) {
                    friendList.add(entry.getKey());
                }
            }
        }

        // Names and images are resolved against the host's full list. A friend missing from it
        // gets no entry, so with friends [a, b] and only b known, friendNameList and
        // friendsImgList hold one item each while friendList holds two.
        for (int i = 0; i < friendList.size(); i++) {
            for (UserDetails friendDetails : fragmentUserList) {
                if (friendList.get(i).equals(friendDetails.getSenderId())) {
                    friendsImgList.add(friendDetails.getProfileImg100());
                    friendNameList.add(friendDetails.getUserFullName());
                }
            }
        }

        if (nomadAllPageAdapter.getUserDetails(clickedItemIndex).getLinkAccounts() != null) {
            // Keys and values go into two parallel lists in the map's iteration order, so index i
            // of one matches index i of the other.
            for (Map.Entry<String, String> entry : nomadAllPageAdapter.getUserDetails(clickedItemIndex).getLinkAccounts().entrySet()) {
                linkAccountKeyList.add(entry.getKey());
                linkAccountList.add(entry.getValue());
            }
        }

        Intent tipProfileIntent = new Intent(getActivity(), NomadProfileActivity.class);
        tipProfileIntent.putExtra("senderId", nomadAllPageAdapter.getUserDetails(clickedItemIndex).getSenderId());
        tipProfileIntent.putExtra("userFullName", nomadAllPageAdapter.getUserDetails(clickedItemIndex).getUserFullName());
        tipProfileIntent.putExtra("profileImg350", nomadAllPageAdapter.getUserDetails(clickedItemIndex).getProfileImg350());
        tipProfileIntent.putExtra("about", nomadAllPageAdapter.getUserDetails(clickedItemIndex).getAbout());
        tipProfileIntent.putExtra("email", nomadAllPageAdapter.getUserDetails(clickedItemIndex).getEmail());
        tipProfileIntent.putExtra("currentLocation", nomadAllPageAdapter.getUserDetails(clickedItemIndex).getCity());
        // The coordinate extras are sent only when both are present; Double.valueOf throws on a
        // non-numeric string.
        if (nomadAllPageAdapter.getUserDetails(clickedItemIndex).getLatitude() != null && (nomadAllPageAdapter.getUserDetails(clickedItemIndex).getLongitude() != null)) {
            tipProfileIntent.putExtra("latitude", Double.valueOf(nomadAllPageAdapter.getUserDetails(clickedItemIndex).getLatitude()));
            tipProfileIntent.putExtra("longitude", Double.valueOf(nomadAllPageAdapter.getUserDetails(clickedItemIndex).getLongitude()));
        }
        tipProfileIntent.putExtra("placesToVisitList", nomadAllPageAdapter.getUserDetails(clickedItemIndex).getPlacesGoingTo());
        tipProfileIntent.putExtra("placesVisitedList", nomadAllPageAdapter.getUserDetails(clickedItemIndex).getPlacesVisited());
        tipProfileIntent.putExtra("interestList", nomadAllPageAdapter.getUserDetails(clickedItemIndex).getInterests());
        tipProfileIntent.putExtra("friendList", friendList);
        tipProfileIntent.putExtra("friendNameList", friendNameList);
        tipProfileIntent.putExtra("friendImgList", friendsImgList);
        tipProfileIntent.putExtra("linkAccountKeyList", linkAccountKeyList);
        tipProfileIntent.putExtra("linkAccountList", linkAccountList);
        tipProfileIntent.putExtra("following", following);

        startActivity(tipProfileIntent);

    }

    /**
     * Always stores the text. It filters at once only when the adapter exists; otherwise
     * onCreateView applies it. A null value leaves any current filter as it is.
     */
    public void setSearchString(String searchString) {
        this.searchString = searchString;
        if (nomadAllPageAdapter != null && searchString != null) {
            nomadAllPageAdapter.getFilter().filter(searchString);
            nomadAllPageAdapter.notifyDataSetChanged();
        }
    }
}
