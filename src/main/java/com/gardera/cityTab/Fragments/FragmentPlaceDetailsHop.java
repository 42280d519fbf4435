/*
 * Shows the places that lie within a slider-chosen radius of a clicked city and keeps their
 * upvotes in step with Firebase and the host activity. The host passes the full place list, user
 * details, clicked city ID and max budget through setPlacesList. getCitiesFromMe filters these
 * into placesList, which the HomeViewAdapter displays, and it runs again whenever the slider moves
 * or new data arrives. Tapping a row opens PlaceDetailAct for result, and the returned upvote
 * state patches the row and the user's upvote map. Tapping an upvote button toggles the user's ID
 * under the place's "NewUpvotes" node and then updates the button, the place and the host.
 */
package com.gardera.cityTab.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.gardera.Models.Places;
import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.cityTab.Activities.PlaceDetailAct;
import com.gardera.cityTab.Adapters.HomeViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as both the item-click and the upvote-click listener for its own adapter; the host
 * activity is cast to PlaceDetailAct when upvotes change, so the fragment must live inside that
 * activity.
 */
public class FragmentPlaceDetailsHop extends Fragment implements HomeViewAdapter.OnItemViewClick, HomeViewAdapter.OnCityUpvoteClick{

    private Context mContext;
    private TextView mTxtDistanceFromMe, mTxtDistanceVal, mTxtDistanceUnit;
    private CrystalSeekbar mCrystalRangeSeekbarDistance;
    private RecyclerView mRecyclerViewHop;
    private Bundle bundle;
    private HomeViewAdapter homeViewAdapter;
    /**
     * The filtered rows. This same instance is handed to the adapter, so getCitiesFromMe clears
     * and refills it in place instead of replacing it.
     */
    private ArrayList<Places> placesList;
    /**
     * The full list from setPlacesList, held by reference. It stays null until then, and while it
     * is null getCitiesFromMe only empties placesList.
     */
    private ArrayList<Places> placesMainList;
    private ArrayList<UserDetails> userDetailsList;

