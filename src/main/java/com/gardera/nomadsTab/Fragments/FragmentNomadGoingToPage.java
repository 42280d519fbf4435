/*
 * Lets the user narrow a list of nomads to those heading to every place they pick from a row of
 * chips, and opens a nomad's profile when one is tapped. onCreateView reads the user's saved
 * destinations and builds one chip per destination, with the first chip preselected. It then
 * filters the data given to setFragmentNomadUserData into the list handed to the adapter.
 * fragmentUserList keeps the full set; loadPlacesGoingTo rebuilds goingToList from the chip flags,
 * and every chip change copies that result into userDetailsList. A search string is applied
 * through the adapter's filter, whether it is set before or after the view exists.
 */
package com.gardera.nomadsTab.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.Utils.CommonCode;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.nomadsTab.Activities.NomadProfileActivity;
import com.gardera.nomadsTab.Adapters.NomadAllPageAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows nomads filtered by the places the current user is going to. setFragmentNomadUserData must
 * run before onCreateView to show anyone: userDetailsList and fragmentUserList start empty, and
 * followingUIDList is used here without a null check.
 */
public class FragmentNomadGoingToPage extends Fragment implements NomadAllPageAdapter.OnNomadProfileClickListener {

    private static final String TAG = "FragmentNomadAll";
    private RecyclerView mRecyclerViewAllNomads;
    private NomadAllPageAdapter nomadAllPageAdapter;
    /**
     * List handed to the adapter in onCreateView; later refreshes clear and refill this same
     * instance rather than replacing it.
     */
    private ArrayList<UserDetails> userDetailsList = new ArrayList<>();
    /**
     * Full, unfiltered set of nomads; the source for place filtering and for resolving friend
     * names and images.
     */
    private ArrayList<UserDetails> fragmentUserList = new ArrayList<>();
    private ArrayList<String> followingUIDList;
    private boolean following;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout mLinearPlacesGoingTo;
    /**
     * One selection flag per entry of placesGoingTo, at the same index; allocated only when there
     * is at least one place.
     */
    private boolean[] arrayPlacesGoingToClicked;
    private CommonCode commonCode;
    private Context mContext;
    private SharedPreferencesUtil spu;
    /**
     * Starting id for generated chips, incremented per chip and never reset, so a recreated view
     * continues numbering from where the last one stopped.
     */
    private int goingToId = 1000;
    private ArrayList<UserDetails> goingToList;
    private ArrayList<String> placesGoingTo;
    private ArrayList<String> selectedPlaces = new ArrayList<>();
    private ArrayList<String> friendList, friendsImgList, friendNameList, linkAccountKeyList, linkAccountList;
    private String UID;
    private String searchString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_nomad_all_page, container,false);
        mRecyclerViewAllNomads = (RecyclerView)view.findViewById(R.id.rv_all_nomads);
        horizontalScrollView = (HorizontalScrollView)view.findViewById(R.id.hs_nomad_all_page);
        mLinearPlacesGoingTo = (LinearLayout)view.findViewById(R.id.ll_nomad_all_page);
        mContext = FacebookSdk.getApplicationContext();
        commonCode = new CommonCode();
        spu = new SharedPreferencesUtil();
        goingToList = new ArrayList<>();
        placesGoingTo = new ArrayList<>();
        friendList = new ArrayList<>();
        friendNameList = new ArrayList<>();
        friendsImgList = new ArrayList<>();
        linkAccountKeyList = new ArrayList<>();
        linkAccountList = new ArrayList<>();
        // Falls back to an empty id when none is stored; UID is compared with sender ids later and
        // is never null here.
        UID = spu.fetchSharedPreferences(getActivity(),"PREF_USER_ID","");
        nomadAllPageAdapter = new NomadAllPageAdapter(getContext(), userDetailsList, this, "", "");
        mRecyclerViewAllNomads.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewAllNomads.setLayoutManager(layoutManager);
        mRecyclerViewAllNomads.setAdapter(nomadAllPageAdapter);
        // Runs after the adapter is attached, so the preselection of the first chip can notify it.
        loadUsersGoingTo();

        // A search string set before the view existed was only stored; it is applied here, after
        // place filtering, so it narrows the place-filtered list.
        if (searchString != null) {
            Log.e("SearchStringGoingTo", searchString);
            nomadAllPageAdapter.getFilter().filter(searchString);
        }
        nomadAllPageAdapter.notifyDataSetChanged();
        return view;
    }

    private void loadUsersGoingTo() {
        try {
            // Each array element is an object whose placesGoingTo field holds one place name, in
            // the order the chips will appear.
            JSONArray jsonArray = new JSONArray(spu.fetchSharedPreferences(mContext,"PREF_USER_PLACES_GOING_TO",""));
            for(int i = 0; i< jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                placesGoingTo.add(jsonObject.getString("placesGoingTo"));
            }
        } catch (JSONException e) {
            // A parse failure is only logged; places read before the failure stay, and with none
            // the chip row stays hidden and the list ends empty.
            e.printStackTrace();
        }
        // Build a selectable chip for each place the user is going to
        if (placesGoingTo != null && placesGoingTo.size() > 0) {
            arrayPlacesGoingToClicked = new boolean[placesGoingTo.size()];
            horizontalScrollView.setVisibility(View.VISIBLE);
            // Loaded once and shared by every chip.
            Typeface typeface = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
            for (int i = 0; i < placesGoingTo.size(); i++) {
                final TextView placeView = new TextView(mContext);
                placeView.setMinimumWidth(commonCode.dpToPx(mContext, 8));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
                placeView.setLayoutParams(layoutParams);
                placeView.setBackgroundResource(R.drawable.capsule_places_visited);
                // Gives each chip a distinct id: with three places and a fresh fragment, they get
                // 1000, 1001 and 1002.
                placeView.setId(this.goingToId++);
                placeView.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
                placeView.setGravity(Gravity.CENTER_VERTICAL);
                placeView.setText(placesGoingTo.get(i));
                placeView.setAllCaps(false);
                placeView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                // getDimension returns pixels, so dividing by density converts back before the
                // value is applied as sp; for example 39 px at density 3.0 gives 13 sp.
                placeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,FacebookSdk.getApplicationContext().getResources().getDimension(R.dimen.txt_sub_title_13)/ FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().density);
                placeView.setTypeface(typeface);
                placeView.setAlpha(0.8f);
                mLinearPlacesGoingTo.addView(placeView);

                // The first place starts selected, so the list opens filtered by it instead of
                // empty.
                if (i == 0) {
                    placeView.setBackgroundResource(R.drawable.capsule_selected);
                    // setBackgroundResource can replace the padding with the drawable's own, so
                    // the horizontal padding is set again after every background change.
                    placeView.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
                    arrayPlacesGoingToClicked[i] = true;
                    loadPlacesGoingTo();
                    userDetailsList.clear();
                    userDetailsList.addAll(goingToList);
                    for (int j = 0; j < userDetailsList.size(); j++) {
                        if (userDetailsList.get(j).getSenderId() != null && userDetailsList.get(j).getSenderId().equals(UID)) {
                            userDetailsList.remove(j);
                        }
                    }
                    nomadAllPageAdapter.notifyDataSetChanged();
                }

                placeView.setClickable(true);
                // With a single place no listener is attached, so that chip stays selected and the
                // filter cannot be cleared.
                if (placesGoingTo.size() > 1) {
                    final int finalI = i;
                    placeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Flags toggle independently, so several chips can be selected at once
                            // and each one narrows the result further.
                            arrayPlacesGoingToClicked[finalI] = !arrayPlacesGoingToClicked[finalI];
                            if (arrayPlacesGoingToClicked[finalI]) {
                                placeView.setBackgroundResource(R.drawable.capsule_selected);
                            } else {
                                placeView.setBackgroundResource(R.drawable.capsule_places_visited);
                            }
                            placeView.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
                            // Rebuilds goingToList from all current flags, not just this chip,
                            // before the displayed list is replaced and the adapter notified.
                            loadPlacesGoingTo();
                            userDetailsList.clear();
                            userDetailsList.addAll(goingToList);
                            for (int j = 0; j < userDetailsList.size(); j++) {
                                if (userDetailsList.get(j).getSenderId() != null && userDetailsList.get(j).getSenderId().equals(UID)) {
                                    userDetailsList.remove(j);
                                }
                            }
                            nomadAllPageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
        // Leaves the displayed list equal to goingToList; with no places, goingToList was never
        // filled, so nobody is shown.
        if (userDetailsList != null) {
            userDetailsList.clear();
            if (goingToList != null) {
                userDetailsList.addAll(goingToList);
            }
        }
    }

    /**
     * Call only after arrayPlacesGoingToClicked is allocated. A nomad passes when their places
     * include every selected place: with Bali and Lisbon selected, a nomad going to Bali, Lisbon
     * and Tokyo passes, while one going only to Bali does not. The current user is always
     * excluded.
     */
    private void loadPlacesGoingTo() {
        selectedPlaces.clear();
        goingToList.clear();
        for (int i = 0; i < arrayPlacesGoingToClicked.length; i++) {
            if (arrayPlacesGoingToClicked[i]) {
                selectedPlaces.add(placesGoingTo.get(i));
            }
        }
        if (selectedPlaces.size() > 0) {
            for (int i = 0; i < fragmentUserList.size(); i++) {
                if (fragmentUserList.get(i).getPlacesGoingTo() != null && fragmentUserList.get(i).getPlacesGoingTo().containsAll(selectedPlaces) && !UID.equals(fragmentUserList.get(i).getSenderId())) {
                    goingToList.add(fragmentUserList.get(i));
                }
            }
        } else {
            goingToList.clear();
        }
    }

    /**
     * A null list is ignored and keeps earlier data, including the previous following ids. Both
     * fields become new copies of the given list, sharing its elements, so the chip filters never
     * change fragmentUserList.
     */
    public void setFragmentNomadUserData(ArrayList<UserDetails> userDetailsList, ArrayList<String> followingUIDList) {
        if (userDetailsList != null) {
            this.userDetailsList = new ArrayList<>();
            this.fragmentUserList = new ArrayList<>();
            this.userDetailsList.addAll(userDetailsList);
            this.fragmentUserList.addAll(userDetailsList);
            this.followingUIDList = followingUIDList;
        }
    }

    @Override
    public void onNomadProfileClick(final int position, final String typeOfUserList) {
        // Stores the tapped nomad's large profile image in preferences before the profile screen
        // opens.
        spu.saveSharedPreferences(getActivity(),"PREF_TIP_USER_PROFILE_PIC",nomadAllPageAdapter.getUserDetails(position).getProfileImg350());
        // These lists are fields reused on every tap, so they are emptied first to avoid carrying
        // entries over from the previous profile.
        friendList.clear();
        friendsImgList.clear();
        friendNameList.clear();
        linkAccountKeyList.clear();
        linkAccountList.clear();
        following = followingUIDList.contains(nomadAllPageAdapter.getUserDetails(position).getSenderId());
        if (nomadAllPageAdapter.getUserDetails(position).getFollowers() != null) {
            for (Map.Entry<String, String> entry : nomadAllPageAdapter.getUserDetails(position).getFollowers().entrySet()) {
                // Only followers whose value is YES become friends, each id once even if it
                // repeats.
                if (entry.getKey() != null && entry.getValue().equals("YES") && !friendList.contains(entry.getKey())) {
                    friendList.add(entry.getKey());
                }
            }
        }
        for (int i = 0; i < friendList.size(); i++) {
            // Followers missing from fragmentUserList add no image or name, so friendsImgList and
            // friendNameList can be shorter than friendList.
            for (UserDetails userDetails: fragmentUserList) {
                if (friendList.get(i) != null && friendList.get(i).equals(userDetails.getSenderId())) {
                    friendsImgList.add(userDetails.getProfileImg100());
                    friendNameList.add(userDetails.getUserFullName());
                }
            }
        }
        if (nomadAllPageAdapter.getUserDetails(position).getLinkAccounts() != null) {
            for (Map.Entry<String, String> entry : nomadAllPageAdapter.getUserDetails(position).getLinkAccounts().entrySet()) {
                // Keys and values are appended in the same iteration, so index n of both lists
                // describes the same linked account.
                linkAccountKeyList.add(entry.getKey());
                linkAccountList.add(entry.getValue());
            }
        }
        Intent intent = new Intent(getActivity(), NomadProfileActivity.class);
        intent.putExtra("senderId", nomadAllPageAdapter.getUserDetails(position).getSenderId());
        intent.putExtra("userFullName", nomadAllPageAdapter.getUserDetails(position).getUserFullName());
        intent.putExtra("profileImg350", nomadAllPageAdapter.getUserDetails(position).getProfileImg350());
        intent.putExtra("about", nomadAllPageAdapter.getUserDetails(position).getAbout());
        intent.putExtra("email", nomadAllPageAdapter.getUserDetails(position).getEmail());
        intent.putExtra("currentLocation", nomadAllPageAdapter.getUserDetails(position).getCity());
        // Coordinates are sent only when both are present; otherwise the extras are absent and the
        // profile screen must handle that.
        if (nomadAllPageAdapter.getUserDetails(position).getLatitude() != null && nomadAllPageAdapter.getUserDetails(position).getLongitude() != null) {
            intent.putExtra("latitude", Double.valueOf(nomadAllPageAdapter.getUserDetails(position).getLatitude()));
            intent.putExtra("longitude", Double.valueOf(nomadAllPageAdapter.getUserDetails(position).getLongitude()));
        }
        intent.putExtra("placesToVisitList", nomadAllPageAdapter.getUserDetails(position).getPlacesGoingTo());
        intent.putExtra("placesVisitedList", nomadAllPageAdapter.getUserDetails(position).getPlacesVisited());
        intent.putExtra("interestList", nomadAllPageAdapter.getUserDetails(position).getInterests());
        intent.putExtra("friendList", friendList);
        intent.putExtra("friendNameList", friendNameList);
        intent.putExtra("friendImgList", friendsImgList);
        intent.putExtra("linkAccountKeyList", linkAccountKeyList);
        intent.putExtra("linkAccountList", linkAccountList);
        // Computed from followingUIDList at tap time, so it reflects the ids last given to
        // setFragmentNomadUserData.
        intent.putExtra("following", following);
        startActivity(intent);
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
        // Before onCreateView the adapter does not exist yet; the string is then only kept and
        // applied when the view is built.
        if (nomadAllPageAdapter != null) {
            nomadAllPageAdapter.getFilter().filter(searchString);
            nomadAllPageAdapter.notifyDataSetChanged();
        }
    }
}
