/*
 * Shows other users who have visited every place the current user selects from a row of place
 * chips. The host passes in the full user list through setFragmentNomadUserData. onCreateView
 * builds the adapter over userDetailsList and calls loadUsersBeenThere, which reads the current
 * user's visited places from shared preferences and adds one chip per place. It preselects the
 * first chip and filters fragmentUserList into beenThereList, which is then copied into the
 * adapter's list. Chip taps toggle selection flags and refilter. A profile tap gathers the chosen
 * user's data into an Intent for NomadProfileActivity, and setSearchString filters the shown list
 * through the adapter.
 */
package com.gardera.nomadsTab.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class FragmentNomadBeenTherePage extends Fragment implements NomadAllPageAdapter.OnNomadProfileClickListener {

    private static final String TAG = "FragmentNomadAll";
    private RecyclerView mRecyclerViewAllNomads;
    private NomadAllPageAdapter nomadAllPageAdapter;
    /**
     * The list object the adapter is built on; after the adapter exists it is only changed in
     * place with clear and addAll, so the adapter keeps seeing the same object.
     */
    private ArrayList<UserDetails> userDetailsList = new ArrayList<>();
    private Context mContext;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout mLinearPlacesVisited;
    private ArrayList<String> placesVisited;
    /**
     * One selection flag per chip, at the same index as placesVisited; it stays null when there
     * are no places, and then loadPlacesBeenThere is never called.
     */
    private boolean[] arrayPlacesVisitedClicked;
    private ArrayList<String> selectedPlaces = new ArrayList<>();
    private ArrayList<UserDetails> beenThereList;
    /**
     * Unfiltered source that every chip filter starts from; the shown list is rebuilt from it
     * rather than narrowed further.
     */
    private ArrayList<UserDetails> fragmentUserList = new ArrayList<>();
    /**
     * Each chip gets the next id from 1000 upward; the counter is an instance field, so a rebuilt
     * view keeps counting from where the last one stopped.
     */
    private int placesVisitedId = 1000;
    private UserDetails userDetails;
    private CommonCode commonCode;
    private SharedPreferencesUtil spu;
    private ArrayList<String> friendList;
    private ArrayList<String> friendsImgList;
    private ArrayList<String> friendNameList;
    private ArrayList<String> linkAccountKeyList;
    private ArrayList<String> linkAccountList;
    private String UID, type, searchString, data;
    private boolean following;
    private ArrayList<String> followingUIDList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nomad_all_page, container, false);
        mRecyclerViewAllNomads = (RecyclerView) view.findViewById(R.id.rv_all_nomads);
        horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.hs_nomad_all_page);
        mLinearPlacesVisited = (LinearLayout) view.findViewById(R.id.ll_nomad_all_page);
        // This application context, not the activity, is used to build the chips and to read the
        // places preference.
        mContext = FacebookSdk.getApplicationContext();
        commonCode = new CommonCode();
        spu = new SharedPreferencesUtil();
        userDetails = new UserDetails();
        beenThereList = new ArrayList<>();
        friendList = new ArrayList<>();
        friendNameList = new ArrayList<>();
        friendsImgList = new ArrayList<>();
        linkAccountKeyList = new ArrayList<>();
        linkAccountList = new ArrayList<>();
        // Falls back to an empty string, and it is compared against senderId values to keep the
        // current user out of the results.
        UID = spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", "");
        nomadAllPageAdapter = new NomadAllPageAdapter(getContext(), userDetailsList, this, "", "");


        mRecyclerViewAllNomads.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewAllNomads.setLayoutManager(layoutManager);
        mRecyclerViewAllNomads.setAdapter(nomadAllPageAdapter);
        // This must run after the adapter is set, because it calls notifyDataSetChanged on
        // nomadAllPageAdapter and adds chips to the views found above.
        loadUsersBeenThere();

        // A search string stored by setSearchString before the view existed is applied here.
        if (searchString != null) {
            nomadAllPageAdapter.getFilter().filter(searchString);
        }

        nomadAllPageAdapter.notifyDataSetChanged();
        return view;
    }


    private void loadUsersBeenThere() {
        placesVisited = new ArrayList<>();
        try {
            // The preference holds a JSON array of objects, each with a "placesVisited" string,
            // for example [{"placesVisited":"Lisbon"},{"placesVisited":"Rome"}], which gives
            // placesVisited = [Lisbon, Rome]. A missing preference gives "", which JSONArray
            // rejects with a JSONException. No chips are built in that case, and places read
            // before a bad element are kept.
            JSONArray jsonArray = new JSONArray(spu.fetchSharedPreferences(mContext, "PREF_PLACES_VISITED_ARRAYLIST", ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                placesVisited.add(jsonObject.getString("placesVisited"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (placesVisited != null && placesVisited.size() > 0) {
            arrayPlacesVisitedClicked = new boolean[placesVisited.size()];
            horizontalScrollView.setVisibility(View.VISIBLE);
            // The font is loaded once before the loop, and all chips share it.
            Typeface bubbleTypeface = Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(), "fonts/GothamRoundedBook_21018-4.ttf");
            for (int i = 0; i < placesVisited.size(); i++) {
                final TextView placeTextView = new TextView(mContext);
                placeTextView.setMinimumWidth(commonCode.dpToPx(mContext, 8));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(commonCode.dpToPx(mContext, 8), 0, 0, 0);
                placeTextView.setLayoutParams(params);
                placeTextView.setBackgroundResource(R.drawable.capsule_places_visited);
                placeTextView.setId(placesVisitedId++);
                placeTextView.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
                placeTextView.setGravity(Gravity.CENTER_VERTICAL);
                placeTextView.setText(placesVisited.get(i));
                placeTextView.setAllCaps(false);
                placeTextView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                // getDimension returns pixels, so dividing by density converts back before the
                // value is passed as SP; for example, 26 px at density 2.0 becomes 13 sp.
                placeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, FacebookSdk.getApplicationContext().getResources().getDimension(R.dimen.txt_sub_title_13) / FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().density);
                placeTextView.setTypeface(bubbleTypeface);
                placeTextView.setAlpha(0.8f);
                mLinearPlacesVisited.addView(placeTextView);
                // Only the first chip starts selected, and the list is filtered right away so the
                // page opens already narrowed to that place.
                if (i == 0) {
                    placeTextView.setEnabled(true);
                    placeTextView.setClickable(true);
                    placeTextView.setBackgroundResource(R.drawable.capsule_selected);
                    // Padding is set again because setting a background resource can replace the
                    // view's padding with the drawable's padding.
                    placeTextView.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
                    arrayPlacesVisitedClicked[i] = true;
                    // At this point only flag 0 is true; the other flags are still at their
                    // default of false, so only the first place is required.
                    loadPlacesBeenThere();
                    userDetailsList.clear();
                    userDetailsList.addAll(beenThereList);
                    // Entries whose senderId equals UID are removed from the shown copy.
                    for (int j = 0; j < userDetailsList.size(); j++) {
                        if (userDetailsList.get(j).getSenderId() != null && userDetailsList.get(j).getSenderId().equals(UID))
                            userDetailsList.remove(j);
                    }
                    nomadAllPageAdapter.notifyDataSetChanged();
                }
                // With a single place, no listener is attached, so that one chip stays selected
                // and cannot be cleared.
                if (placesVisited.size() > 1) {
                    final int finalI = i;
                    placeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flags toggle independently, so several chips can be selected at
                            // once. The filter then requires all of them: with Lisbon and Rome
                            // both on, only users who have visited both are kept.
                            arrayPlacesVisitedClicked[finalI] = !arrayPlacesVisitedClicked[finalI];
                            if (arrayPlacesVisitedClicked[finalI]) {
                                placeTextView.setBackgroundResource(R.drawable.capsule_selected);
                            } else {
                                placeTextView.setBackgroundResource(R.drawable.capsule_places_visited);
                            }
                            placeTextView.setPadding(commonCode.dpToPx(mContext, 16), 0, commonCode.dpToPx(mContext, 16), 0);
                            loadPlacesBeenThere();
                            userDetailsList.clear();
                            userDetailsList.addAll(beenThereList);
                            for (int j = 0; j < userDetailsList.size(); j++) {
                                if (userDetailsList.get(j).getSenderId() != null && userDetailsList.get(j).getSenderId().equals(UID))
                                    userDetailsList.remove(j);
                            }
                            nomadAllPageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
        // This runs after the chip loop and reloads beenThereList, which leaves out the current user.
        // If there are no chips, beenThereList is empty and the list ends up empty.
        if (userDetailsList != null) {
            userDetailsList.clear();
            if (beenThereList != null)
                userDetailsList.addAll(beenThereList);
        }

    }

    /**
     * Rebuilds beenThereList from the chip flags. When nothing is selected, the result is empty
     * rather than everyone, because the user check requires at least one selected place. Requires
     * arrayPlacesVisitedClicked and fragmentUserList to be set.
     */
    private void loadPlacesBeenThere() {
        // Both lists are cleared in place, not replaced, so the reference copied from
        // beenThereList stays valid.
        selectedPlaces.clear();
        beenThereList.clear();
        // Selected place names are collected in chip order.
        for (int i = 0; i < arrayPlacesVisitedClicked.length; i++) {
            if (arrayPlacesVisitedClicked[i]) {
                selectedPlaces.add(placesVisited.get(i));
            }
        }
        if (selectedPlaces.size() > 0) {
            for (int i = 0; i < fragmentUserList.size(); i++) {
                // containsAll keeps a user only if their places include every selected one. For
                // selected places [Lisbon, Rome], a user with [Rome, Lisbon, Oslo] is kept and a
                // user with [Lisbon] is dropped. Users with null places are skipped, and calling
                // equals on UID tolerates a null senderId.
                if (fragmentUserList.get(i).getPlacesVisited() != null && fragmentUserList.get(i).getPlacesVisited().containsAll(selectedPlaces) && !UID.equals(fragmentUserList.get(i).getSenderId())) {
                    beenThereList.add(fragmentUserList.get(i));
                }
            }
        }
    }

    /**
     * Must be called before onCreateView, because the adapter is built on these lists; until then
     * both are empty. userDetailsList is the list that gets filtered, and fragmentUserList keeps
     * the unfiltered source. A null argument leaves the previous state unchanged.
     */
    public void setFragmentNomadUserData(ArrayList<UserDetails> userDetailsList, ArrayList<String> followingUIDList) {
        if (userDetailsList != null) {
            this.userDetailsList = new ArrayList<UserDetails>();
            fragmentUserList = new ArrayList<>();
            this.userDetailsList.addAll(userDetailsList);
            // Both lists get the same UserDetails objects; only the lists are separate, not the
            // entries.
            fragmentUserList.addAll(userDetailsList);
            // followingUIDList is kept by reference and read only in onNomadProfileClick to set
            // the following flag.
            this.followingUIDList = followingUIDList;
        }
    }

    @Override
    public void onNomadProfileClick(int position, String data) {
        // The chosen user's large image URL is saved to preferences before the profile screen
        // opens.
        spu.saveSharedPreferences(getActivity(), "PREF_TIP_USER_PROFILE_PIC", nomadAllPageAdapter.getUserDetails(position).getProfileImg350());
        // These lists are reused across taps, so they are cleared before being refilled for the
        // new user.
        friendList.clear();
        friendsImgList.clear();
        friendNameList.clear();
        linkAccountKeyList.clear();
        linkAccountList.clear();
        following = followingUIDList.contains(nomadAllPageAdapter.getUserDetails(position).getSenderId()) ? true : false;
        if (nomadAllPageAdapter.getUserDetails(position).getFollowers() != null)
            for (Map.Entry<String, String> entry : nomadAllPageAdapter.getUserDetails(position).getFollowers().entrySet()) {
                // Only follower keys whose value is "YES" count, and duplicates are skipped.
                if (entry.getKey() != null && entry.getValue().equals("YES") && !friendList.contains(entry.getKey()))
                    friendList.add(entry.getKey());
            }

        // Friend ids are resolved against the unfiltered fragmentUserList, so friends hidden by a
        // chip or search filter still get a name and image. An id with no match adds nothing, so
        // the image and name lists can be shorter than friendList.
        for (int i = 0; i < friendList.size(); i++) {
            for (UserDetails userDetails : fragmentUserList) {
                if (friendList.get(i) != null && (friendList.get(i).equals(userDetails.getSenderId()))) {
                    friendsImgList.add(userDetails.getProfileImg100());
                    friendNameList.add(userDetails.getUserFullName());
                }
            }
        }
        if (nomadAllPageAdapter.getUserDetails(position).getLinkAccounts() != null)
            for (Map.Entry<String, String> entry : nomadAllPageAdapter.getUserDetails(position).getLinkAccounts().entrySet()) {
                // Keys and values are added together, so index k in both lists comes from the same
                // link-account entry.
                linkAccountKeyList.add(entry.getKey());
                linkAccountList.add(entry.getValue());
            }
        Intent intent = new Intent(getActivity(), NomadProfileActivity.class);
        intent.putExtra("senderId", nomadAllPageAdapter.getUserDetails(position).getSenderId());
        intent.putExtra("userFullName", nomadAllPageAdapter.getUserDetails(position).getUserFullName());
        intent.putExtra("profileImg350", nomadAllPageAdapter.getUserDetails(position).getProfileImg350());
        intent.putExtra("about", nomadAllPageAdapter.getUserDetails(position).getAbout());
        intent.putExtra("email", nomadAllPageAdapter.getUserDetails(position).getEmail());
        intent.putExtra("currentLocation", nomadAllPageAdapter.getUserDetails(position).getCity());
        // The coordinates are added only when both are present; otherwise neither extra is sent.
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
        intent.putExtra("following", following);
        startActivity(intent);
    }

    /**
     * Before the view exists, the string is only stored and onCreateView applies it later; after
     * that, the adapter filters immediately.
     */
    public void setSearchString(String searchString) {
        this.searchString = searchString;
        if (nomadAllPageAdapter != null) {
            nomadAllPageAdapter.getFilter().filter(searchString);
            nomadAllPageAdapter.notifyDataSetChanged();
        }
    }
}