    private String clickedCityID;
    /**
     * Reused across filters; after a filter it holds the clicked city's coordinates, and it keeps
     * earlier ones when no place matches clickedCityID.
     */
    private Location currLocation = new Location("");
    private Integer maxBudget;
    private SharedPreferencesUtil spu;
    private String UID, placeID;
    private boolean currentUser = false;
    /**
     * The current user's upvote map, keyed by place ID; a key present means that user has upvoted
     * that place.
     */
    private HashMap<String, Object> upvoteMap;
    /**
     * Two entries: [0] is the upvote count as text and [1] is "YES" or "NO" for whether the user
     * now upvotes the place.
     */
    private String[] upvoteArr;
    private ArrayList<String> upvotedUIDList;
    /**
     * Index in placesList of the place most recently tapped or upvoted.
     */
    private int listPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_place_details_hop, container, false);
        mContext = getActivity();
        spu = new SharedPreferencesUtil();
        bundle = getArguments();
        placesList = new ArrayList<>();

        mTxtDistanceFromMe = (TextView) rootView.findViewById(R.id.txt_hop_distance);
        mTxtDistanceVal = (TextView) rootView.findViewById(R.id.txt_hop_distance_value);
        mTxtDistanceUnit = (TextView) rootView.findViewById(R.id.txt_hop_distance_unit);
        mCrystalRangeSeekbarDistance = (CrystalSeekbar) rootView.findViewById(R.id.scroll_bar_hop_distance);
        mRecyclerViewHop = (RecyclerView) rootView.findViewById(R.id.recycler_hop);

        Typeface fontGothamMedium = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(),
                "fonts/GothamRoundedMedium_21022.ttf");
        Typeface fontGothamBook = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(),
                "fonts/GothamRoundedBook_21018-4.ttf");

        mTxtDistanceFromMe.setTypeface(fontGothamMedium);
        mTxtDistanceVal.setTypeface(fontGothamBook);
        mTxtDistanceUnit.setTypeface(fontGothamBook);

        // The slider runs from 0 to 1500 km and starts at the top, so the first filter uses the
        // widest radius once the label holds the slider value.
        mCrystalRangeSeekbarDistance.setMinValue(0).setMaxValue(1500).setMinStartValue(1500).apply();
        // Falls back to an empty string when no user ID is stored; every upvote lookup below
        // compares against this value.
        UID = spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", "");
        // getArguments() must not be null here, or this call throws before the view is returned.
        currentUser = bundle.getBoolean("currentUser");
        // When the host has not supplied the places yet, this leaves the list empty; setPlacesList
        // then fills it.
        getCitiesFromMe();

        // The adapter receives placesList itself, so each later clear, refill and
        // notifyDataSetChanged changes the rows it shows.
        homeViewAdapter = new HomeViewAdapter(getActivity(), null, placesList, this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewHop.setLayoutManager(layoutManager);
        mRecyclerViewHop.setAdapter(homeViewAdapter);

        mCrystalRangeSeekbarDistance.setOnSeekbarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void valueChanged(Number value) {
                // getCitiesFromMe parses this label, so the text must be set before the refilter.
                // Moving the slider to 200 sets "200", and only places within 200 km remain.
                mTxtDistanceVal.setText(String.valueOf(value));
                getCitiesFromMe();
                homeViewAdapter.notifyDataSetChanged();
            }
        });

        // Registers the fragment for upvote taps as well as the item taps passed to the
        // constructor.
        homeViewAdapter.setOnCityUpvoteClick(this);

        return rootView;
    }

    // Collects the places within the selected distance (km) of the clicked city
    private void getCitiesFromMe(){
        placesList.clear();
        if(placesMainList != null && clickedCityID != null) {
            // The radius in km is read from the label text, not from the slider; text that is not
            // a number throws NumberFormatException.
            float distance = Float.parseFloat(mTxtDistanceVal.getText().toString());
            // The clicked city is found first, so every place is measured from it.
            for (int i = 0; i < placesMainList.size(); i++) {
                // If several places share the ID, the last match sets the centre.
                if(placesMainList.get(i).getId().equals(clickedCityID)){
                    currLocation.setLatitude(Double.parseDouble(placesMainList.get(i).getLat()));
                    currLocation.setLongitude(Double.parseDouble(placesMainList.get(i).getLongi()));
                }
            }
            for (int i = 0; i < placesMainList.size(); i++) {
                Location loc2 = new Location("");
                loc2.setLatitude(Double.parseDouble(placesMainList.get(i).getLat()));
                loc2.setLongitude(Double.parseDouble(placesMainList.get(i).getLongi()));

                // distanceTo returns metres, so the value is divided by 1000 to match the km
                // radius. A place 42,500 m away gives 42.5 km and is kept when the radius is 50.
                float distanceInMeters = currLocation.distanceTo(loc2);
                float distanceInKm = distanceInMeters/1000;
                if(distanceInKm <= distance){
                    // The clicked city is always within range, since its distance is 0, so it is
                    // left out by ID.
                    if(!placesMainList.get(i).getId().equals(clickedCityID))
                        placesList.add(placesMainList.get(i));
                }
            }
        }
    }

    /**
     * Stores the caller's lists by reference, so edits made here, such as upvote map changes, are
     * visible to the caller. It may run before or after onCreateView, and onCreateView filters
     * with whatever is stored by then.
     */
    public void setPlacesList(ArrayList<Places> placesList, ArrayList<UserDetails> userDetailsList, String Id, Integer maxBudget){
        this.placesMainList = placesList;
        this.userDetailsList = userDetailsList;
        this.clickedCityID = Id;
        this.maxBudget = maxBudget;
        // Once the view is made, placesList is rebuilt from the new places before the refresh.
        if(homeViewAdapter != null){
            getCitiesFromMe();
            homeViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemViewClick(int position) {
        // Hands the current filtered list and the tapped place's ID to PlaceDetailAct through a
        // static setter before the activity starts.
        PlaceDetailAct.setFragmentHopList(placesList, userDetailsList, homeViewAdapter.getItem(position).getId(), maxBudget);
        Intent intent = new Intent(FacebookSdk.getApplicationContext(), PlaceDetailAct.class);
        if (homeViewAdapter != null) {
            // Takes the first user entry whose sender ID equals UID; entries without a sender ID
            // are skipped.
            for(int i = 0; i < userDetailsList.size(); i++){
                if(userDetailsList.get(i).getSenderId() != null && userDetailsList.get(i).getSenderId().equals(UID)){
                    upvoteMap = userDetailsList.get(i).getUpvote();
                    break;
                }
            }
            // The flag sent to the detail screen is true only when the user's upvote map contains
            // the tapped place's ID.
            if(upvoteMap != null && upvoteMap.containsKey(homeViewAdapter.getItem(position).getId())){
                currentUser = true;
            } else {
                currentUser = false;
            }
            // These extras carry the tapped place's fields to PlaceDetailAct under the keys it
            // reads.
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
            intent.putExtra("city_tip_count", homeViewAdapter.getItem(position).getTipCount());
            intent.putExtra("home", "true");
            intent.putExtra("selected_city", homeViewAdapter.getItem(position).getName());
            intent.putExtra("currentUser", currentUser);
            // Finds where the tapped place sits in placesList so the detail screen gets its list
            // index.
            for(int i = 0; i < placesList.size(); i++){
                if(placesList.get(i).getId().equals(homeViewAdapter.getItem(position).getId())){
                    listPosition = placesList.indexOf(placesList.get(i));
                }
            }
            intent.putExtra("listPosition", listPosition);
            // Request code 1002 is the one onActivityResult accepts.
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request is handled; other results leave the list untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 1002){
            // placeID and upvoteArr keep their earlier values when an extra is missing, so a
            // partial result can reuse old state.
            if (data.getStringExtra("placeID") != null){
                placeID = data.getStringExtra("placeID");
            }
            if (data.getStringArrayExtra("upvoteArr") != null){
                upvoteArr = data.getStringArrayExtra("upvoteArr");
            }
            if(placeID != null && upvoteArr != null) {
                for (int i = 0; i < placesList.size(); i++) {
                    if (placesList.get(i).getId().equals(placeID)) {
                        // Stored as "count,flag"; a result of ["5","YES"] sets the place's value
                        // to "5,YES".
                        placesList.get(i).setUpvoteCount(upvoteArr[0]+","+upvoteArr[1]);
                    }
                }
                for(int i = 0; i < userDetailsList.size(); i++){
                    if(userDetailsList.get(i).getSenderId() != null && userDetailsList.get(i).getSenderId().equals(UID)){
                        upvoteMap = userDetailsList.get(i).getUpvote();
                        // "YES" adds the place to the user's upvote map and any other value
                        // removes it; a null map is left as it is.
                        if(upvoteArr[1].equals("YES")){
                            if(upvoteMap != null && !upvoteMap.containsKey(placeID)) {
                                upvoteMap.put(placeID, upvoteArr[1]);
                            }
                        } else {
                            if(upvoteMap != null && upvoteMap.containsKey(placeID)) {
                                upvoteMap.remove(placeID);
                            }
                        }
                        userDetailsList.get(i).setUpvote(upvoteMap);
                        break;
                    }
                }
                // Forwards the new upvote state to the host activity, which must be a
                // PlaceDetailAct for this cast.
                if(getActivity() != null){
                    ((PlaceDetailAct)getActivity()).setDataAfterUpvote(placeID, upvoteArr);
                }
                homeViewAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCityUpvoteClick(final View v, final int position) {
        // Re-reads the user ID on every tap, so the one used is the ID stored at click time.
        UID = spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", "");
        currentUser = false;
        // listPosition indexes placesList; the success callback later updates that entry, kept
        // here because the slider may rebuild placesList before the reply arrives.
        for(int i = 0; i < placesList.size(); i++){
            if(placesList.get(i).getId().equals(homeViewAdapter.getItem(position).getId())){
                listPosition = placesList.indexOf(placesList.get(i));
            }
        }
        // Captured as final so the success callback updates this place even if placesList is later
        // refilled.
        final Places place = placesList.get(listPosition);
        // The node NewUpvotes/<placeId> holds the list of user IDs that upvoted the place.
        final DatabaseReference newUpvoteRef = FirebaseDatabase.getInstance().getReference().child("NewUpvotes")
                .child(homeViewAdapter.getItem(position).getId());
        // A fresh list per tap, filled from the snapshot and then written back.
        final ArrayList<String> upvotedUIDList = new ArrayList<>();
        // Reads the node once; it does not keep listening for later changes.
        newUpvoteRef.addListenerForSingleValueEvent(new ValueEventListener() {
            // This click's own flag, so a later click cannot change it before the callbacks run.
            private boolean currentUser = false;

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() != null){
                    // Each child's value is added as a string, and children with no value are
                    // skipped.
                    for (DataSnapshot upvotedUID: dataSnapshot.getChildren()){
                        if(upvotedUID.getValue() != null) {
                            upvotedUIDList.add(upvotedUID.getValue().toString());
                        }
                    }
                }
                if(upvotedUIDList != null) {
                    if (upvotedUIDList.contains(UID)) {
                        currentUser = true;
                    }
                    // Toggle the current user's upvote
                    if (currentUser) {
                        if (UID != null && upvotedUIDList.contains(UID)) {
                            upvotedUIDList.remove(UID);
                        }
                    } else {
                        if (UID != null && !upvotedUIDList.contains(UID)) {
                            upvotedUIDList.add(UID);
                        }
                    }
                    // Replaces the node's contents with the toggled list; the UI changes only
                    // after this write succeeds.
                    newUpvoteRef.setValue(upvotedUIDList).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // The view passed by the adapter is treated as a Button to show the
                            // new count.
                            final Button upvoteButton = (Button) v;
                            upvoteButton.setText(String.valueOf(upvotedUIDList.size()));
                            upvoteArr = new String[2];
                            upvoteArr[0] = String.valueOf(upvotedUIDList.size());
                            // True means the user was in the list and has just been removed, so
                            // the UI shows the not-upvoted style. Three IDs that include UID
                            // become 2, giving "2,NO".
                            if (currentUser) {
                                currentUser = false;
                                place.setUpvoteCount(upvotedUIDList.size() + ",NO");
                                upvoteArr[1] = "NO";
                                v.setBackgroundResource(R.drawable.capsule_places_visited);
                                upvoteButton.setTextColor(v.getResources().getColor(R.color.colorAccent));
                            } else {
                                currentUser = true;
                                place.setUpvoteCount(upvotedUIDList.size() + ",YES");
                                upvoteArr[1] = "YES";
                                v.setBackgroundResource(R.drawable.capsule_selected);
                                upvoteButton.setTextColor(v.getResources().getColor(R.color.colorPrimary));
                            }
                            // Redraws the rows so the place's new upvote value appears, then tells
                            // the host activity when the fragment is still attached.
                            homeViewAdapter.notifyDataSetChanged();
                            if(getActivity() != null){
                                ((PlaceDetailAct)getActivity()).setDataAfterUpvote(place.getId(), upvoteArr);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) { }
        });
    }
}
