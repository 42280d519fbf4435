/*
 * Shows the users the current user follows, picked from a user list the host supplies.
 * setFragmentNomadUserData keeps the caller's list as the one the adapter shows, plus a private
 * copy of it. loadUsersFollowing clears the shown list and refills it from the copy with users
 * whose senderId appears in followingKeyList. That key list is reloaded from shared preferences in
 * onCreateView, onResume and whenever the page becomes visible, so follows changed elsewhere are
 * picked up. Profile taps pack the chosen user's data into an Intent for NomadProfileActivity, and
 * setSearchString filters the shown list through the adapter.
 */
package com.gardera.nomadsTab.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardera.Models.UserDetails;
import com.gardera.R;
import com.gardera.Utils.SharedPreferencesUtil;
import com.gardera.nomadsTab.Activities.NomadProfileActivity;
import com.gardera.nomadsTab.Adapters.NomadAllPageAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNomadFollowingPage extends Fragment implements NomadAllPageAdapter.OnNomadProfileClickListener {

    private static final String TAG = "FragmentNomadFollowingPage";
    private RecyclerView mRecyclerViewAllNomads;
    private NomadAllPageAdapter nomadAllPageAdapter;
    /**
     * Holds the same list object the caller passed in, not a copy, so clearing it in
     * loadUsersFollowing also empties the caller's list.
     */
    private ArrayList<UserDetails> userDetailsList;
    /**
     * Unfiltered copy that each reload picks followed users from.
     */
    private ArrayList<UserDetails> fragmentUserDetailsList = new ArrayList<>();
    private SharedPreferencesUtil spu = new SharedPreferencesUtil();
    private ArrayList<String> friendList;
    private ArrayList<String> friendsImgList;
    private ArrayList<String> friendNameList;
    private ArrayList<String> followingKeyList = new ArrayList<>();
    private ArrayList<String> linkAccountKeyList;
    private ArrayList<String> linkAccountList;
    private String UID;
    private boolean following = false;
    private String searchString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nomad_all_page, container, false);
        mRecyclerViewAllNomads = (RecyclerView) view.findViewById(R.id.rv_all_nomads);
        spu = new SharedPreferencesUtil();
        friendList = new ArrayList<>();
        friendNameList = new ArrayList<>();
        friendsImgList = new ArrayList<>();
        linkAccountKeyList = new ArrayList<>();
        linkAccountList = new ArrayList<>();
        followingKeyList = new ArrayList<>();
        UID = spu.fetchSharedPreferences(getActivity(), "PREF_USER_ID", "");
        // This runs before the adapter is built. With a context available, it replaces any keys
        // passed to setFragmentNomadUserData, and an empty preference leaves an empty key list.
        fetchFollowingUIDListFromSPU();
        nomadAllPageAdapter = new NomadAllPageAdapter(getContext(), userDetailsList, this, "", "");

        mRecyclerViewAllNomads.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewAllNomads.setLayoutManager(layoutManager);
        mRecyclerViewAllNomads.setAdapter(nomadAllPageAdapter);
        // Called after the adapter exists, so notifyDataSetChanged inside it reaches the new view.
        loadUsersFollowing();

        if (searchString != null) {
            Log.e("SearchStringFollowing", searchString);
            nomadAllPageAdapter.getFilter().filter(searchString);
        }
        nomadAllPageAdapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchFollowingUIDListFromSPU();
        // Reloading on resume brings back follow changes made on the profile screen or elsewhere.
        loadUsersFollowing();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may run before onCreateView. getContext can be null then, and the else branch
        // resets the keys to an empty list; spu and the key list are set from the start, so an
        // attached page without its view reads the preference too.
        if (isVisibleToUser) {
            fetchFollowingUIDListFromSPU();
            loadUsersFollowing();
        }
    }

    public void fetchFollowingUIDListFromSPU() {
        // The preference is a JSON array of objects with a "followingUIDList" string, and
        // duplicate ids are skipped. For example, entries a1, a1, b2 give [a1, b2]. On a parse
        // error, ids read before the bad element are kept.
        if (getContext() != null && !spu.fetchSharedPreferences(getContext(), "PREF_USER_FOLLOWING_LIST", "").equals("")) {
            followingKeyList.clear();
            try {
                JSONArray jsonArray = new JSONArray(spu.fetchSharedPreferences(getContext(), "PREF_USER_FOLLOWING_LIST", ""));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (!followingKeyList.contains(jsonObject.getString("followingUIDList"))) {
                        followingKeyList.add(jsonObject.getString("followingUIDList"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A new list is created instead of clearing the old one, so a list handed in by the
            // setter is left untouched.
            followingKeyList = new ArrayList<>();
        }
    }

    /**
     * Called before the view loads; until then fragmentUserDetailsList is empty and the page shows
     * no one. The copy keeps the source intact while userDetailsList is cleared and refilled.
     */
    public void setFragmentNomadUserData(ArrayList<UserDetails> userDetailsList, ArrayList<String> followingKeyList) {
        if (userDetailsList != null) {
            fragmentUserDetailsList = new ArrayList<UserDetails>();
            this.userDetailsList = userDetailsList;
            fragmentUserDetailsList.addAll(userDetailsList);
            // Kept by reference, this list is used only until the next
            // fetchFollowingUIDListFromSPU, which replaces or clears it.
            this.followingKeyList = followingKeyList;
        }
    }

    /**
     * Clears first, so following nobody yields an empty list. Before setFragmentNomadUserData ran
     * there is no user to match, so the list stays empty.
     */
    public void loadUsersFollowing() {
        if (userDetailsList != null) {
            userDetailsList.clear();
        }
        if (followingKeyList != null && followingKeyList.size() > 0) {
            for (int i = 0; i < fragmentUserDetailsList.size(); i++) {
                // Users are matched by senderId, and null senderIds are skipped. The contains
                // check stops the same entry from being added twice when the copy holds equal
                // entries.
                if (fragmentUserDetailsList.get(i).getSenderId() != null && followingKeyList.contains(fragmentUserDetailsList.get(i).getSenderId())) {
                    if (!userDetailsList.contains(fragmentUserDetailsList.get(i)))
                        userDetailsList.add(fragmentUserDetailsList.get(i));
                }
            }
        }
        // The adapter is null when this runs from setUserVisibleHint before onCreateView; the list
        // is still updated, and the adapter reads it once created.
        if (nomadAllPageAdapter != null) {
            nomadAllPageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNomadProfileClick(int position, String data) {
        spu.saveSharedPreferences(getActivity(), "PREF_TIP_USER_PROFILE_PIC", nomadAllPageAdapter.getUserDetails(position).getProfileImg350());
        friendList.clear();
        friendsImgList.clear();
        friendNameList.clear();
        linkAccountKeyList.clear();
        linkAccountList.clear();
        // True when the tapped user's senderId is in the key list loaded most recently.
        following = followingKeyList.contains(nomadAllPageAdapter.getUserDetails(position).getSenderId()) ? true : false;
        if (nomadAllPageAdapter.getUserDetails(position).getFollowers() != null)
            for (Map.Entry<String, String> entry : nomadAllPageAdapter.getUserDetails(position).getFollowers().entrySet()) {
                if (entry.getKey() != null && entry.getValue().equals("YES") && !friendList.contains(entry.getKey()))
                    friendList.add(entry.getKey());
            }

        for (int i = 0; i < friendList.size(); i++) {
            // Friends are resolved only against userDetailsList, the users currently shown as
            // followed. A follower who is not followed adds no name or image, so those lists can
            // be shorter than friendList.
            for (UserDetails userDetails : userDetailsList) {
                if (friendList.get(i) != null && friendList.get(i).equals(userDetails.getSenderId())) {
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
